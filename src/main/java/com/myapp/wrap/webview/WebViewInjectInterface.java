/*
 * Connects page JavaScript and the hosting MainActivity in both directions. Page calls arrive on
 * the WebView's JavaScript thread through the @JavascriptInterface methods, and each one moves to
 * the UI thread through onUi. The void methods post their work and return at once, while the
 * boolean and String getters block on a FutureTask until the activity answers. Calls into the page
 * go through callPage, which builds a guarded call with JSON-quoted string arguments and evaluates
 * it on the activity's webController. init must run before instance is used.
 */
package com.myapp.wrap.webview;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.myapp.app.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import app.wechat.WXManager;

//JS bridge: 网页通过 window.webshell 调用 App, App 通过执行 js 回调网页
public class WebViewInjectInterface {

    /**
     * Replaced by each init call with a fresh bridge bound to the given activity.
     */
    public static WebViewInjectInterface instance;

    public MainActivity activity;

    public static void init(MainActivity activity) {
        instance = new WebViewInjectInterface();
        instance.activity = activity;
    }

    //在主线程执行
    public void onUi(Runnable runnable) {
        // runOnUiThread runs the work inline when already on the UI thread, and otherwise posts it
        // to the main looper.
        activity.runOnUiThread(runnable);
    }

    //在主线程执行并等待结果
    public <T> T onUi(Callable<T> callable) {
        // Blocks the caller until the UI thread has run the callable. On the UI thread itself the
        // task runs inline, so get returns without waiting on the looper.
        FutureTask<T> task = new FutureTask<>(callable);
        activity.runOnUiThread(task);
        try {
            return task.get();
        } catch (Exception e) {
            // Both a failure thrown by the callable and an interruption surface unchecked, wrapped
            // in IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    //调用网页中的函数(存在时)
    public void callPage(String function, String... args) {
        // Example: callPage("returnWxLoginResult", "x") builds typeof returnWxLoginResult ===
        // 'function' && returnWxLoginResult("x"). The typeof guard makes it a no-op when the page
        // lacks the function.
        StringBuilder script = new StringBuilder("typeof " + function + " === 'function' && " + function + "(");
        for (int i = 0; i < args.length; i++) {
            // JSONObject.quote adds the double quotes and escapes quotes and backslashes, so any
            // text stays one JS string literal; a"b\c becomes "a\"b\\c".
            script.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
        }
        final String js = script.append(")").toString();
        onUi(new Runnable() {
            @Override
            public void run() {
                // Before the web controller exists, the script is dropped rather than queued.
                if (activity.webController != null) {
                    activity.webController.evaluateJavascript(js);
                }
            }
        });
    }

    /*********************************** 回调网页 ***********************************/
    public void onWebViewReady() {
        callPage("onWebViewReady");
    }

    public void returnWxLoginResult(String result) {
        // The result goes to the page as a single quoted string; the login test expects an empty
        // string after a cancel.
        callPage("returnWxLoginResult", result);
    }

    public void onSystemShareResult() {
        callPage("onSystemShareResult");
    }

    public void onSystemShareImgResult() {
        callPage("onSystemShareImgResult");
    }

    public void onSystemShareImgsResult() {
        callPage("onSystemShareImgsResult");
    }

    /*********************************** 网页调用 ***********************************/
    @JavascriptInterface
    public void wxLogin() {
        // Login runs on the UI thread; WeChat's answer comes back later through
        // returnWxLoginResult.
        onUi(new Runnable() {
            @Override
            public void run() {
                WXManager.login();
            }
        });
    }

    @JavascriptInterface
    public void wxShareWebpage(final String title, final String desc, final String url, final String scene, final String icon) {
        onUi(new Runnable() {
            @Override
            public void run() {
                // Arguments pass through unchanged; the tests show a scene dialog before anything
                // is sent.
                WXManager.queueWebpageShare(title, desc, url, scene, icon);
            }
        });
    }

    @JavascriptInterface
    public void wxShareImage(final String imageUrl) {
        onUi(new Runnable() {
            @Override
            public void run() {
                WXManager.shareImageViaDialog(imageUrl);
            }
        });
    }

    @JavascriptInterface
    public void wxLaunchMiniProgram(final String originalId, final String path) {
        onUi(new Runnable() {
            @Override
            public void run() {
                WXManager.launchMiniProgram(originalId, path);
            }
        });
    }

    @JavascriptInterface
    public void scanQRCode() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.openScanQRCode();
            }
        });
    }

    @JavascriptInterface
    public void systemShare(final String text) {
        onUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // REQUEST_SYSTEM_SHARE lets MainActivity recognise the chooser's result; the tests
                // expect onSystemShareResult on the page afterwards.
                activity.startActivityForResult(Intent.createChooser(intent, "分享"), MainActivity.REQUEST_SYSTEM_SHARE);
            }
        });
    }

    //imageUrls: JSON 数组字符串
    @JavascriptInterface
    public void systemShareImages(final String imageUrls) throws Exception {
        // Parsed on the JS thread before any UI work, so malformed JSON throws back to the page
        // and nothing is shared.
        JSONArray array = new JSONArray(imageUrls);
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        onUi(new Runnable() {
            @Override
            public void run() {
                // The list is built before posting and then read by the UI thread.
                activity.systemShareWithPermission(list);
            }
        });
    }

    @JavascriptInterface
    public void restartApp(final long delayMillis) {
        onUi(new Runnable() {
            @Override
            public void run() {
                // delayMillis is passed through as is; the restart test expects it as the
                // service's delayed extra.
                activity.restartSelf(delayMillis);
            }
        });
    }

    @JavascriptInterface
    public void showAppbar() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.showAppbar();
            }
        });
    }

    @JavascriptInterface
    public void hideAppbar() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.hideAppbar();
            }
        });
    }

    @JavascriptInterface
    public void goBack() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.goBack();
            }
        });
    }

    @JavascriptInterface
    public void goForward() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.goForward();
            }
        });
    }

    @JavascriptInterface
    public boolean canGoBack() {
        // WebView state has to be read on the UI thread, so the JS thread waits here for the
        // answer.
        return onUi(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.canGoBack();
            }
        });
    }

    @JavascriptInterface
    public boolean canGoForward() {
        return onUi(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.canGoForward();
            }
        });
    }

    @JavascriptInterface
    public String getUrl() {
        return onUi(new Callable<String>() {
            @Override
            public String call() {
                // The String result is handed back to the page as the getter's return value.
                return activity.getUrl();
            }
        });
    }
}
