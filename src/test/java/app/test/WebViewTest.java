/*
 * Exercises the web platform view through its method and event channels. It also covers the
 * native-to-Dart invoke channel and the buffer that holds events while no listener is attached.
 */
package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import app.bridge.InvokeChannel;
import app.web.events.EventSinkBuffer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class WebViewTest extends AppTest {
    static final String METHODS = "com.telnotix.plugin/webMethodChannel";
    static final String EVENTS = "com.telnotix.plugin/webEventChannel";

    @Test
    public void webViewIsDrivenByItsChannelsAndReportsPages() throws Exception {
        startMain();
        WebView web = (WebView) dart.createView("com.telnotix.plugin/web", 1, null).getView();
        Events events = new Events();
        // This page event fires before anyone listens; it is held and delivered when listen
        // attaches, ahead of later events.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://shop.test/a");
        dart.listen(EVENTS, events);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Shop");
        assertEquals(List.of("{onPageFinished=https://shop.test/a}", "{onReceivedTitle=Shop}"), events.got);

        // After cancel, events are held rather than lost, and the next listen delivers them.
        dart.cancel(EVENTS);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Held");
        assertEquals(2, events.got.size());
        dart.listen(EVENTS, events);
        assertEquals("{onReceivedTitle=Held}", events.got.get(2));

        // Each handled method answers with its own name, while an unknown one answers
        // notImplemented.
        assertEquals("init", call(METHODS, "init").value);
        assertTrue(call(METHODS, "zoom").notImplemented);
        assertEquals("load", call(METHODS, "load", "url", "https://shop.test/b").value);
        assertEquals("https://shop.test/b", shadowOf(web).getLastLoadedUrl());
        // Two history entries make canGoBack true.
        shadowOf(web).pushEntryToHistory("https://shop.test/a");
        shadowOf(web).pushEntryToHistory("https://shop.test/b");
        assertEquals(true, call(METHODS, "canGoBack").value);
        assertEquals("goBack", call(METHODS, "goBack").value);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(true, call(METHODS, "canGoForward").value);
        assertEquals("goForward", call(METHODS, "goForward").value);
        assertEquals("refresh", call(METHODS, "refresh").value);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void nativeCodeAsksFlutterToRefresh() throws Exception {
        startMain();
        // With no Dart handler yet, this call is answered notImplemented and recorded nowhere, so
        // only the two later calls appear.
        InvokeChannel.sendDataRefresh();
        List<String> invoked = new ArrayList<>();
        dart.setDartHandler(InvokeChannel.CHANNEL_NAME, (call, result) -> {
            invoked.add(call.method);
            result.success(null);
        });
        InvokeChannel.sendDataRefresh();
        InvokeChannel.sendUserInfoReload();
        assertEquals(List.of("FlutterDataRefresh", "FlutterUserInfoReload"), invoked);
    }

    @Test
    public void bufferKeepsOrderAndEndsTheStream() {
        EventSinkBuffer buffer = new EventSinkBuffer();
        Events events = new Events();
        buffer.success("a");
        buffer.error("E1", "bad", 3);
        // endOfStream closes the buffer, so a later success never reaches the sink, whether it
        // comes before or after setSink.
        buffer.endOfStream();
        buffer.success("dropped");
        // Setting the sink replays the held events in their original order.
        buffer.setSink(events);
        buffer.success("after end");
        assertEquals(List.of("a", "error E1 bad 3", "end"), events.got);
    }
}
