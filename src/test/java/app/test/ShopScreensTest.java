/*
 * Plays the Dart side of the utils channel through the app's own screens: the code scanner, the
 * goods description editor, the lock screen and the kefu URL sync against a local API server stub.
 * A test calls the channel, opens the intent main started as a real activity with start, works its
 * views, then hands that activity's result code and intent back to main through result, which is
 * what lets the pending reply answer. The kefu tests read the URL that the sync stores in
 * Flutter's shared preferences, or the reply's value when the sync does not succeed.
 */
package app.test;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import app.shop.api.server.ApiServerStub;

import com.ecmoban.android.shopkeeper.zshsflm.R;
import com.ecmoban.android.shopkeeper.zshsflm.TelnoTixApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnotix.flutter.other.GoodsEditorActivity;
import com.telnotix.hamster.lock.LockManager;
import com.telnotix.util.PrefsUtil;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class ShopScreensTest extends AppTest {

    @Test
    public void captureScansACodeWithTheCamera() throws Exception {
        startMain();
        DartExecutor.Reply reply = call(UTILS, "MyCapture");
        // MyCapture asks for CAMERA with its own request code 4011 before any scanner opens.
        answer(CAMERA, 4011, true);
        Intent scan = started();
        // Adds camera 0 so the scanner has a camera to open when it starts.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity scanner = start(scan);
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR matrix is drawn at the preview size so each cell maps to exactly one luma byte of
        // the frame.
        BitMatrix code = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, size.width, size.height);
        // A preview frame in the default NV21 layout is width*height luma bytes followed by half
        // as many chroma bytes, hence * 3 / 2; 640x480 gives 460800 bytes. Only the luma plane is
        // filled, dark cells as 0 and light as 255.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // One decodable frame is enough: the scanner must release the camera and finish.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(scanner.isFinishing());
        // The finished scanner's result is carried back to main, and from there the decoded text
        // reaches the reply.
        result(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("6901234567892", reply.value);
    }

    @Test
    public void refusedCameraOpensNoScanner() throws Exception {
        startMain();
        DartExecutor.Reply reply = call(UTILS, "MyCapture");
        // A refused camera opens no scanner and answers PERMISSION_DENIED.
        answer(CAMERA, 4011, false);
        assertNull(started());
        assertEquals("PERMISSION_DENIED", reply.errorCode);
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        reply = call(UTILS, "MyCapture");
        // A scanner closed without a code answers null.
        result(started(), Activity.RESULT_CANCELED, null);
        assertTrue(reply.answered && reply.value == null);
    }

    @Test
    public void goodsDescriptionIsEditedAndReturned() throws Exception {
        startMain();
        // WorldPress opens GoodsEditorActivity with the given HTML already in its input.
        DartExecutor.Reply reply = call(UTILS, "WorldPress", "desc", "<p>Old</p>", "goodsId", "12");
        Intent edit = started();
        assertEquals(GoodsEditorActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = start(edit);
        EditText text = editor.findViewById(R.id.goods_desc_input);
        assertEquals("<p>Old</p>", text.getText().toString());
        // Leaving with back returns a result that leaves the reply unanswered.
        editor.onBackPressed();
        result(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertFalse(reply.answered);

        // The same intent started again gives a fresh editor for the second attempt.
        editor = start(edit);
        ((EditText) editor.findViewById(R.id.goods_desc_input)).setText("<p>New</p>");
        editor.findViewById(R.id.goods_save).performClick();
        result(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("<p>New</p>", reply.value);
    }

    @Test
    public void lockAsksForItsPassword() throws Exception {
        startMain();
        String apiUrl = ((TelnoTixApplication) main.getApplication()).getApiUrl();
        // With no password stored under this API URL, CheckLock answers succeed without opening a
        // screen.
        assertEquals("succeed", call(UTILS, "CheckLock").value);
        // The lock password is stored in LockManager.PREFS keyed by the API URL, so it applies
        // only to that server.
        main.getSharedPreferences(LockManager.PREFS, 0).edit().putString(apiUrl, "1234").commit();

        DartExecutor.Reply reply = call(UTILS, "CheckLock");
        Intent lock = started();
        Activity screen = start(lock);
        ((EditText) screen.findViewById(R.id.lock_password_input)).setText("0000");
        screen.findViewById(R.id.lock_unlock).performClick();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.lock_password_input)).setText("1234");
        screen.findViewById(R.id.lock_unlock).performClick();
        // Only the result code is passed back; a right password answers succeed.
        result(lock, shadowOf(screen).getResultCode(), null);
        assertEquals("succeed", reply.value);

        // The close and clear buttons each end the lock screen with their own reply word.
        assertEquals("close", lockReply(R.id.lock_close));
        assertEquals("clear", lockReply(R.id.lock_clear));
    }

    private Object lockReply(int button) throws Exception {
        // Opens a fresh lock screen, presses one button and returns the reply that its result
        // produced.
        DartExecutor.Reply reply = call(UTILS, "CheckLock");
        Intent lock = started();
        Activity screen = start(lock);
        screen.findViewById(button).performClick();
        result(lock, shadowOf(screen).getResultCode(), null);
        return reply.value;
    }

    @Test
    public void kefuUrlGetsTheUserOnceTheServerKnowsTheSession() throws Exception {
        ApiServerStub server = startServer();
        try {
            // A URL marked login=syncapp is rebuilt from the session: login is dropped, origin,
            // openid, user_type and token are added, an existing user_id becomes the session uid 7
            // and moves to the end, other parameters such as room stay, and with no user_id none
            // is added.
            assertEquals("http://kefu.localhost/chat?origin=app&openid=o-7&user_type=merchant&token=tk&user_id=7",
                    sync("http://kefu.localhost/chat?login=syncapp&user_id=42", "9f2c4e7a1b"));
            assertEquals("http://kefu.localhost/chat?origin=app&openid=o-7&user_type=merchant&token=tk&user_id=7&room=tk",
                    sync("http://kefu.localhost/chat?login=syncapp&user_id=tk&room=tk", "9f2c4e7a1b"));
            assertEquals("http://kefu.localhost/chat?origin=app&openid=o-7&user_type=merchant&token=tk",
                    sync("http://kefu.localhost/chat?login=syncapp", "9f2c4e7a1b"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void kefuUrlKeepsTheTokenInsideTheDomain() throws Exception {
        ApiServerStub server = startServer();
        try {
            // evillocalhost only ends in the same letters as localhost and is not under it, and
            // the second URL lacks login=syncapp, so both come back as they were; an unknown sid
            // makes the sync answer false.
            assertEquals("http://evillocalhost/chat?login=syncapp", sync("http://evillocalhost/chat?login=syncapp", "9f2c4e7a1b"));
            assertEquals("http://kefu.localhost/chat?user_id=42", sync("http://kefu.localhost/chat?user_id=42", "9f2c4e7a1b"));
            assertEquals("false", sync("http://kefu.localhost/chat?login=syncapp", "unknown-sid"));
        } finally {
            server.stop();
        }
    }

    private ApiServerStub startServer() throws Exception {
        // The stub's data file is looked up under the basedir system property, or in the parent
        // directory when it is unset.
        ApiServerStub server = new ApiServerStub(0, new File(System.getProperty("basedir", ".."), "stubs/api-server-data.json"));
        startMain();
        // startMain must come first, as the API URL is written into main's settings to point the
        // app at the stub.
        main.getSharedPreferences(TelnoTixApplication.SETTINGS, 0).edit().putString(TelnoTixApplication.KEY_API_URL, server.getUrl()).commit();
        return server;
    }

    /** Signs in with sid, syncs the shop's kefu URL while Dart makes another call; the URL stored for Flutter, else the reply. */
    private String sync(String kefuUrl, String sid) throws Exception {
        // Signing in first gives the sync a session whose sid the server can check.
        call(UTILS, "LoginSync", "session", args("uid", "7", "sid", sid), "userinfo", ShopUtilsTest.USER);
        call(UTILS, "MerchantInfoSync", "merchant_info", args("kefu_url", kefuUrl));
        // Clearing the stored URL keeps a value from an earlier sync in the same test from being
        // read as this one's.
        PrefsUtil.putString(main, "FlutterSharedPreferences", "flutter.kefu_url_sync", null);
        DartExecutor.Reply reply = call(UTILS, "MerchantServiceSync");
        call(UTILS, "UserInfo");
        // The sync works off the main thread, so await idles the looper until it answers; a TRUE
        // reply means the stored URL is returned, any other value comes back as text.
        return await(reply).value == Boolean.TRUE ? main.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.kefu_url_sync", null) : String.valueOf(reply.value);
    }
}
