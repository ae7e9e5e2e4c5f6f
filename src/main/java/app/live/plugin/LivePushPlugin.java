/*
 * A Flutter plugin that registers the live-push platform view type under channelName when attached
 * to an engine. The factory gets the activity given here and the engine's messenger; detaching
 * does nothing.
 */
package app.live.plugin;

import android.app.Activity;

import app.live.factory.LivePushViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class LivePushPlugin implements FlutterPlugin {
    /// 推流视图的 channel
    public static String channelName = "com.telnotix.shopkeeper/live_pusher";

    private final Activity activity;

    public LivePushPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Flutter must ask for a view with this same view type string for this factory to be used.
        binding.getPlatformViewRegistry().registerViewFactory(channelName, new LivePushViewFactory(activity, binding.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
