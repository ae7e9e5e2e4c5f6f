/*
 * Registers a WebViewFactory under the view type "com.telnotix.plugin/web" each time the plugin
 * attaches to a Flutter engine; detaching only logs.
 */
package app.web.plugin;

import android.content.Context;

import app.web.factory.WebViewFactory;

import com.telnotix.util.AppLog;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class WebPlugin implements FlutterPlugin {
    /// Web 视图的 channel
    public static String channelName = "com.telnotix.plugin/web";

    private Context context;

    public WebPlugin(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        AppLog.log("===web-onAttachedToEngine===");
        // Each attach makes a new factory, and with it new channels and a fresh event buffer bound
        // to that engine's messenger.
        binding.getPlatformViewRegistry().registerViewFactory(channelName, new WebViewFactory(context, binding.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        AppLog.log("===web-onDetachedFromEngine===");
    }
}
