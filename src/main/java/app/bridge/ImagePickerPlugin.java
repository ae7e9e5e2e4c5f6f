/*
 * Connects a Flutter method channel to the Android camera, gallery, crop screen and photo album.
 * onMethodCall keeps the caller's Result and method name in fields, then checks permissions one at
 * a time; each grant comes back through onRequestPermissionsResult, which repeats the step for the
 * stored method name. Camera and gallery results reach onActivityResult, go through cropImage, and
 * the REQUEST_CROP result sends the cropped file path back to Dart. Save calls decode bytes or a
 * file and write a JPEG into the camera folder. Every call's settings and Result live in shared
 * fields, so a second call made before the first finishes replaces them.
 */
package app.bridge;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telnotix.util.AppLog;

import app.util.FileNameGenerator;
import app.util.ImageFiles;
import app.util.RatioParser;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

public class ImagePickerPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {

    /**
     * The Dart side must open its channel with this exact string; both onAttachedToEngine and
     * registerWith bind to it.
     */
    public static String CHANNEL_NAME = "com.telnotix.shopkeeper/image";
    // 请求码常量
    private static final int REQUEST_CAPTURE = 101;
    /**
     * onActivityResult switches on these activity request codes to tell camera, gallery and crop
     * results apart, and returns false for any other code.
     */
    private static final int REQUEST_PICK = 102;
    private static final int REQUEST_CROP = 103;
    /**
     * All three permission codes reach the same branch of onRequestPermissionsResult, which picks
     * the step to resume from calledMethod, not from the code.
     */
    private static final int PERMISSION_CAMERA_CODE = 2003;
    private  static final int PERMISSION_WRITE_STORAGE_CODE = 2002;
    private static final int PERMISSION_READ_STORAGE_CODE = 2004;

    // 成员变量
    private Activity activity;
    private PermissionChecker permissionChecker; // 权限检查接口
    /**
     * Set by launchCamera and read again in onActivityResult, so it must still hold the same file
     * when the camera returns.
     */
    private File tempFile; // 拍照的临时文件
    /**
     * Lets onRequestPermissionsResult resume the flow that asked for the permission.
     */
    private String calledMethod;
    private PackageInfo packageInfo = null;

    private String uploadDir;
    private String dcimDir;
    private String cameraDir;
    /**
     * Chooses the decode source in saveImageToAlbum; both save calls set it before any save runs.
     */
    private boolean fromBytes = true;

    // 默认宽高比（1:1）
    private int aspectX = 1;
    /**
     * Parsed from each capture or pick call; cropImage sends 1 in place of 0 for either value.
     */
    private int aspectY = 1;
    private MethodChannel.Result pendingResult; // 当前调用的回调
    private String tempName;
    private String filePath; // 要保存的图片文件路径
    private String imageName; // 保存文件的名称
    private byte[] imageBytes; // 保存到相册的图片 Bytes
    /**
     * Created in cropImage and read back in the REQUEST_CROP branch; the path returned to Dart
     * comes from this field, not from the result Intent.
     */
    private Uri cropOutputUri;

    /**
     * Permission checks and requests go to the activity passed here, and the plugin keeps using it
     * for every activity it starts.
     */
    public ImagePickerPlugin(Activity activity) {
        this.activity = activity;
        // 初始化权限检查回调
        permissionChecker = new PermissionChecker() {
            @Override
            public boolean hasPermission(String permission) {
                return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            @Override
            public void requestPermission(String permission, int requestCode) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        };

        uploadDir = "sdcard/Android/data/com.ecmoban.android.shopkeeper.zshsflm/cache/DCIM/Upload";
        dcimDir = "sdcard/Android/data/com.ecmoban.android.shopkeeper.zshsflm/DCIM";

        //保存到相册的文件夹  /storage/emulated/0/DCIM/Camera
        cameraDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera"+ File.separator;

        disableFileUriExposure();
    }

    /**
     * Requests at most one permission per call. The grant re-enters here through
     * onRequestPermissionsResult, so with both storage permissions missing the user sees two
     * prompts before pickImage runs.
     */
    private void checkPickPermissions() {

        if (!permissionChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionChecker.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_STORAGE_CODE);

        } else if (!permissionChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionChecker.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_READ_STORAGE_CODE);

        } else {
            pickImage(); // 启动图片选择
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // setVmPolicy applies to the whole process, so the policy built here replaces any VM
        // policy set earlier.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 启动相机
     */
    private void launchCamera() {

        // 拍照临时目录 /storage/emulated/0/Pictures/Temp/1749106368998.jpg
        File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Temp");
        // The Temp folder must exist before the camera writes into it; mkdir creates only this
        // last level.
        if (!temp.isDirectory()) {
            temp.mkdir();
        }
        // Each capture gets a new file named by the current time in milliseconds, so earlier
        // captures are not overwritten.
        tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Temp/" + System.currentTimeMillis() + ".jpg");
        AppLog.debug( "===tempFile==="+tempFile.getAbsolutePath());


        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.ecmoban.android.shopkeeper.zshsflm.imageprovider", tempFile)); //将文件转换为FileProvider适用的形式
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile)); //低版本处理方法
        }

        // The photo comes back to onActivityResult under REQUEST_CAPTURE, where tempFile is handed
        // to cropImage.
        activity.startActivityForResult(cameraIntent, REQUEST_CAPTURE); // 启动相机请求
    }


    private void pickImage() {
        // The gallery's result Intent carries the chosen image's URI as its data, which
        // onActivityResult passes to cropImage.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(pickIntent, REQUEST_PICK);
    }


    /**
     * Decodes a Bitmap from imageBytes or from filePath, as fromBytes says, saves it as a JPEG
     * named imageName + ".jpg" in cameraDir, asks the media scanner to index the file, and answers
     * the pending call.
     */
    private void saveImageToAlbum() {

        Bitmap bitmaps = null;
        if (fromBytes) {
            bitmaps = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } else {
            bitmaps = ImageFiles.loadBitmap(filePath);
        }

        AppLog.debug( "===toImageSave5===" + bitmaps);
        // fileName 包含扩展名（如 "image.jpg"）
        File imgFile = ImageFiles.saveBitmap(
                cameraDir,
                imageName + ".jpg",
                bitmaps,
                Bitmap.CompressFormat.JPEG
        );
        AppLog.debug( "===toImageSave10===");
        if (imgFile !=null) {
            // 刷新相册，确保图片显示
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(imgFile);
            scanIntent.setData(uri);
            activity.sendBroadcast(scanIntent);
        }
        // Dart gets true only when saveBitmap returned a file, and false otherwise.
        pendingResult.success(imgFile != null);
    }



    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug( "===onActivityResult==="+requestCode);
        switch (requestCode) {
            case REQUEST_CAPTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The URI is rebuilt for the same tempFile, in the same form launchCamera gave
                    // the camera on this Android version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cropImage(FileProvider.getUriForFile(activity, "com.ecmoban.android.shopkeeper.zshsflm.imageprovider", tempFile));
                    } else {
                        cropImage(Uri.fromFile(tempFile));
                    }
                } else {
                    // A cancelled capture answers null, so Dart sees null instead of an error.
                    pendingResult.success(null);
                }
                return true;
            }
            case REQUEST_PICK: {
                // data can be null when the gallery returns nothing, and that is answered as a
                // cancel.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    cropImage(data.getData());
                } else {
                    pendingResult.success(null);
                }
                return true;
            }
            case REQUEST_CROP: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The crop screen writes to cropOutputUri, so the path is read from that
                    // field, not from data.
                    String path = cropOutputUri.getPath();  // 裁剪输出文件的路径
                    if (path == null) return  true;
                    AppLog.debug( "===uri==="+path);
                    pendingResult.success(path);
                } else {
                    pendingResult.success(null);
                }
                return true;
            }
            default: {
              // Any other request code belongs to another listener.
              return false;
            }
        }
    }

    /**
     * 权限检查接口
     */
    interface PermissionChecker {
        /**
         * The constructor supplies the only implementation, bound to the plugin's activity.
         */
        boolean hasPermission(String permission);
        void requestPermission(String permission, int requestCode);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // The channel field is static, so the most recent registration is the one that holds it.
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // onReattachedToActivityForConfigChanges calls this again so the new binding also delivers
        // activity and permission results here.
        binding.addActivityResultListener(this);
        binding.addRequestPermissionsResultListener(this);

    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        AppLog.debug( "===call.method===" + call.method);
        // pendingResult is answered by the crop, a cancel, a refused permission, the album save or
        // notImplemented.
        pendingResult = result;
        // Stored so that a permission grant can resume this same call.
        calledMethod = call.method;
        switch (calledMethod) {
            case "ImageCapture":{
                // String.valueOf turns a missing imgName into "null", which then gets the
                // generated suffix; a name like "avatar" becomes "avatar" plus that suffix.
                imageName = String.valueOf((Object) call.argument("imgName")) + FileNameGenerator.generate();
                // Adding an empty string turns a missing argument into the text "null" before
                // RatioParser.parse receives it.
                aspectX =  RatioParser.parse("" + call.argument("widthRatio"));
                aspectY = RatioParser.parse("" + call.argument("heightRatio"));
                checkCameraPermissionsAndCapture();
                break;
            }
            case "ImagePick": {
                imageName = String.valueOf((Object) call.argument("imgName")) + FileNameGenerator.generate();
                aspectX = RatioParser.parse("" + call.argument("widthRatio"));
                aspectY = RatioParser.parse("" + call.argument("heightRatio"));
                checkPickPermissions();
                break;
            }
            case "ImageSave": {
                // Saves from a file on disk, not from bytes; only the write permission is checked.
                fromBytes = false;
                imageName = call.argument("imgName");
                filePath = call.argument("filePath");
                // When the permission is requested, onRequestPermissionsResult calls
                // saveImageToAlbum after the grant.
                if (!permissionChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionChecker.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_STORAGE_CODE);
                } else {
                    saveImageToAlbum();
                }
                break;
            }
            case "ImageByteSave": {
                fromBytes = true;
                // saveImageToAlbum reads imageBytes.length, so this argument must be present for
                // ImageByteSave.
                imageBytes = call.argument("imageBytes");
                imageName = call.argument("imgName");
                filePath = call.argument("filePath");
                if (!permissionChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionChecker.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_STORAGE_CODE);
                } else {
                    saveImageToAlbum();
                }
                break;
            }
            default:
                // Unknown methods are answered at once, and no permission or activity step runs.
                result.notImplemented();
        }

    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as from an interrupted request, counts as denied.
        boolean hasGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {

            case PERMISSION_WRITE_STORAGE_CODE:
            case PERMISSION_CAMERA_CODE:
            case PERMISSION_READ_STORAGE_CODE:{
                // The resumed check functions test every permission again, so the next missing one
                // is requested and that grant comes back here in turn.
                if (hasGranted) {
                    // 授权后继续执行原来的调用
                    switch (calledMethod) {
                        case "ImageCapture":
                            checkCameraPermissionsAndCapture();
                            break;
                        case "ImagePick":
                            checkPickPermissions();
                            break;
                        case "ImageSave":
                        case "ImageByteSave":
                            saveImageToAlbum();
                            break;
                        default:
                    }
                } else {
                    // Any refusal answers the call with the same "PERMISSION_DENIED" code,
                    // whichever permission it was.
                    pendingResult.error("PERMISSION_DENIED", null, null);
                }
                return true;
            }

            default: {
                return false;
            }
        }
    }

    /**
     * Registration for the older registrar API: it builds a plugin for the registrar's activity
     * and adds both result listeners before binding the channel.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        ImagePickerPlugin plugin = new ImagePickerPlugin(registrar.activity());
        registrar.addActivityResultListener(plugin);
        registrar.addRequestPermissionsResultListener(plugin);
        channel.setMethodCallHandler(plugin);
    }

    static MethodChannel channel;

    /**
     * Asks for camera, then write, then read storage, one per round trip, so a first run can show
     * up to three prompts before launchCamera.
     */
    private void checkCameraPermissionsAndCapture() {
        if (!permissionChecker.hasPermission(Manifest.permission.CAMERA)) {
            permissionChecker.requestPermission(Manifest.permission.CAMERA, PERMISSION_CAMERA_CODE);
        } else if (!permissionChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionChecker.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_STORAGE_CODE);
        } else if (!permissionChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionChecker.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_READ_STORAGE_CODE);
        } else {
            launchCamera();
        }
    }


    //设置裁剪..
    private void cropImage(Uri uri) {
        // Starts an activity that handles the crop action on uri and writes the result to
        // cropOutputUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        AppLog.debug( "===startPhotoZoom==="+uri);

        // 裁剪后保存到文件中  /storage/emulated/0/Pictures/Temp/1749112254106.jpg
        File upload = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Temp");
        if (!upload.isDirectory()) {
            upload.mkdir();
        }
        // Named by the current time in milliseconds under Pictures/Temp, so each crop gets its own
        // file.
        cropOutputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_PICTURES   + "/Temp/" + System.currentTimeMillis() + ".jpg");

        // Both branches set the same data and output; from N the source may be a content URI from
        // the camera, so the crop app also gets read and write grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri); //传入目标文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        }

        intent.putExtra("crop", "true");
        // 宽高比为0时按1处理
        intent.putExtra("aspectX", aspectX == 0 ? 1 : aspectX);
        intent.putExtra("aspectY", aspectY == 0 ? 1 : aspectY);
        // The crop output is 600 by 600. return-data false makes the image come back as the file
        // at cropOutputUri, not as an Intent extra.
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop result is handled under REQUEST_CROP in onActivityResult.
        activity.startActivityForResult(intent, REQUEST_CROP);
    }




    }
