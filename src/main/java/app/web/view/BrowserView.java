/*
 * Builds an in-app browser: a WebView that loads links in place, shows a loading dialog, hands
 * downloads to other apps and sends an extended user agent, plus a layout with title, back, close,
 * forward and reload controls. Every constructor runs initLayout, which first configures a WebView
 * placed in container. bindViews then inflates the layout, creates the dialog, points webView at
 * the layout's own WebView and configures that one too. After construction, webView, loadUrl and
 * the navigation buttons all act on the WebView inside rootView, while container still holds the
 * first one.
 */
package app.web.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotix.component.view.CustomProgressDialog;
import com.ecmoban.android.shopkeeper.zshsflm.R;

import java.util.Objects;

/**
 * Not a View subclass; the views to show are exposed through the public container and rootView
 * fields.
 */
public class BrowserView{
    public LinearLayout container;

    private String url;
    public WebView webView;
    private TextView titleView;
    private LinearLayout backButton;
    private TextView closeButton;
    private LinearLayout rightLayout;
    private ImageView backImage;
    private ImageView forwardButton;
    private ImageView reloadButton;
    private String title;
    private String savedTitle;

    public View rootView;
    /**
     * Created in bindViews, after the first configureWebView call, so the page callbacks check it
     * for null.
     */
    private CustomProgressDialog loadingDialog;


    public BrowserView(Context context) {
        initLayout(context);
    }

    private void initLayout(Context context){
        container = new LinearLayout(context);
        webView = new WebView(context);

        configureWebView(context);

        container.addView(webView);
        bindViews(context);
    }

    private void configureWebView(Context context) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the dialog that onPageStarted shows, so each page load is covered by the
                // spinner from start to finish.
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(loadingDialog != null){
                    loadingDialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true marks the load as
                // handled, so no other app is asked.
                view.loadUrl(url);
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not fetched here. The URL is handed to whichever app handles
                // ACTION_VIEW; with none, nothing opens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // context here is the parameter of configureWebView.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 如果网页中有js脚本，则必须打开此选项
        webSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);


        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 以概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);

        //开启webView的Dom mStorage等特性
        webSettings.setDomStorageEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);

        //在默认的UA后追加 iPhone Safari 标识
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + " Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1");
        // Both calls to configureWebView come during construction, before loadUrl can set url, so
        // nothing loads here then.
        if (url != null) {
            webView.loadUrl(url);

        }

    }

    private void bindViews(Context context){
        // rootView is inflated without a parent and is not attached anywhere here.
        rootView = LayoutInflater.from(context).inflate(R.layout.webview, null);

        loadingDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        loadingDialog.setContentView(R.layout.customprogressdialog);
        // requireNonNull throws at once if the dialog has no window, rather than failing later on
        // its attributes.
        Objects.requireNonNull(loadingDialog.getWindow()).getAttributes().gravity = Gravity.CENTER;
        loadingDialog.setLoadingText(context.getResources().getString(R.string.loading));

        titleView = rootView.findViewById(R.id.top_view_text);
        // title is private and nothing in this class assigns it, so the label shows
        // R.string.browser.
        if(TextUtils.isEmpty(title)) {
            titleView.setText(context.getResources().getString(R.string.browser));
        }else {
            titleView.setText(title);
        }


        backButton = rootView.findViewById(R.id.top_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner is hidden first; goBack runs only when there is history, so
                // otherwise the tap just hides the dialog.
                if(loadingDialog!=null)
                    loadingDialog.dismiss();

                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        rightLayout = rootView.findViewById(R.id.top_right_ll);
        rightLayout.setVisibility(View.GONE);


        closeButton = rootView.findViewById(R.id.top_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button only hides the loading dialog and does not leave the page.
                if(loadingDialog!=null)
                    loadingDialog.dismiss();
            }
        });

        // From here on webView is the layout's WebView, which gets the same setup next; the
        // WebView in container keeps the first setup.
        webView = rootView.findViewById(R.id.webview_webView);

        configureWebView(context);

        //操作导航的按键
        backImage = rootView.findViewById(R.id.web_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(webView.canGoBack()){
                    webView.goBack();
                }
            }
        });

        forwardButton = rootView.findViewById(R.id.goForward);
        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });

        reloadButton = rootView.findViewById(R.id.reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    public BrowserView(Context context, AttributeSet attrs) {
        initLayout(context);
    }

    public BrowserView(Context context, AttributeSet attrs, int defStyle) {
        initLayout(context);
    }

    public void loadUrl(String url){
        // Null or empty URLs are ignored; a valid one is kept in url and loaded in the layout's
        // WebView.
        if(webView != null && !TextUtils.isEmpty(url)) {
            this.url = url;
            webView.loadUrl(this.url);
        }
    }


}
