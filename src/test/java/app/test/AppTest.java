package app.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.telnotix.flutter.host.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the app as Android would and plays its Dart side. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String UTILS = "com.telnotix.shopkeeper/utils";
    protected MainActivity main;
    protected DartExecutor dart;

    /** The manifest's launcher, followed into the activity it opens. */
    public static MainActivity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (MainActivity) follow(start(intent));
    }

    /** Builds and starts the activity that the intent names. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that this one started last. */
    public static Activity follow(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    protected MainActivity startMain() throws Exception {
        main = launch();
        dart = main.getFlutterEngine().getDartExecutor();
        return main;
    }

    protected DartExecutor.Reply call(String channel, String method, Object... keyValues) {
        return dart.call(channel, method, args(keyValues));
    }

    protected static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the reply comes, for work done on other threads. */
    protected static DartExecutor.Reply await(DartExecutor.Reply reply) throws InterruptedException {
        for (int i = 0; i < 100 && !reply.answered; i++) {
            Thread.sleep(20);
            idle();
        }
        return reply;
    }

    /** The activity that main started last, past the permission requests. */
    protected Intent started() {
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** Checks that main asked for the permission with the code, then answers as the user would. */
    protected void answer(String permission, int requestCode, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        assertEquals(requestCode, request.requestCode);
        if (grant) {
            shadowOf(main.getApplication()).grantPermissions(permission);
        }
        // As Android's dispatch does, the request ends before the activity hears its result.
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false);
        main.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** The result of an activity started for result, as main receives it. */
    protected void result(Intent started, int resultCode, Intent data) {
        shadowOf(main).receiveResult(started, resultCode, data);
    }

    /** A Dart listener of an event channel: what it received, as text. */
    protected static class Events implements EventChannel.EventSink {
        public final List<String> got = new ArrayList<>();

        @Override
        public void success(Object event) {
            got.add(String.valueOf(event));
        }

        @Override
        public void error(String code, String message, Object details) {
            got.add("error " + code + " " + message + " " + details);
        }

        @Override
        public void endOfStream() {
            got.add("end");
        }
    }
}
