/*
 * Static helpers used across the app. Button action codes go from config ButtonItems to
 * MainActivity calls. The helpers also read manifest meta-data, show toasts from any thread, and
 * download bytes over HTTP or from data: URLs. Image helpers build on that download step. They
 * save to the gallery, share through FileProvider URIs, and decode QR codes. Each runs on a new
 * thread and hands results back through MainActivity.handler, the main looper, or a toast. Most
 * helpers use MainActivity.instance, so it must be set before they run.
 */
package com.myapp.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.myapp.app.MainActivity;
import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.config.ButtonItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    //按钮动作
    public static final String ACTION_NONE = "0";
    /**
     * Action codes are strings because they come from config. doBtnAction and checkButtonItemOpen
     * compare them as exact strings.
     */
    public static final String ACTION_HOME = "1";
    public static final String ACTION_BACK = "2";
    public static final String ACTION_FORWARD = "3";
    public static final String ACTION_RELOAD = "4";
    public static final String ACTION_DRAWER = "5";
    public static final String ACTION_LOAD_URL = "6";
    public static final String ACTION_OPEN_WEB = "7";
    public static final String ACTION_SCAN = "8";
    /**
     * These codes open UI modules, so checkButtonItemOpen also checks that the module is switched
     * on.
     */
    public static final String ACTION_DROPDOWN = "97";
    public static final String ACTION_BOTTOM_DIALOG = "98";

    //application 的 meta-data, 不存在时返回 ""
    public static String getMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return "";
            }
            // String.valueOf also covers non-string meta values. For example, an integer 5 becomes
            // "5".
            return String.valueOf(metaData.get(key));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //任意线程显示 toast
    public static void safeShowToast(final Context context, final String msg) {
        // Toast must be created on the main thread. Calls from other threads are posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //在系统浏览器打开
    public static void doOpenWeb(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            safeShowToast(context, "没有可以打开链接的应用");
        }
    }

    //二维码识别结果: 网址在 App 内打开, 其他内容提示
    public static void onQRCodeResult(String result) {
        MainActivity activity = MainActivity.instance;
        if (result == null || result.isEmpty()) {
            safeShowToast(activity, "解析二维码失败");
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            activity.loadUrl(result);
        } else {
            safeShowToast(activity, result);
        }
    }

    //下载网络图片或解码 data: 地址
    public static byte[] downloadBytes(String url) throws Exception {
        // Decodes everything after the first comma, for example the payload of
        // "data:image/png;base64,<payload>". Without a comma, indexOf gives -1, so the whole
        // string is decoded.
        if (url.startsWith("data:")) {
            return Base64.decode(url.substring(url.indexOf(",") + 1), Base64.DEFAULT);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect timeout is 5 s and read timeout is 10 s. Timeouts and HTTP error statuses come
        // back as exceptions from getInputStream.
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(10 * 1000);
        try (InputStream is = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Stops when read returns -1 at end of stream.
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs even when the request fails, so the connection is always released.
            conn.disconnect();
        }
    }

    public static Bitmap downloadBitmap(String url) throws Exception {
        byte[] data = downloadBytes(url);
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    //图片下载到缓存目录, 返回可分享的 uri
    public static Uri downloadShareFile(Context context, String url, int index) throws Exception {
        File dir = new File(context.getFilesDir(), "share");
        // The result of mkdirs is not checked. A directory that already exists is fine.
        dir.mkdirs();
        // The index sets the file name, for example index 2 gives share_2.png. An existing file
        // with that name is overwritten. The extension is always .png, whatever the content.
        File file = new File(dir, "share_" + index + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(downloadBytes(url));
        }
        // The authority must match a FileProvider declared for this package whose paths cover
        // files/share. Otherwise getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    //下载多张图片后系统分享
    public static void downloadShareImgs(final List<String> urls) {
        final MainActivity activity = MainActivity.instance;
        // Network I/O cannot run on the main thread, so the work runs on a new thread.
        new Thread() {
            @Override
            public void run() {
                ArrayList<Uri> uris = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    try {
                        uris.add(downloadShareFile(activity, urls.get(i), i));
                    } catch (Exception e) {
                        Log.w("Utils", "downloadShareImgs failed: " + urls.get(i), e);
                    }
                }
                if (uris.isEmpty()) {
                    safeShowToast(activity, "图片下载失败");
                    return;
                }
                // Gives the URI list to MainHandler, which opens the chooser on the main thread.
                Message msg = Message.obtain(activity.handler, MainActivity.MESSAGE_SHARE_DOWNLOAD, uris);
                activity.handler.sendMessage(msg);
            }
        }.start();
    }

    //保存图片到相册
    public static void saveUrlToPicture(final String url) {
        final MainActivity activity = MainActivity.instance;
        new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = downloadBitmap(url);
                    // The title comes from the current time in milliseconds. insertImage returns
                    // null on failure, which the next line reports.
                    String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                            "img_" + System.currentTimeMillis(), null);
                    safeShowToast(activity, saved != null ? "图片已保存到相册" : "保存失败");
                } catch (Exception e) {
                    e.printStackTrace();
                    safeShowToast(activity, "保存失败");
                }
            }
        }.start();
    }

    //识别图片中的二维码, 结果通过 MainHandler 返回
    public static void decodeQRCodeFromUrl(final String url) {
        final MainActivity activity = MainActivity.instance;
        new Thread() {
            @Override
            public void run() {
                // Stays null on any failure. The message is still sent, so MainHandler always
                // reports a result.
                String text = null;
                try {
                    Bitmap bitmap = downloadBitmap(url);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int[] pixels = new int[width * height];
                    // Copies the ARGB pixels row by row, which is the format RGBLuminanceSource
                    // expects.
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
                    // MultiFormatReader tries every barcode format it supports, not only QR. When
                    // nothing is found it throws, and text stays null.
                    text = new MultiFormatReader().decode(binaryBitmap).getText();
                } catch (Exception e) {
                    Log.w("Utils", "decodeQRCodeFromUrl failed", e);
                }
                // Sent from the worker thread; MainHandler handles it on the main thread.
                activity.handler.sendMessage(Message.obtain(activity.handler, MainActivity.MESSAGE_QRCODE, text));
            }
        }.start();
    }

    public static boolean copyToClipboard(String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) MainActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            // Any failure, such as a missing activity instance, returns false instead of throwing.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //系统分享单张图片
    public static void systemShareImg(final Context context, final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Uses index 0, so it writes share_0.png, the same file name the first image
                    // of a batch share uses.
                    final Uri uri = downloadShareFile(context, url, 0);
                    // The chooser must start on the main thread, so the download result is posted
                    // there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            MainActivity.instance.startActivityForResult(Intent.createChooser(intent, "分享"), MainActivity.REQUEST_SYSTEM_SHARE_IMG);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    safeShowToast(context, "图片下载失败");
                }
            }
        }.start();
    }

    //按钮是否显示: 动作指向的模块需已打开
    public static boolean checkButtonItemOpen(ButtonItem item) {
        // A null item or an empty action code means the button is hidden.
        if (item == null || item.action.isEmpty()) {
            return false;
        }
        AppConfig config = AppConfig.Instance;
        switch (item.action) {
            case ACTION_DRAWER:
                // Only an open value of "1" counts as switched on; a null module hides the button.
                return config.drawer != null && config.drawer.open.equals("1");
            case ACTION_DROPDOWN:
                return config.dropdownBar != null && config.dropdownBar.open.equals("1");
            case ACTION_BOTTOM_DIALOG:
                return config.bottomBar != null && config.bottomBar.open.equals("1");
            default:
                // Every other code, including unknown ones, is treated as always available.
                return true;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //执行按钮动作
    public static void doBtnAction(MainActivity activity, ButtonItem item, String param) {
        // Codes not matched here, such as "0", do nothing.
        switch (item.action) {
            case ACTION_HOME:
                activity.loadMainPage();
                break;
            case ACTION_BACK:
                activity.goBack();
                break;
            case ACTION_FORWARD:
                activity.goForward();
                break;
            case ACTION_RELOAD:
                activity.reload();
                break;
            case ACTION_DRAWER:
                activity.toggleSlideMenu();
                break;
            case ACTION_LOAD_URL:
                activity.loadUrl(item.url);
                break;
            case ACTION_OPEN_WEB:
                doOpenWeb(activity, item.url);
                break;
            case ACTION_SCAN:
                activity.openScanQRCode();
                break;
            case ACTION_DROPDOWN:
                // param is only used by the dropdown action.
                activity.toggleMenuDown(param);
                break;
            case ACTION_BOTTOM_DIALOG:
                activity.showBottomDialog();
                break;
            default:
                break;
        }
    }

    public static String getPackageName() {
        return MainActivity.instance.getPackageName();
    }

    public static String getVersionName() {
        try {
            return MainActivity.instance.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    //GET 请求, 任何失败返回 ""
    public static String httpGetString(String url) {
        try {
            // The response is decoded as UTF-8. A failure and an empty body both give "", so
            // callers cannot tell them apart.
            return new String(downloadBytes(url), "UTF-8");
        } catch (Exception e) {
            Log.w("Utils", "httpGetString failed: " + url);
            return "";
        }
    }
}
