/*
 * Drives the shop utility channel as the Dart side would, one scenario per test after startMain.
 * Login data is stored, read back and cleared, and merchant info round-trips. Permissions and app
 * info are reported, and the HTTP cache is measured and then emptied. A language change or an
 * invalid session finishes the activity and relaunches it, notification state is read and its
 * settings opened, and a phone number is dialled once the call permission is granted.
 */
package app.test;

import static android.Manifest.permission.CALL_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ecmoban.android.shopkeeper.zshsflm.R;
import com.ecmoban.android.shopkeeper.zshsflm.TelnoTixApplication;
import com.telnotix.flutter.host.MainActivity;
import com.telnotix.hamster.activity.StartActivity;
import com.telnotix.hamster.lock.LockManager;
import com.telnotix.util.PrefsUtil;
import com.telnotix.util.event.ExitEvent;

import de.greenrobot.event.EventBus;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopUtilsTest extends AppTest {
    /**
     * Shared fixtures: USER's action_list comes back as the permission string, and its username
     * and avatar reappear in the login route after InvalidSession.
     */
    static final Map<String, Object> SESSION = args("uid", "7", "sid", "9f2c4e7a1b");
    static final Map<String, Object> USER = args("id", "7", "username", "demo", "avator_img", "a.png",
            "action_list", "order_view,goods_edit", "is_merchant", 1, "open_id", "o-7", "user_type", "merchant", "access_token", "tk");

    @Test
    public void loginIsStoredReadAndCleared() throws Exception {
        startMain();
        // Before any LoginSync, UserInfo answers false rather than a map.
        assertEquals(false, call(UTILS, "UserInfo").value);
        assertEquals(true, call(UTILS, "LoginSync", "session", SESSION, "userinfo", USER).value);
        // With is_merchant 1 in USER, the application's isMerchant flag ends up true.
        assertTrue(((TelnoTixApplication) main.getApplication()).isMerchant);
        // The session's sid is written to the userInfo preferences.
        assertEquals("9f2c4e7a1b", main.getSharedPreferences("userInfo", 0).getString("sid", null));
        // UserInfo answers a map equal to the USER that was passed in.
        assertEquals(USER, call(UTILS, "UserInfo").value);
        call(UTILS, "LoginClear");
        // After LoginClear, the stored name and avatar keys read back empty.
        assertEquals("", PrefsUtil.getString(main, "sk_userInfo", "uname"));
        assertEquals("", PrefsUtil.getString(main, "sk_userInfo", "user_avatar"));
        // Without a session argument, LoginSync sends no reply at all, neither success nor error.
        assertFalse(call(UTILS, "LoginSync", "userinfo", USER).answered);
    }

    @Test
    public void merchantInfoIsStoredAndRead() throws Exception {
        startMain();
        assertEquals(false, call(UTILS, "MerchantInfo").value);
        Map<String, Object> shop = args("shop_name", "Demo shop", "kefu_url", "http://kefu.localhost/chat", "tags", List.of("a", "b"));
        assertEquals(true, call(UTILS, "MerchantInfoSync", "merchant_info", shop).value);
        assertEquals(shop, call(UTILS, "MerchantInfo").value);
        // MerchantInfoSync without merchant_info likewise leaves the call unanswered.
        assertFalse(call(UTILS, "MerchantInfoSync").answered);
    }

    @Test
    public void appInformationAndPermissions() throws Exception {
        startMain();
        call(UTILS, "LoginSync", "session", SESSION, "userinfo", USER);
        // The module list is fixed, and the permission string is USER's action_list passed through
        // unchanged.
        assertEquals(args("modules", List.of("order", "goods", "live"), "permission", "order_view,goods_edit"),
                call(UTILS, "FunctionPermission").value);
        assertEquals(args("current_api", "", "app_version", "1.0.0", "telnotix_app", false, "is_multilanguage_enable", true),
                call(UTILS, "CurrentAPPInfo").value);
    }

    @Test
    public void cacheIsMeasuredThenCleaned() throws Exception {
        startMain();
        // The path is relative, so it resolves against the directory the tests run in.
        File cache = new File("sdcard/Android/data/com.ecmoban.android.shopkeeper.zshsflm/cache/http");
        cache.mkdirs();
        // 1536 zero bytes: 1536 / 1024 = 1.5, which the size reply formats as 1.50KB.
        Files.write(new File(cache, "page").toPath(), new byte[1536]);
        DartExecutor.Reply size = call(UTILS, "CurrentCache");
        // A call made before the size reply is awaited must still be answered.
        assertEquals(false, call(UTILS, "UserInfo").value);
        assertEquals("1.50KB", await(size).value);
        assertEquals(true, await(call(UTILS, "CleanCache")).value);
        assertEquals("0B", await(call(UTILS, "CurrentCache")).value);
        // Cleaning empties the cache but keeps its parent directory.
        assertTrue(cache.getParentFile().isDirectory());
    }

    @Test
    public void languageChangeRestartsInThatLanguage() throws Exception {
        startMain();
        // An empty language code starts no activity.
        call(UTILS, "ChangeLanguage", "language", "");
        assertNull(started());
        call(UTILS, "ChangeLanguage", "language", "zh");
        assertTrue(main.isFinishing());
        Intent restart = started();
        // The restart goes through StartActivity, not straight to MainActivity.
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity next = (MainActivity) follow(start(restart));
        // The relaunched activity resolves its strings in Chinese.
        assertEquals("取消", next.getString(R.string.cancel));
    }

    @Test
    public void notificationsAreReadAndTheirSettingsOpened() throws Exception {
        startMain();
        assertEquals(true, call(UTILS, "areNotificationsEnabled").value);
        // Robolectric's shadow switches notifications off for the app.
        shadowOf(main.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(false, call(UTILS, "areNotificationsEnabled").value);
        call(UTILS, "setNotificationsEnabled");
        Intent settings = started();
        // setNotificationsEnabled opens the system notification settings for this package instead
        // of answering with a value.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void phoneIsDialledOnceCallingIsAllowed() throws Exception {
        startMain();
        call(UTILS, "PhoneNumber", "phone", "4001234567");
        // The dial intent is checked only after the CALL_PHONE request, answered here with code
        // 4012, is granted.
        answer(CALL_PHONE, 4012, true);
        Intent dial = started();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());
    }

    @Test
    public void invalidSessionLogsOutToTheLoginRoute() throws Exception {
        startMain();
        call(UTILS, "LoginSync", "session", SESSION, "userinfo", USER);
        String apiUrl = ((TelnoTixApplication) main.getApplication()).getApiUrl();
        // A lock value is stored under the API URL key, and InvalidSession must clear the lock.
        main.getSharedPreferences(LockManager.PREFS, 0).edit().putString(apiUrl, "1234").commit();
        ExitListener exits = new ExitListener();
        EventBus.getDefault().register(exits);
        try {
            call(UTILS, "InvalidSession");
        } finally {
            EventBus.getDefault().unregister(exits);
        }
        assertFalse(new LockManager(main).getLockInfo().isIs_lock());
        // Exactly one ExitEvent arrives, and its message is exit.
        assertEquals(List.of("exit"), exits.got);
        assertTrue(main.isFinishing());
        Intent login = started();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        MainActivity next = (MainActivity) start(login);
        // The login route carries the stored user's name and avatar as query parameters.
        Uri route = Uri.parse(next.getFlutterEngine().getDartExecutor().getInitialRoute());
        assertEquals("/login", route.getPath());
        assertEquals("demo", route.getQueryParameter("username"));
        assertEquals("a.png", route.getQueryParameter("user_avatar"));
    }

    /**
     * greenrobot EventBus 2 delivers events to public methods named onEvent, matched by parameter
     * type, so this method's name and signature must stay as they are.
     */
    public static class ExitListener {
        final List<String> got = new ArrayList<>();

        public void onEvent(ExitEvent event) {
            got.add(event.msg);
        }
    }
}
