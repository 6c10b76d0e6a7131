package com.myapp.app;

import static com.myapp.app.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dcloud.webapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

//网页相关: 加载样式, 侧滑返回, 长按, 文件选择, 下载, 网络
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebJobsTest {

    static final String STORAGE[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    void pageLoad(MainActivity a, boolean finish) {
        WebViewClient client = shadowWeb(a).getWebViewClient();
        client.onPageStarted(web(a), "https://app.test/", null);
        if (finish) {
            client.onPageFinished(web(a), "https://app.test/");
        }
    }

    @Test
    public void loadingStyleFollowsPageLoad() {
        MainActivity a = launch("\"loadStyle\":{\"open\":\"1\",\"type\":\"1\",\"color\":\"#FF0000\"}");
        pageLoad(a, false);
        assertEquals(View.VISIBLE, a.mWebProgress.getVisibility());
        assertEquals(View.GONE, a.mWebLoadingAni.getVisibility());
        pageLoad(a, true);
        assertEquals(View.GONE, a.mWebProgress.getVisibility());

        a = launch("\"loadStyle\":{\"open\":\"1\",\"type\":\"2\",\"color\":\"#FF0000\"}");
        pageLoad(a, false);
        assertEquals(View.VISIBLE, a.mWebLoadingAni.getVisibility());
        assertEquals(View.GONE, a.mWebProgress.getVisibility());
        pageLoad(a, true);
        assertEquals(View.GONE, a.mWebLoadingAni.getVisibility());

        a = launch("");
        pageLoad(a, false);
        assertEquals(View.GONE, a.mWebLoadingAni.getVisibility());
        assertEquals(View.GONE, a.mWebProgress.getVisibility());
    }

    void flingFromLeftEdge(MainActivity a) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {10, 100, 250, 320};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 200, 0));
        }
    }

    @Test
    public void swipeBackGoesBackOrSaysTop() {
        MainActivity a = launch("\"skidBack\":{\"open\":\"1\"}");
        shadowWeb(a).setCanGoBack(true);
        flingFromLeftEdge(a);
        assertEquals(1, shadowWeb(a).getGoBackInvocations());

        shadowWeb(a).setCanGoBack(false);
        flingFromLeftEdge(a);
        assertEquals("已经到达最上层", ShadowToast.getTextOfLatestToast());

        a = launch("");
        shadowWeb(a).setCanGoBack(true);
        flingFromLeftEdge(a);
        assertEquals(0, shadowWeb(a).getGoBackInvocations());
    }

    static final String LONG_PRESS_ALL = "\"longPress\":{\"open\":\"1\",\"copyText\":\"0\",\"copyUrl\":\"1\",\"openWeb\":\"1\","
            + "\"downloadImg\":\"1\",\"qrcode\":\"1\",\"copyImgUrl\":\"1\",\"wxShareImg\":\"1\",\"shareImg\":\"1\"}";

    void longPress(MainActivity a, int type, String extra) {
        shadowWeb(a).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        shadowOf(web(a)).getOnLongClickListener().onLongClick(web(a));
    }

    @Test
    public void longPressImageMenuFollowsFlags() throws Exception {
        MainActivity a = launch("\"longPress\":{\"open\":\"1\",\"downloadImg\":\"1\",\"copyImgUrl\":\"1\"}");
        longPress(a, WebView.HitTestResult.IMAGE_TYPE, "https://app.test/a.png");
        assertEquals(Arrays.asList("保存图片", "复制图片地址", "取消"), labels(ShadowDialog.getLatestDialog()));

        a = launch(LONG_PRESS_ALL);
        longPress(a, WebView.HitTestResult.IMAGE_TYPE, "https://app.test/a.png");
        assertEquals(Arrays.asList("识别二维码", "分享到微信", "保存图片", "复制图片地址", "分享图片", "取消"), labels(ShadowDialog.getLatestDialog()));
        longPress(a, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://app.test/link");
        assertEquals(Arrays.asList("在浏览器打开", "复制链接", "取消"), labels(ShadowDialog.getLatestDialog()));

        a = launch("");
        ShadowDialog.reset();
        longPress(a, WebView.HitTestResult.IMAGE_TYPE, "https://app.test/a.png");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void longPressItemsDoTheirActions() throws Exception {
        MainActivity a = launch(LONG_PRESS_ALL);
        String qr = dataUrl(png(qrCode("https://qr.test/page")));
        longPress(a, WebView.HitTestResult.IMAGE_TYPE, qr);
        click("识别二维码");
        await(() -> "https://qr.test/page".equals(shadowWeb(a).getLastLoadedUrl()));

        longPress(a, WebView.HitTestResult.IMAGE_TYPE, qr);
        click("分享到微信");
        assertEquals("微信分享功能未打开", ShadowToast.getTextOfLatestToast());

        longPress(a, WebView.HitTestResult.IMAGE_TYPE, "https://app.test/a.png");
        click("复制图片地址");
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://app.test/a.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        longPress(a, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://app.test/link");
        click("在浏览器打开");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app.test/link", view.getDataString());

        grant(STORAGE);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), gallery);
        longPress(a, WebView.HitTestResult.IMAGE_TYPE, qr);
        click("保存图片");
        await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gallery.size() > 0);

        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            //之前打开的浏览器
        }
        longPress(a, WebView.HitTestResult.IMAGE_TYPE, qr);
        click("分享图片");
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(MainActivity.REQUEST_SYSTEM_SHARE_IMG, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void textLongPressKeepsSelectionOnlyWithCopyText() {
        MainActivity a = launch(LONG_PRESS_ALL);
        shadowWeb(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertTrue(a.webController.onLongPress());
        a = launch(LONG_PRESS_ALL.replace("\"copyText\":\"0\"", "\"copyText\":\"1\""));
        shadowWeb(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse(a.webController.onLongPress());
    }

    Uri[][] chooseFile(MainActivity a, String... accept) {
        final Uri[][] result = {{Uri.EMPTY}};
        ValueCallback<Uri[]> callback = value -> result[0] = value;
        shadowWeb(a).getWebChromeClient().onShowFileChooser(web(a), callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return accept; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        return result;
    }

    @Test
    public void fileChooserShowsAcceptedItemsAndAnswersThePage() {
        grant(STORAGE);
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity a = launch("");
        Uri[][] result = chooseFile(a, "image/*");
        assertEquals(Arrays.asList("拍照", "图片", "文件", "取消"), labels(ShadowDialog.getLatestDialog()));
        click("图片");
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = Uri.parse("content://media/1");
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, result[0]);

        result = chooseFile(a, "image/*");
        click("拍照");
        Intent photo = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", photo.getAction());
        shadowOf(a).receiveResult(photo, Activity.RESULT_CANCELED, null);
        assertNull(result[0]);

        result = chooseFile(a, "video/*");
        assertEquals(Arrays.asList("文件", "录像", "视频", "取消"), labels(ShadowDialog.getLatestDialog()));
        click("录像");
        Intent video = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.VIDEO_CAPTURE", video.getAction());
        shadowOf(a).receiveResult(video, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{video.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, result[0]);

        result = chooseFile(a, "");
        ShadowDialog.getLatestDialog().cancel();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(result[0]);
    }

    @Test
    public void hasFileTypeAcceptPerItem() {
        MainActivity a = launch("");
        String[] images = {"image/png"};
        assertTrue(a.hasFileTypeAccept(images, R.id.filechooser_dialog_btn_camera));
        assertTrue(a.hasFileTypeAccept(images, R.id.filechooser_dialog_btn_picture));
        assertTrue(a.hasFileTypeAccept(images, R.id.filechooser_dialog_btn_file));
        assertFalse(a.hasFileTypeAccept(images, R.id.filechooser_dialog_btn_video));
        assertTrue(a.hasFileTypeAccept(new String[]{"text/plain", "video/mp4"}, R.id.filechooser_dialog_btn_movie));
        assertFalse(a.hasFileTypeAccept(images, R.id.longpress_btn_1));
    }

    @Test
    public void downloadAsksPermissionThenDownloadsAndToasts() throws Exception {
        MainActivity a = launch("");
        String url = serve(new byte[4096], 0) + "file.bin";
        shadowWeb(a).getDownloadListener().onDownloadStart(url, "ua", "", "application/octet-stream", 4096);
        assertArrayEquals(STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions);

        grant(STORAGE);
        shadowWeb(a).getDownloadListener().onDownloadStart(url, "ua", "", "application/octet-stream", 4096);
        assertEquals("开始下载 file.bin", ShadowToast.getTextOfLatestToast());
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("下载已完成，文件已下载至"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("file.bin"));
    }

    @Test
    public void downloadIsCancelledByBroadcast() throws Exception {
        grant(STORAGE);
        MainActivity a = launch("");
        a.downloadFile(serve(new byte[200 * 1024], 50) + "slow.bin", "slow.bin", "");
        NotificationManager notifications = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).size() == 1);
        a.sendBroadcast(new Intent("cancelOkdownload").setPackage(a.getPackageName()));
        await(() -> "下载已取消".equals(shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text")));
    }

    @Test
    public void apkDownloadInstallsOnlyWithInstallTip() throws Exception {
        grant(STORAGE);
        String url = serve(new byte[1024], 0) + "app.apk";
        MainActivity a = launch("\"installTip\":{\"open\":\"1\"}");
        a.downloadFile(url, "app.apk", "");
        await(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(a.getApplication()).getNextStartedActivity().getType());

        MainActivity b = launch("");
        b.downloadFile(url, "app2.apk", "");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("下载已完成"));
        assertNull(shadowOf(b.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noNetworkViewFollowsNetworkAndReloadsOnTap() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = launch("\"noNet\":{\"open\":\"1\"}");
        assertEquals(View.VISIBLE, a.mWebViewNoNet.getVisibility());
        assertEquals(-1, a.netState);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(ConnectivityManager.TYPE_WIFI, a.netState);

        a.mWebViewNoNet.performClick();
        assertEquals(1, shadowWeb(a).getReloadInvocations());
        pageLoad(a, false);
        assertEquals(View.GONE, a.mWebViewNoNet.getVisibility());

        shadowWeb(a).getWebViewClient().onReceivedError(web(a), WebViewClient.ERROR_CONNECT, "error", "https://app.test/");
        assertEquals(View.VISIBLE, a.mWebViewNoNet.getVisibility());
    }
}
