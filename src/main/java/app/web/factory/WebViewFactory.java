/*
 * Creates the web platform views for Flutter and owns the channels they share. The constructor
 * opens one method channel and one event channel, whose listen and cancel callbacks attach and
 * detach the sink of a single EventSinkBuffer. create hands that same method channel and buffer to
 * every WebPlatformView it builds.
 */
package app.web.factory;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.web.events.EventSinkBuffer;
import app.web.view.WebPlatformView;

import com.telnotix.util.AppLog;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class WebViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    /**
     * Shared by every view this factory creates, so events from different views arrive on one
     * stream with no view id.
     */
    private final EventSinkBuffer events = new EventSinkBuffer();
    private MethodChannel methodChannel;
    private Context context;

    public WebViewFactory(Context context, BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        AppLog.log("===WebViewFactory===");

        this.messenger = messenger;
        this.context = context;
        // Handed to each view, which registers itself as the handler, so calls go to the most
        // recently created view.
        methodChannel = new MethodChannel(this.messenger, "com.telnotix.plugin/webMethodChannel");

        EventChannel eventChannel = new EventChannel(this.messenger, "com.telnotix.plugin/webEventChannel");
        eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onCancel(Object o) {
                        events.setSink(null);
                    }

                    @Override
                    public void onListen(Object o, EventChannel.EventSink sink) {
                        events.setSink(sink);
                    }
                }
        );
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        AppLog.log("===PlatformView create===");

        // Uses the context given to the factory, not the one passed here, and ignores args.
        return new WebPlatformView(this.context, viewId, methodChannel, events);
    }
}
