/*
 * Runs main-thread work that background code hands over as Message objects, dispatched by
 * msg.what. Worker threads in Utils post QR decode results and lists of downloaded image URIs
 * here. This handler then calls the UI code or launches the system share chooser on the main
 * looper. Codes it does not know are dropped.
 */
package app.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.myapp.app.MainActivity;
import com.myapp.utils.Utils;

import java.util.ArrayList;

import app.wechat.WXManager;

//主线程消息
public class MainHandler extends Handler {

    public MainActivity activity;

    public MainHandler(MainActivity activity) {
        // Binding to the main looper makes every message run on the UI thread, whichever thread
        // sent it.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MainActivity.MESSAGE_QRCODE:
                // obj is the decoded text. It is null when decoding failed, and onQRCodeResult
                // turns that into a failure toast.
                Utils.onQRCodeResult((String) msg.obj);
                break;
            case MainActivity.MESSAGE_WX_DOWNLOAD:
                WXManager.onDownloadImg();
                break;
            case MainActivity.MESSAGE_SHARE_DOWNLOAD: {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                // obj is the ArrayList<Uri> that Utils.downloadShareImgs builds. Another payload
                // type here would fail with a ClassCastException.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) msg.obj);
                // Lets the chosen share target read the FileProvider URIs.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(Intent.createChooser(intent, "分享"), MainActivity.REQUEST_SYSTEM_SHARE_IMGS);
                break;
            }
            case MainActivity.MESSAGE_WX_AUTH:
                WXManager.returnAuthResult();
                break;
            default:
                break;
        }
    }
}
