/*
 * Plays the Dart side of the image channel against a started MainActivity and checks each Android
 * step: the permission requests and their codes, the camera, gallery and crop intents, the
 * replies, and saving into the album. A test calls the channel, answers each permission request in
 * turn with answer, then feeds activity results through result so that the next intent appears in
 * started(). A capture or pick flow answers Dart only after its last step, the crop, or as soon as
 * a step is refused or cancelled.
 */
package app.test;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import app.util.RatioParser;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class ImagePickerTest extends AppTest {
    /**
     * Must match the channel name the app registers, or calls are never dispatched to the image
     * handler.
     */
    static final String IMAGE = "com.telnotix.shopkeeper/image";

    /** As on a device, the public folders lie under the external storage's root, the same in every test. */
    @Before
    public void externalStorage() {
        // A relative sdcard folder under the working directory serves as both the storage root and
        // the public directory, so album paths built from either one in a test agree with where
        // the app writes.
        Path root = Paths.get("sdcard").toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
    }

    @Test
    public void captureAsksEachPermissionThenCropsThePhoto() throws Exception {
        startMain();
        // The ratios arrive as an int and a double, 3 and 2.0, yet the crop intent must carry both
        // as whole numbers.
        DartExecutor.Reply reply = call(IMAGE, "ImageCapture", "imgName", "goods", "widthRatio", 3, "heightRatio", 2.0);
        // Permissions are asked one at a time in this order, each with its own code: CAMERA with
        // 2003, WRITE with 2002, READ with 2004; answer checks the last request, so a change of
        // order fails here.
        answer(CAMERA, 2003, true);
        answer(WRITE_EXTERNAL_STORAGE, 2002, true);
        answer(READ_EXTERNAL_STORAGE, 2004, true);
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a URI under the app's own image provider authority, and that same
        // URI becomes the crop's input.
        assertEquals("com.ecmoban.android.shopkeeper.zshsflm.imageprovider", photo.getAuthority());

        result(camera, Activity.RESULT_OK, null);
        Intent crop = started();
        assertEquals(photo, crop.getData());
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(2, crop.getIntExtra("aspectY", 0));
        // Nothing is sent to Dart after the photo; the reply waits for the crop.
        assertFalse(reply.answered);
        result(crop, Activity.RESULT_OK, new Intent());
        // The reply is the file path of the crop's output URI, not that of the camera photo.
        assertEquals(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), reply.value);
    }

    @Test
    public void pickCropsTheChosenPicture() throws Exception {
        startMain();
        // With WRITE granted beforehand, READ is the only permission asked for.
        shadowOf(main.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        DartExecutor.Reply reply = call(IMAGE, "ImagePick", "imgName", "goods");
        answer(READ_EXTERNAL_STORAGE, 2004, true);
        Intent gallery = started();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/5");
        result(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
        Intent crop = started();
        assertEquals(chosen, crop.getData());
        // With no ratios in the call, aspectX falls back to 1.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        result(crop, Activity.RESULT_OK, new Intent());
        assertTrue(((String) reply.value).endsWith(".jpg"));
    }

    @Test
    public void savesFromAFileAndFromBytesIntoTheAlbum() throws Exception {
        startMain();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File source = new File(main.getCacheDir(), "source.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

        // ImageByteSave asks for WRITE and replies only after the grant; the file save that
        // follows finds it granted and replies at once.
        DartExecutor.Reply saved = call(IMAGE, "ImageByteSave", "imgName", "fromBytes", "imageBytes", bytes.toByteArray());
        answer(WRITE_EXTERNAL_STORAGE, 2002, true);
        assertEquals(true, saved.value);
        assertEquals(true, call(IMAGE, "ImageSave", "imgName", "fromFile", "filePath", source.getPath()).value);

        // Both files are named after imgName with .jpg, even the one saved from PNG bytes.
        assertTrue(new File(album, "fromBytes.jpg").length() > 0);
        assertTrue(new File(album, "fromFile.jpg").length() > 0);
        // The second broadcast is the file save's media scan, so the saved picture's URI is what
        // the gallery is told about.
        List<Intent> scans = shadowOf(main.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(1).getAction());
        assertEquals(Uri.fromFile(new File(album, "fromFile.jpg")), scans.get(1).getData());
        // A method the handler does not know is answered as not implemented rather than with an
        // error.
        assertTrue(call(IMAGE, "ImageDelete").notImplemented);
    }

    @Test
    public void refusedPermissionIsAnErrorAndCancelledAppsReplyNull() throws Exception {
        startMain();
        DartExecutor.Reply reply = call(IMAGE, "ImageCapture", "imgName", "goods");
        // A refused CAMERA stops the flow before any intent and answers Dart with the error code
        // PERMISSION_DENIED.
        answer(CAMERA, 2003, false);
        assertNull(started());
        assertEquals("PERMISSION_DENIED", reply.errorCode);

        // With every permission granted in advance, no request is made, so the camera intent is
        // the next one started.
        shadowOf(main.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        reply = call(IMAGE, "ImageCapture", "imgName", "goods");
        // A cancelled camera starts no crop and ends the flow with a null value.
        result(started(), Activity.RESULT_CANCELED, null);
        assertNull(started());
        assertTrue(reply.answered && reply.value == null);
        reply = call(IMAGE, "ImagePick", "imgName", "goods");
        // A picked picture followed by a cancelled crop also answers null.
        result(started(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        result(started(), Activity.RESULT_CANCELED, null);
        assertTrue(reply.answered && reply.value == null);
    }

    @Test
    public void ratioIsTheWholeNumberOrZero() {
        // Both 3 and 3.0 parse to 3; text that is no number gives 0.
        assertEquals(3, RatioParser.parse("3"));
        assertEquals(3, RatioParser.parse("3.0"));
        assertEquals(0, RatioParser.parse("null"));
        assertEquals(0, RatioParser.parse("wide"));
    }
}
