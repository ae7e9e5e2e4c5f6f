/*
 * Hosts a WebView as a Flutter platform view and links it to Flutter both ways. Flutter drives it
 * through the shared method channel, which the constructor points at this instance, and
 * onMethodCall maps each call to a WebView navigation call or query. Page titles and finished URLs
 * go back as single-entry maps through the shared EventSinkBuffer. dispose detaches the handler
 * and destroys the WebView.
 */
package app.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.web.events.EventSinkBuffer;

import com.telnotix.util.AppLog;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class WebPlatformView implements PlatformView, MethodChannel.MethodCallHandler, ActivityAware {
    private final WebView webView;
    private final MethodChannel channel;
    private static final int timeout = 80000;
    /**
     * Shared with the factory and every other web view, so events carry nothing that says which
     * view sent them.
     */
    private final EventSinkBuffer eventSink;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public WebPlatformView(Context context, int id, MethodChannel channel, EventSinkBuffer eventSink) {
        this.eventSink = eventSink;
        this.channel = channel;

        DisplayHelper displayHelper = new DisplayHelper();
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        displayHelper.prepareDisplay(displayManager);

        // Replaces any handler an earlier view set on the shared channel, so method calls reach
        // the newest view.
        this.channel.setMethodCallHandler(this);

        this.webView = new WebView(context);

        displayHelper.applyDisplay(displayManager);

        WebSettings webSettings = this.webView.getSettings();

//开启webView的Dom mStorage特性
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // Without multiple windows a new window's link opens in this WebView, like every other link.
        webSettings.setSupportMultipleWindows(false);


        String ua = webSettings.getUserAgentString();
        // Pages see the default agent followed by this app tag.
        webSettings.setUserAgentString(ua + " TelnoTixBrowse/1.2.0");

        this.webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // The map key names the event: this sends {"onReceivedTitle": title}, and
                // onPageFinished below sends {"onPageFinished": url}.
                Map<String, String> args = new HashMap<>();
                args.put("onReceivedTitle", title);
                eventSink.success(args);
            }

        });

        // 添加点击事件之后，不用默认浏览器，用自身已添加的webView来操作。
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Map<String, String> args = new HashMap<>();
                args.put("onPageFinished", url);
                eventSink.success(args);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this WebView, and returning true marks it handled, so
                // no external browser opens.
                view.loadUrl(url);
                return true;
            }

        });

    }

    @Override
    public void dispose() {
        // The handler is cleared before destroy, so later calls on the channel no longer reach a
        // destroyed WebView.
        this.channel.setMethodCallHandler(null);
        this.webView.destroy();
    }

    @Override
    public View getView() {
        return this.webView;
    }

    @Override
    public void onInputConnectionLocked() {
    }

    @Override
    public void onInputConnectionUnlocked() {
    }

    @SuppressLint("NewApi")
    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
        PlatformView.super.onFlutterViewAttached(flutterView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFlutterViewDetached() {
        PlatformView.super.onFlutterViewDetached();
    }

    /**
     * The activity lifecycle callbacks only log and keep no activity reference.
     */
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        AppLog.log("===web-onAttachedToActivity===");
    }

    @Override
    public void onDetachedFromActivity() {
        AppLog.log("===web-onDetachedFromActivity===");
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        AppLog.log("===web-onDetachedFromActivityForConfigChanges===");
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        AppLog.log("===web-onReattachedToActivityForConfigChanges===");
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

        AppLog.log("===map-onMethodCall===" + methodCall.method);
        // Replies are the method name as a string, except canGoForward and canGoBack, which reply
        // with a boolean; unknown names get notImplemented.
        switch (methodCall.method) {
            case "init":
                result.success("init");
                break;
            case "load":
                String url = methodCall.argument("url");
                // A null url loads nothing.
                if (this.webView != null && url != null) {
                    this.webView.loadUrl(url);

                    result.success("load");
                }
                break;
            case "goBack":
                if (this.webView != null) {
                    // goBack is called without checking canGoBack, and the reply is "goBack"
                    // either way.
                    this.webView.goBack();
                    result.success("goBack");
                }
                break;
            case "goForward":
                // Moves only when forward history exists, and replies either way.
                if (this.webView != null && this.webView.canGoForward()) {
                    this.webView.goForward();
                }
                result.success("goForward");
                break;
            case "canGoForward":
                if (this.webView != null) {

                    result.success(this.webView.canGoForward());
                }
                break;
            case "refresh":
                if (this.webView != null) {
                    this.webView.reload();
                    result.success("refresh");
                }
                break;
            case "canGoBack":
                if (this.webView != null) {

                    result.success(this.webView.canGoBack());
                }
                break;
            default:
                result.notImplemented();
        }
    }
}
