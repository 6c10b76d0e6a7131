/*
 * Creates the page WebView inside the refresh layout and connects its events to MainActivity. Page
 * start, finish and error drive the progress bar, the loading spinner and the no-network page.
 * Downloads, long presses and file-chooser requests go to the activity. The activity later returns
 * the picked file through onFileChooserResult, which answers the callback saved here. The
 * remaining methods pass calls through to the WebView.
 */
package app.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.myapp.app.MainActivity;
import com.myapp.wrap.webview.WebViewInjectInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wang.avi.AVLoadingIndicatorView;

import java.math.BigInteger;
import java.security.MessageDigest;

import app.wechat.WXManager;
import me.jingbin.progress.WebProgress;

//网页控制: X5 WebView(无内核时由系统 WebView 显示)
public class WebViewController {

    /**
     * Page scripts reach WebViewInjectInterface through the global object with this name.
     */
    public static final String JS_INTERFACE_NAME = "webshell";

    public MainActivity activity;
    public WebView webView;
    public WebProgress webProgress;
    public AVLoadingIndicatorView loadingView;
    public boolean longPressCopyText = false;
    /**
     * The WebView callback waiting for a file-chooser answer. It is null when no request is
     * pending.
     */
    public ValueCallback<Uri[]> fileChooserCallback;

    public WebViewController(SmartRefreshLayout parent, MainActivity activity, boolean useX5) {
        this.activity = activity;
        if (!useX5) {
            // Must run before the first WebView is created, or the system engine will not be
            // forced.
            QbSdk.forceSysWebView();
        }
        webView = new WebView(activity);
        parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.addJavascriptInterface(WebViewInjectInterface.instance, JS_INTERFACE_NAME);
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // The file name is guessed from the URL, Content-Disposition and MIME type. The
                // last argument is the URL's MD5 hex, so the same URL always gives the same value.
                WebViewController.this.activity.downloadFile(url, URLUtil.guessFileName(url, contentDisposition, mimeType), md5(url));
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onLongPress();
            }
        });
    }

    public class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            //新页面开始加载: 不再强制显示无网络页面
            activity.forceShow = false;
            activity.checkNetStateModule();
            if (webProgress != null) {
                webProgress.show();
            }
            if (loadingView != null) {
                loadingView.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webProgress != null) {
                webProgress.hide();
            }
            if (loadingView != null) {
                loadingView.hide();
            }
            // Tells WXManager that a page has finished loading, passing the package name.
            WXManager.notifyWebViewReady(activity.getPackageName());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any main-frame load error switches to the no-network page. The next onPageStarted
            // clears the forced flag again.
            activity.forceShowNonet();
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webProgress != null) {
                webProgress.setWebProgress(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // Answers any earlier unanswered request with null first. Otherwise the WebView may
            // wait on it and refuse to open the chooser again.
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
            }
            fileChooserCallback = callback;
            activity.openFileChooserForTypes(params.getAcceptTypes(), MainActivity.REQUEST_IMG_PICKER);
            // Returning true tells the WebView that the app handles the request and will answer
            // the callback later.
            return true;
        }
    }

    //长按: 图片, 链接, 文字
    public boolean onLongPress() {
        WebView.HitTestResult result = webView.getHitTestResult();
        // A null hit result returns false, which lets the system's default long-press handling
        // run.
        if (result == null) {
            return false;
        }
        switch (result.getType()) {
            // Plain images and linked images both count as image presses. getExtra holds the image
            // URL.
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                activity.onLongClickImage(result.getExtra());
                return true;
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                activity.onLongClickURL(result.getExtra());
                return true;
            default:
                // Text and every other hit type arrive here, and getExtra may be null for them.
                activity.onLongClickText(result.getExtra());
                //不允许复制文字时拦截系统选择
                return !longPressCopyText;
        }
    }

    public void onFileChooserResult(Uri uri) {
        if (fileChooserCallback == null) {
            return;
        }
        // A null uri tells the page that nothing was picked. Otherwise the single file is wrapped
        // in a one-element array.
        fileChooserCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Clearing the callback makes a later duplicate result do nothing.
        fileChooserCallback = null;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goForward() {
        webView.goForward();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    public void setUserAgent(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    public void setWebProgress(WebProgress webProgress) {
        this.webProgress = webProgress;
    }

    public void setLoadingView(AVLoadingIndicatorView loadingView) {
        this.loadingView = loadingView;
    }

    public void setLongPressCopyText(boolean copyText) {
        this.longPressCopyText = copyText;
    }

    public void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
        // Without flush, the cleared cookie store might not be written to disk yet.
        CookieManager.getInstance().flush();
    }

    //调用网页 js
    public void evaluateJavascript(String script) {
        // The null callback discards the script's return value.
        webView.evaluateJavascript(script, null);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger(1, ...) treats the digest as positive, and %032x adds back the leading
            // zeros that BigInteger drops, so the result is always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // On any failure the result is an empty string, which the download call receives as
            // is.
            return "";
        }
    }
}
