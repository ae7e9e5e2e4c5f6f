/*
 * Checks the live pusher platform view and its two channels: each call on the method channel
 * replies with the state it reached, and each state change is sent as an event map on the event
 * channel. Events raised before any listener attaches are held and delivered when one listens, and
 * disposing the view while pushing sends a final stop.
 */
package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vhall.push.VHVideoCaptureView;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LivePushTest extends AppTest {
    static final String VIEW = "com.telnotix.shopkeeper/live_pusher";
    static final String METHODS = VIEW + "/methodChannel";
    static final String EVENTS = VIEW + "/eventChannel";

    @Test
    public void pushPauseResumeAndRelease() throws Exception {
        startMain();
        // The view factory is registered under VIEW and must build the capture view for view id 1.
        assertTrue(dart.createView(VIEW, 1, null).getView() instanceof VHVideoCaptureView);
        Events events = new Events();
        dart.listen(EVENTS, events);
        assertEquals("start", call(METHODS, "push", "roomId", "room-1", "accessToken", "token").value);
        assertEquals(List.of("{event=starting}", "{event=start}"), events.got);
        assertEquals("pause", call(METHODS, "pause").value);
        assertEquals("start", call(METHODS, "push").value);
        assertEquals("release", call(METHODS, "release").value);
        assertEquals(List.of("{event=starting}", "{event=start}", "{event=stop}", "{event=start}", "{event=stop}"), events.got);
    }

    @Test
    public void errorsShowAToastAndEventsWaitForAListener() throws Exception {
        startMain();
        PlatformView view = dart.createView(VIEW, 1, null);
        call(METHODS, "push", "roomId", "", "accessToken", "token");
        // An empty roomId fails the push, and the error codes are shown to the user in a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("push error,errorCode:-1,innerCode:0"));

        call(METHODS, "push", "roomId", "room-1", "accessToken", "token");
        // A bare push while one is running stops it, as the held stop event shows; after pause it
        // starts again.
        call(METHODS, "push");
        Events events = new Events();
        dart.listen(EVENTS, events);
        assertEquals(List.of("{event=starting}", "{event=start}", "{event=stop}"), events.got);
        call(METHODS, "push");
        // Disposing during a push sends stop as the fifth event.
        view.dispose();
        assertEquals("{event=stop}", events.got.get(4));
    }
}
