/*
 * Drives the JS bridge the way a page would and checks what reaches MainActivity, WeChat, the QR
 * scanner, the share sheet and the restart service. fromPage calls the bridge from a separate
 * thread, then drains the main looper so posted UI work has run before each assertion.
 * launchWithWeChat swaps WXManager.wxApi for a proxy that records sent requests in sent and
 * decodes WXEntryActivity intents into auth or share responses. wechatAnswers builds such an
 * intent from a response object. Helpers such as launch, shadowWeb, click, serve, png, dataUrl,
 * grant and await come from TestApp.
 */
package com.myapp.app;

import static com.myapp.app.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dcloud.webapp.wxapi.WXEntryActivity;
import com.myapp.service.KillSelfService;
import com.myapp.wrap.webview.WebViewInjectInterface;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import app.wechat.WXManager;

//网页调用 App: JS bridge, 微信, 扫码, 系统分享, 重启
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeJobsTest {

    /**
     * Requests captured by the WeChat proxy, in send order. JUnit makes a new test instance per
     * method, so each test starts with an empty list, though launches within one test share it.
     */
    final List<BaseReq> sent = new ArrayList<>();

    WebViewInjectInterface bridge(MainActivity a) {
        // Gets the object registered with the WebView under the name webshell, the name pages use
        // on window.
        return (WebViewInjectInterface) shadowWeb(a).getJavascriptInterface("webshell");
    }

    //网页在 JS 线程调用 bridge
    void fromPage(Runnable call) throws Exception {
        // The extra thread stands in for the WebView's JavaScript thread, so onUi takes its
        // cross-thread path as it would in the app.
        Thread thread = new Thread(call);
        thread.start();
        // Waits until the bridge call has returned; idling the main looper then runs any UI work
        // it posted.
        await(() -> !thread.isAlive());
        ShadowLooper.idleMainLooper();
    }

    //测试自己的微信: 记录发送的请求, 按微信的方式解析返回
    MainActivity launchWithWeChat(String modules) {
        MainActivity a = launch(modules);
        // Set after launch, so these override whatever startup configured for WeChat.
        WXManager.appEnabled = true;
        WXManager.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (proxy, method, args) -> {
            // sendReq records the request and reports success, and isWXAppInstalled claims WeChat
            // is present. handleIntent decodes the response from the intent extras and delivers it
            // to the handler the way WeChat would.
            switch (method.getName()) {
                case "sendReq":
                    sent.add((BaseReq) args[0]);
                    return true;
                case "isWXAppInstalled":
                    return true;
                case "handleIntent":
                    Bundle extras = ((Intent) args[0]).getExtras();
                    // COMMAND_SENDAUTH marks a login answer; any other command type is decoded as
                    // a share answer.
                    boolean auth = extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH;
                    ((IWXAPIEventHandler) args[1]).onResp(auth ? new SendAuth.Resp(extras) : new SendMessageToWX.Resp(extras));
                    return true;
                default:
                    // Any other method returns false when it is declared boolean and null
                    // otherwise.
                    return method.getReturnType() == boolean.class ? false : null;
            }
        });
        return a;
    }

    void wechatAnswers(BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response as WeChat intent extras, which the proxy's handleIntent
        // decodes.
        resp.toBundle(bundle);
        // Starting WXEntryActivity with those extras mimics WeChat returning to the app; idling
        // then runs the resulting UI work.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bridgeCallsReachTheAppOnTheUiThreadAndCallbacksEscape() throws Exception {
        // The header section is supplied so there is a configured toolbar for the bridge to hide
        // and show.
        MainActivity a = launch("\"header\":{\"open\":\"1\",\"title\":\"T\",\"backgroundColor\":\"#000000\",\"color\":\"#FFFFFF\"}");
        WebViewInjectInterface bridge = bridge(a);
        fromPage(bridge::hideAppbar);
        assertEquals(View.GONE, a.mToolbar.getVisibility());
        fromPage(bridge::showAppbar);
        assertEquals(View.VISIBLE, a.mToolbar.getVisibility());
        shadowWeb(a).setCanGoBack(true);
        // A one-element array lets the lambda on the other thread hand its result back.
        final boolean[] canGoBack = {false};
        // canGoBack blocks its thread until the UI thread answers, so the value is set by the time
        // fromPage returns.
        fromPage(() -> canGoBack[0] = bridge.canGoBack());
        assertTrue(canGoBack[0]);
        fromPage(bridge::goBack);
        assertEquals(1, shadowWeb(a).getGoBackInvocations());

        // A finished page load should make MainActivity notify the page through the guarded
        // onWebViewReady call.
        shadowWeb(a).getWebViewClient().onPageFinished(web(a), "https://app.test/");
        ShadowLooper.idleMainLooper();
        assertEquals("typeof onWebViewReady === 'function' && onWebViewReady()", shadowWeb(a).getLastEvaluatedJavascript());
        bridge.returnWxLoginResult("a\"b\\c");
        ShadowLooper.idleMainLooper();
        // The quote and backslash arrive escaped by JSONObject.quote: a"b\c becomes "a\"b\\c"
        // inside the call.
        assertEquals("typeof returnWxLoginResult === 'function' && returnWxLoginResult(\"a\\\"b\\\\c\")", shadowWeb(a).getLastEvaluatedJavascript());
    }

    @Test
    public void wechatLoginReturnsTheCodeOrNothingWhenCancelled() throws Exception {
        MainActivity a = launchWithWeChat("");
        fromPage(bridge(a)::wxLogin);
        // wxLogin should send exactly one SendAuth request with the scope and state checked below.
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_message,snsapi_userinfo,snsapi_friend,snsapi_contact", req.scope);
        assertEquals("wechat_sdk_auth", req.state);

        // A successful answer carrying CODE1 should show the success toast and pass the bare code
        // to the page.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "CODE1";
        wechatAnswers(resp);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowWeb(a).getLastEvaluatedJavascript().endsWith("returnWxLoginResult(\"CODE1\")"));

        // The same response reused with a cancel code: the page then receives an empty string and
        // the cancel toast shows.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(resp);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowWeb(a).getLastEvaluatedJavascript().endsWith("returnWxLoginResult(\"\")"));
    }

    @Test
    public void wechatShareImageGoesToTheChosenScene() throws Exception {
        MainActivity a = launchWithWeChat("");
        // A 1600-pixel-wide image sent as a data URL; the share is expected at 800 wide with a
        // thumbnail of at most 32 KB.
        Bitmap big = Bitmap.createBitmap(1600, 400, Bitmap.Config.ARGB_8888);
        big.eraseColor(0xFF336699);
        fromPage(() -> bridge(a).wxShareImage(dataUrl(png(big))));
        // The image share asks for a scene; choosing the timeline entry should yield
        // WXSceneTimeline.
        click("朋友圈");
        // The request arrives asynchronously after the click, so the test waits for it.
        await(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // 32 * 1024 = 32768 bytes is the thumbnail ceiling.
        assertTrue(req.message.thumbData.length <= 32 * 1024);
        byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
        assertEquals(800, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());

        // The same image, now served over HTTP instead of inlined, goes to the friends entry as
        // WXSceneSession.
        String served = serve(png(big), 0);
        fromPage(() -> bridge(a).wxShareImage(served));
        click("微信好友");
        await(() -> sent.size() == 2);
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) sent.get(1)).scene);

        // Cancelling the scene dialog must send nothing, so the following webpage share becomes
        // the third request.
        fromPage(() -> bridge(a).wxShareImage(served));
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        fromPage(() -> bridge(a).wxShareWebpage("t", "d", "https://app.test/p", "1", ""));
        click("微信好友");
        assertTrue(((SendMessageToWX.Req) sent.get(2)).message.mediaObject instanceof WXWebpageObject);
    }

    @Test
    public void wechatShareWebpageWithAndWithoutIcon() throws Exception {
        MainActivity a = launchWithWeChat("");
        // With an empty icon the request should still carry a non-empty thumbnail.
        fromPage(() -> bridge(a).wxShareWebpage("title", "desc", "https://app.test/p", "1", ""));
        // No await here: with no icon to fetch, the request has already been sent when the click
        // returns.
        click("微信好友");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("https://app.test/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("title", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.thumbData.length > 0);

        // With a served icon the image must be fetched first, so the test waits for the second
        // request.
        String icon = serve(png(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)), 0);
        fromPage(() -> bridge(a).wxShareWebpage("t2", "d2", "https://app.test/q", "1", icon));
        click("朋友圈");
        await(() -> sent.size() == 2);
        req = (SendMessageToWX.Req) sent.get(1);
        assertEquals("t2", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);

        // Seeded random opaque pixels compress poorly, so the 1000x1000 PNG is large enough to
        // force the thumbnail below 32 KB; the fixed seed keeps runs repeatable.
        int[] noise = new java.util.Random(2).ints(1000 * 1000).map(c -> c | 0xFF000000).toArray();
        Bitmap large = Bitmap.createBitmap(noise, 1000, 1000, Bitmap.Config.ARGB_8888);
        fromPage(() -> bridge(a).wxShareWebpage("t3", "d3", "https://app.test/r", "1", dataUrl(png(large))));
        click("微信好友");
        await(() -> sent.size() == 3);
        byte[] thumb = ((SendMessageToWX.Req) sent.get(2)).message.thumbData;
        // The failure message reports the actual thumbnail size.
        assertTrue(thumb.length + " bytes", thumb.length <= 32 * 1024);
    }

    @Test
    public void miniProgramOnlyWhenSwitchedOnAndWeChatOffSendsNothing() throws Exception {
        // With the launchMiniProgram section open set to "1", the request carries the id as
        // userName along with the path.
        MainActivity a = launchWithWeChat("\"launchMiniProgram\":{\"open\":\"1\"}");
        fromPage(() -> bridge(a).wxLaunchMiniProgram("gh_123", "pages/index"));
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_123", req.userName);
        assertEquals("pages/index", req.path);

        // Without that section nothing more is sent, so sent still holds one request.
        MainActivity b = launchWithWeChat("");
        fromPage(() -> bridge(b).wxLaunchMiniProgram("gh_123", ""));
        assertEquals(1, sent.size());

        // Launching without the WeChat proxy and clearing wxApi: login and image share send
        // nothing, and WXManager reports itself disabled.
        MainActivity c = launch("");
        WXManager.wxApi = null;
        fromPage(bridge(c)::wxLogin);
        fromPage(() -> bridge(c).wxShareImage("https://app.test/a.png"));
        assertEquals(1, sent.size());
        assertFalse(WXManager.isAppEnabled());
    }

    @Test
    public void scanStartsTheCaptureScreenAndHandlesItsResult() throws Exception {
        MainActivity a = launch("");
        // Without camera permission, scanning should only request that permission.
        fromPage(bridge(a)::scanQRCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);

        // Once the permission is granted, scanning should open CaptureActivity for a result.
        grant(Manifest.permission.CAMERA);
        fromPage(bridge(a)::scanQRCode);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // result_type 1 with a result_string should load that URL in the WebView; result_type 2
        // should show the failure toast.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", "https://qr.test/"));
        assertEquals("https://qr.test/", shadowWeb(a).getLastLoadedUrl());
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemShareDownloadsImagesAndCallsThePageBack() throws Exception {
        // Storage permissions are granted before launch so the image share can go ahead.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = launch("");
        // One served PNG; the two URLs below append a.png and b.png to the served address.
        String url = serve(png(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), 0);
        fromPage(() -> {
            try {
                // systemShareImages declares Exception, so the lambda wraps it to fit Runnable.
                bridge(a).systemShareImages("[\"" + url + "a.png\",\"" + url + "b.png\"]");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The images are fetched asynchronously, so the test waits until the chooser has been
        // started.
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult share = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_SYSTEM_SHARE_IMGS, share.requestCode);
        // The chooser wraps the real ACTION_SEND_MULTIPLE intent under EXTRA_INTENT, with one
        // stream per image.
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Returning from the chooser should call the page back; the one-second idle lets delayed
        // posts run.
        shadowOf(a).receiveResult(share.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowWeb(a).getLastEvaluatedJavascript().endsWith("onSystemShareImgsResult()"));
        // A text share goes through the same chooser path and ends with onSystemShareResult.
        fromPage(() -> bridge(a).systemShare("hi"));
        share = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("hi", ((Intent) share.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(a).receiveResult(share.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowWeb(a).getLastEvaluatedJavascript().endsWith("onSystemShareResult()"));
    }

    @Test
    public void restartStartsTheServiceWhichRelaunchesTheApp() throws Exception {
        MainActivity a = launch("");
        // The 500 ms delay should reach KillSelfService as its delayed extra, and the current
        // process should be marked killed.
        fromPage(() -> bridge(a).restartApp(500));
        Intent service = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(KillSelfService.class.getName(), service.getComponent().getClassName());
        assertEquals(500L, service.getLongExtra("delayed", 0));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The service is run directly; advancing the looper by 500 ms should make it relaunch
        // MainActivity and stop itself.
        KillSelfService killSelf = Robolectric.buildService(KillSelfService.class, service).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent launch = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(shadowOf(killSelf).isStoppedBySelf());
    }

    @Test
    public void authResultCarriesUserInfoAndThumbsStayWithinLimit() throws Exception {
        MainActivity a = launch("");
        // WXManager's auth state is set directly and returned, without going through WeChat.
        WXManager.authCode = "C";
        WXManager.userInfoJson = "{\"nickname\":\"N\"}";
        WXManager.returnAuthResult();
        // Reset so this static value does not carry into later tests.
        WXManager.userInfoJson = "";
        ShadowLooper.idleMainLooper();
        String js = shadowWeb(a).getLastEvaluatedJavascript();
        // The page receives URL-encoded JSON as the quoted argument; the text between the first
        // and last quote is decoded and parsed.
        JSONObject result = new JSONObject(URLDecoder.decode(js.substring(js.indexOf('"') + 1, js.lastIndexOf('"')), "UTF-8"));
        assertEquals("C", result.getString("code"));
        assertEquals("N", result.getJSONObject("userinfo").getString("nickname"));

        // Smooth gradients plus small seeded noise give a PNG above 32 KB, which makes
        // compressBitmap shrink the output.
        Bitmap photo = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        java.util.Random noise = new java.util.Random(1);
        for (int x = 0; x < 500; x++) {
            for (int y = 0; y < 500; y++) {
                photo.setPixel(x, y, Color.rgb(x / 2, y / 2, noise.nextInt(32)));
            }
        }
        assertTrue(png(photo).length > 32 * 1024);
        byte[] small = WXManager.compressBitmap(photo, 32 * 1024);
        assertTrue(small.length + " bytes", small.length <= 32 * 1024);
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // A 16x16 image already under the limit should come back as the same bytes as a plain PNG
        // encode.
        assertArrayEquals(png(icon), WXManager.compressBitmap(icon, 32 * 1024));
    }
}
