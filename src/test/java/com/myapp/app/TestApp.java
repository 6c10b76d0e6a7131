/*
 * Helpers shared by the screen tests. They start MainActivity from a config made of module
 * fragments plus a fixed appUrl, reach the WebView and its shadow, find and click rows in the
 * latest dialog, and build PNG, QR and data-URL images. They also serve bytes from a loopback HTTP
 * server, and await polls the main looper until results from background threads arrive.
 */
package com.myapp.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.myapp.wrap.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

//测试辅助: 用给定配置启动 App, 网页, 对话框, 本地服务器
public class TestApp {

    //modules: 追加到配置中的 JSON 片段
    public static MainActivity launch(String modules) {
        try { //FileProvider 按 authority 缓存了上一个测试的目录
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test here instead of letting the next test read a
            // stale directory.
            throw new AssertionError(e);
        }
        AppConfig.loadConfig("{\"appUrl\":\"https://app.test/\"" + (modules.isEmpty() ? "" : "," + modules) + "}");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static WebView web(MainActivity activity) {
        return (WebView) activity.webController.webView.getView();
    }

    public static ShadowWebView shadowWeb(MainActivity activity) {
        return shadowOf(web(activity));
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    //等待后台线程的结果到达主线程
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 500 rounds of 20 ms, about 10 seconds. Idling each round runs whatever
        // the background thread posted to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    //对话框里可点击的文字
    public static List<TextView> rows(Dialog dialog) {
        // Rows come out in view-tree order, so the labels follow the dialog's top-to-bottom
        // layout.
        List<TextView> rows = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), rows);
        return rows;
    }

    public static List<String> labels(Dialog dialog) {
        List<String> labels = new ArrayList<>();
        for (TextView row : rows(dialog)) {
            labels.add(row.getText().toString());
        }
        return labels;
    }

    public static void collect(View view, List<TextView> rows) {
        // Depth-first: a row is kept only if it is a TextView with a click listener, and its
        // children are searched either way.
        if (view instanceof TextView && view.hasOnClickListeners()) {
            rows.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), rows);
        }
    }

    public static void click(String label) {
        // Searches only the latest dialog and clicks the first matching row. Idling after the
        // click lets posted work run. With no match the test fails.
        for (TextView row : rows(ShadowDialog.getLatestDialog())) {
            if (row.getText().toString().equals(label)) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    public static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    //zxing 生成的二维码图片
    public static Bitmap qrCode(String text) throws Exception {
        // Each set module of the 200×200 matrix becomes a black pixel and every other pixel white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    public static String dataUrl(byte[] png) {
        // NO_WRAP keeps the Base64 on one line, as a data URL needs.
        return "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
    }

    //本地回环服务器, 返回地址
    public static String serve(final byte[] body, final long delayPerKb) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the returned URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Sends the body in 1024-byte chunks and sleeps delayPerKb ms after each: 2500
                // bytes go out as 1024, 1024 and 452. A delay of 0 sends it without pauses.
                for (int i = 0; i < body.length; i += 1024) {
                    out.write(body, i, Math.min(1024, body.length - i));
                    out.flush();
                    Thread.sleep(delayPerKb);
                }
            } catch (Exception e) {
                //客户端取消
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
