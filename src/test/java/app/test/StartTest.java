/*
 * Checks that startup ends in MainActivity with every channel and platform view registered, and
 * that native code can invoke a method on the Dart side.
 */
package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import app.bridge.InvokeChannel;

import com.vhall.push.VHVideoCaptureView;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {
    @Test
    public void launcherReachesMainActivityWithEveryRegistration() throws Exception {
        startMain();
        assertEquals("/", dart.getInitialRoute());
        assertTrue(dart.hasHandler("com.telnotix.shopkeeper/image"));
        assertTrue(dart.hasHandler(UTILS));
        // Each view factory is checked by the type of view it creates.
        assertTrue(dart.createView("com.telnotix.plugin/web", 1, null).getView() instanceof WebView);
        assertTrue(dart.createView("com.telnotix.shopkeeper/live_pusher", 2, null).getView() instanceof VHVideoCaptureView);
        List<String> invoked = new ArrayList<>();
        // This Dart-side handler records each method that native code invokes on the invoke
        // channel.
        dart.setDartHandler(InvokeChannel.CHANNEL_NAME, (call, result) -> invoked.add(call.method));
        InvokeChannel.sendDataRefresh();
        assertEquals(List.of("FlutterDataRefresh"), invoked);
    }
}
