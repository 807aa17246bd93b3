/*
 * Configures a WebView for the app and watches its loading through one shared WebViewClient. The
 * constructor stores the activity, view and progress bar and then applies the settings, so all
 * three must be non-null. Navigation to URLs that start with http or https stays inside the view.
 * Other URLs, and downloads, go to any external app that can view them. Page start and finish show
 * and hide the progress bar, and finish also notifies an optional listener. Load errors become
 * Chinese messages for an optional error listener, and certificate errors cancel the load.
 */
package com.talbeto.android.app.core.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talbeto.android.app.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

import xyz.lanrivo.utils.Logger;

import static com.talbeto.android.app.constant.LogTagsKt.TAG_APP;

public class WebViewManager {

    public static final String TAG = "YLWebViewManage";
    private WebView webView;
    private Activity activity;
    private ProgressBar progressBar;
    private ErrorListener errorListener = null;
    private static final List<String> ALLOWED_SCHEMES = new ArrayList<>(2);

    static {
        ALLOWED_SCHEMES.add("https");
        ALLOWED_SCHEMES.add("http");
    }

    /**
     * The client reads this field only when an error occurs, so a listener set after construction
     * still receives later errors.
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface ErrorListener {
        void onError(int errCode, String msg);
    }

    private PageFinishedListener pageFinishedListener;

    public interface PageFinishedListener {

        void onPageFinished(String url);

    }

    /**
     * Field initializers run before this body, so webViewClient already exists when initWebView
     * installs it.
     */
    public WebViewManager(Activity activity, WebView webView, ProgressBar progressBar) {
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setUseWideViewPort(true); // 支持内容重新布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // NormalWeb 页面的 css 布局
        settings.setJavaScriptEnabled(true); // WebView 是否支持 Javascript
        settings.setNeedInitialFocus(false);
        // Every load goes to the network and no cached copy is used.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不用缓存
        settings.setAllowContentAccess(true); // 是否可访问 Content Provider 的资源，建议打开
        settings.setBlockNetworkImage(false); // 设置是否加载网络图片，true为不加载，false为加载。如果页面包含图片，
        // 通常是在页面加载完成后在将本参数设置为 false，以使图片能够加载
        settings.setSavePassword(false);
        // Defaults to true, so the app user agent replaces the default one unless the launching
        // intent sets this extra to false. The extra is read once, at construction.
        if (activity.getIntent().getBooleanExtra("extra_webview_use_app_ua", true)) { // 传入ua
            settings.setUserAgentString(AppConstants.USER_AGENT);
        }

        // 允许 WebView 使用 File 协议
        settings.setAllowFileAccess(true);
        // File URLs can still be loaded, but script in a file page can neither read other file
        // URLs nor reach content from other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 滚动条在WebView外侧显示
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //touch焦点起作用
        webView.requestFocusFromTouch();
        webView.setFocusable(true);
        //长按可以选择文本进行复制
        webView.setLongClickable(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Removes bridge names that some system WebViews register on their own, so pages cannot
        // call them.
        removeJavascriptInterfaces();

        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Logger.debug(TAG_APP, "onDownloadStart >>> " + url + ", " + userAgent + ", " + contentDisposition +
                        ", " + mimetype + ", " + contentLength);
                // Downloads are never saved here. The URL is handed to an external viewer, and the
                // resolveActivity check prevents ActivityNotFoundException when no app matches, in
                // which case nothing happens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        });
    }

    // Remove known unused/dangerous interfaces.
    private void removeJavascriptInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(TAG_APP, "shouldOverrideUrlLoading >>> " + url);
            // Returning false lets the WebView handle the URL itself.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            for (String scheme : ALLOWED_SCHEMES) {
                if (url.startsWith(scheme)) {
                    return false;
                }
            }
            // A non-web scheme such as "tel:" or "mailto:" is opened by a matching app and returns
            // true so the WebView does not load it. If no app matches, false leaves the URL to the
            // WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;

            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(TAG_APP, "onPageStarted >>> " + url);
            // Shown at every page start and hidden in onPageFinished, so it stays visible until
            // the load ends.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            Logger.debug(TAG_APP, "onPageFinished >>> " + url);
            // The listener is optional. Like the error listener, it is read at call time, so it
            // can be set after construction.
            if (pageFinishedListener != null) {
                pageFinishedListener.onPageFinished(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String msg;
            // Only six error codes have their own text. Every other code, such as a file-not-found
            // error, falls to the default "未知错误".
            switch (errorCode) {
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                    msg = "用户代理验证失败";
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    msg = "服务器绑定或代理失败";
                    break;
                case WebViewClient.ERROR_TIMEOUT:
                    msg = "网络连接超时";
                    break;
                case WebViewClient.ERROR_CONNECT:
                    msg = "连接服务器失败";
                    break;
                case WebViewClient.ERROR_AUTHENTICATION:
                    msg = "用户认证失败";
                    break;
                case WebViewClient.ERROR_BAD_URL:
                    msg = "URL 格式错误";
                    break;
                default:
                    msg = "未知错误";
                    break;
            }
            // Without an error listener the failure is not reported.
            // Message format: code, text and URL on separate lines. For example, ERROR_TIMEOUT
            // (-8) gives "-8\n网络连接超时\n" plus the failing URL.
            if (errorListener != null) errorListener.onError(errorCode, errorCode + "\n" + msg + "\n" + failingUrl);
        }
    };

    /**
     * Passing null stops finish notifications, because onPageFinished checks for null before
     * calling the listener.
     */
    public void setPageFinishedListener(PageFinishedListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
    }

}
