/*
 * Builds the live-push platform views that Flutter asks for and connects them all to one event
 * channel. The constructor opens the channel on the engine's messenger and points the shared
 * buffer at Flutter's sink while Flutter listens. It clears the sink when Flutter cancels. Each
 * create call passes the host activity, the messenger and that same buffer to a new
 * LivePushPlatformView.
 */
package app.live.factory;

import android.app.Activity;
import android.content.Context;

import app.live.push.LivePushPlatformView;
import app.web.events.EventSinkBuffer;

import com.telnotix.util.AppLog;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class LivePushViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
    private final Activity activity;

    /**
     * One buffer is shared by every view this factory creates; push events are held while Flutter
     * is not listening.
     */
    private final EventSinkBuffer events = new EventSinkBuffer();

    public LivePushViewFactory(Activity activity, BinaryMessenger messenger) {
        // Creation arguments from Flutter are decoded with the standard message codec before they
        // reach create.
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
        this.messenger = messenger;
        // The channel is opened once per factory, so every view this factory creates shares it
        // instead of opening its own.
        EventChannel eventChannel = new EventChannel(messenger, "com.telnotix.shopkeeper/live_pusher/eventChannel");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink sink) {
                events.setSink(sink);
            }

            @Override
            public void onCancel(Object o) {
                // With the sink cleared, events go to the buffer and not to a sink Flutter has
                // closed.
                events.setSink(null);
            }
        });
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        AppLog.log("===LivePushPlatformView create===");
        return new LivePushPlatformView(context, activity, viewId, messenger, events);
    }
}
