/*
 * A base FlutterActivity that requests a group of runtime permissions and reports the outcome
 * through one PermissionCallback. requestPermissionsWithCallback stores the callback and the
 * dialog message. It then calls onGranted at once if all permissions are held, or always on
 * devices below API 23; otherwise it requests them all under its own code.
 * onRequestPermissionsResult handles only that code: a denial that can still be asked again calls
 * onDenied, a "don't ask again" denial shows a dialog leading to app settings, and no denial calls
 * onGranted. Results with other request codes pass straight to FlutterActivity.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telnotix.util.AppLog;
import com.telnotix.util.LocaleUtils;
import com.ecmoban.android.shopkeeper.zshsflm.R;

import io.flutter.embedding.android.FlutterActivity;

public abstract class PermissionActivity extends FlutterActivity {

    //用于系统权限
    private static final int REQUEST_CODE = 988;
    /**
     * Replaced on each requestPermissionsWithCallback, so a result for an earlier request is
     * delivered to the newest callback.
     */
    private PermissionCallback callback;  //回调
    /**
     * Shown as the body of the settings dialog.
     */
    private String message;  //弹窗内容

    /**
     * 检查所有的权限，是否已经授予，如果有某项权限没有授予，则返回false；
     * 如果所有权限都授予了，则返回true。
     *
     * @param permissions 一组权限
     * @return 全部授予返回true，有一项没有授予则返回false
     */
    private boolean hasAllPermissions(@NonNull String... permissions) {
        // Stops at the first missing permission; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * onGranted may run before this method returns; for example, with CAMERA already held, the
     * callback fires and no prompt appears.
     */
    public void requestPermissionsWithCallback(String message, PermissionCallback callback, @NonNull String... permissions) {
        this.callback = callback;  //赋值回调接口
        this.message = message;
        //使用checkPermissions()方法检查，是否所有权限都已经授予
        if (checkPermissions(permissions)) {
            //已经全部授予
            this.callback.onGranted();  //执行授权成功回调
        } else {
            //如果有一项没有授予，则重新申请全部权限
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every context this activity uses, including the one that loads the dialog strings, comes
        // from LocaleUtils.wrapContext.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    /**
     * 由用户选择是否授权后，导致本方法执行，不累述
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // FlutterActivity forwards the result to plugin listeners such as ImagePickerPlugin, so
        // their own request codes go there alone.
        if (requestCode != REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        //创建标记，初始执行没有拒绝权限，所以为false
        boolean hasPermissionDismiss = false;
        //遍历权限申请结果数组
        for (int i = 0; i < grantResults.length; i++) {
            // Only the first denied entry other than WRITE_SETTINGS or READ_LOGS is handled. The
            // break below ends the loop there, so later denials neither call back nor show the
            // dialog.
            boolean showRequestPermission = false;
            //如果返回-1，则是无权限
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                //无权限的状态下， 如果权限是WRITE_SETTINGS  READ_LOGS     showRequest为true，反之为false，并记为拒绝
                if(permissions[i].equals("android.permission.WRITE_SETTINGS") || permissions[i].equals("android.permission.READ_LOGS")){
                    // WRITE_SETTINGS and READ_LOGS denials never set hasPermissionDismiss, so they
                    // neither stop the loop nor block the final onGranted.
                    showRequestPermission = true;
                }else{
                    showRequestPermission = false;
                    hasPermissionDismiss = true;
                }

                //如果无权限且用户拒绝并不再询问，则执行该if判断
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // A "don't ask again" denial calls no callback here; the dialog's cancel
                    // button calls onDenied, and its settings button calls neither callback.
                    if (!showRequestPermission) {
                        AppLog.debug("===showDialogPrompt===" + permissions[i]);
                        showPermissionDialog();  //显示弹窗提示
                    }
                } else {
                    //无权限，但仍可再次询问，执行授权失败回调
                    if (callback != null)
                        callback.onDenied();
                }
                if (hasPermissionDismiss) break;
            }

        }
        // An empty grantResults, from an interrupted request, reports neither.
        if (!hasPermissionDismiss && grantResults.length > 0) {
            if (callback != null)  //回调不为空的话，执行授权成功的回调
                callback.onGranted();
        }
        // super is called for this code too, so FlutterActivity still forwards it to plugin
        // listeners, which return false for a code that is not theirs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 弹窗显示提示信息
     */
    private void showPermissionDialog() {
        // The dialog cannot be dismissed, so the user must choose settings or cancel.
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_request)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_to_set, (dialog, which) -> openAppSettings())
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    //点击取消后，执行授权失败回调
                    if (callback != null)
                        callback.onDenied();
                })
                .show();

    }

    /**
     * 检查权限，版本兼容判断（android6.0以下，不用动态授权)
     * android6.0及以上，执行动态授权，调用上面写的hasAllPermissions()方法。
     */
    protected boolean checkPermissions(@NonNull String... permissions) {
        //android api23，即android 6.0以上，执行动态授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Protected so subclasses can test permissions without prompting.
            return hasAllPermissions(permissions);
        }
        // Below API 23 permissions are granted at install time, so they count as held.
        return true;  //6.0以下直接执行授权成功。
    }

    /**
     * 打开设置界面
     */
    private void openAppSettings() {
        // Opens this app's details page in system settings; FLAG_ACTIVITY_NEW_TASK starts it as a
        // separate task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 回调接口，实现权限申请回调。
     */
    public interface PermissionCallback {
        /**
         * 授权回调
         */
        void onGranted();

        /**
         * deny回调
         */
        void onDenied();
    }

}
