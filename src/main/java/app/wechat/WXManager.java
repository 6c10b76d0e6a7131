/*
 * Connects the app to the WeChat SDK for login, sharing and launching mini programs, and keeps all
 * of its state in static fields. init reads the app id and key from manifest metadata and
 * registers the API. Login sends an auth request. onAuthResult then exchanges the returned code
 * for a token and a user profile on a worker thread and signals MainActivity's handler with
 * MESSAGE_WX_AUTH, and returnAuthResult passes the result to the web view. Sharing stores the
 * requested content in the pending fields and shows a scene picker. Any image or icon is
 * downloaded on a worker thread that posts MESSAGE_WX_DOWNLOAD, and onDownloadImg sends whichever
 * bitmap has arrived.
 */
package app.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

import app.main.ResourceIds;

import com.dcloud.webapp.R;
import com.myapp.app.MainActivity;
import com.myapp.utils.Utils;
import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.config.LaunchMiniProgramModule;
import com.myapp.wrap.webview.WebViewInjectInterface;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WXManager {
    /**
     * Stays false until init finds a non-empty WX_APPID. While it is false, login, the share entry
     * points and sendPicture return at once.
     */
    public static boolean appEnabled;
    public static String appId = "";
    public static String appKey = "";
    /**
     * accessToken, openId, authCode and userInfoJson hold the results of the latest login. login
     * resets them to empty, and returnAuthResult reads them to build its reply.
     */
    public static String accessToken = "";
    public static String openId = "";
    public static String authCode = "";
    public static String userInfoJson = "";

    public static String getAppId() {
        return appId;
    }
    public static String getAppKey() {
        return appKey;
    }
    public static String getAuthCode() {
        return authCode;
    }

    /**
     * Stays null unless init found an app id.
     */
    public static IWXAPI wxApi;
    public static MainActivity activity;

    /**
     * The share entry points set these fields before the picker opens, and completeShare and
     * onDownloadImg use them up. A non-null image URL makes completeShare choose the image share
     * over the webpage share.
     */
    public static String pendingShareImgUrl; // 待分享图片地址
    public static String pendingShareTitle;  // 待分享标题
    public static String pendingShareDesc;   // 待分享描述
    public static String pendingShareUrl;    // 待分享链接
    public static String pendingWebIconUrl;  // 待分享图标地址
    public static String pendingShareScene;  // 待分享场景

    /**
     * The download threads write these bitmaps and onDownloadImg reads them. Each download sets
     * its own bitmap to null before it starts, so a null value afterwards means the download or
     * the decode failed.
     */
    public static Bitmap sharePic;
    public static Bitmap webIcon;

    public static MainActivity getActivity() {
        return activity;
    }

    public static boolean isAppEnabled() {
        return appEnabled;
    }

    /**
     * Must run before any other call. With a missing or empty WX_APPID it only stores the
     * activity, leaves wxApi null and leaves the class disabled.
     */
    public static void init(MainActivity act) {
        WXManager.activity = act;

        WXManager.appId = Utils.getMeta(WXManager.activity,"WX_APPID");
        if(WXManager.appId==null||WXManager.appId.isEmpty()){
            WXManager.appEnabled = false;
            return;
        }
        WXManager.appKey = Utils.getMeta(WXManager.activity,"WX_APPKEY");
        WXManager.appEnabled = true;
        // The true argument tells the SDK to check the app signature. The app must then be
        // registered under the same id.
        wxApi = WXAPIFactory.createWXAPI(activity, WXManager.appId ,true);
        wxApi.registerApp(WXManager.appId);
    }

    /**
     * Shows a toast instead of sending when WeChat is not installed. The reply comes back later
     * through onAuthResult.
     */
    public static void login() {
        if(!WXManager.isAppEnabled()) return;
        if(!wxApi.isWXAppInstalled()) {
            Utils.safeShowToast(WXManager.activity, "未安装微信");
            return;
        }
        // These are cleared so that values from an earlier login cannot reach returnAuthResult if
        // this attempt fails partway.
        WXManager.authCode = "";
        WXManager.userInfoJson = "";
        WXManager.accessToken = "";
        WXManager.openId = "";
        final SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域
        req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend,snsapi_contact";
        // 授权请求后原样带回的状态标识
        req.state = "wechat_sdk_auth";

        wxApi.sendReq(req);
    }

    /**
     * Appends the current time in epoch milliseconds to the prefix, so sendWebpage gets "webpage"
     * followed by the millisecond digits. Two calls in the same millisecond produce the same id.
     */
    public static String generateTransactionId(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }


    /**
     * A null code means the user cancelled; it becomes an empty string and is returned to the web
     * page at once. A real code either starts the token exchange or, when no app key is
     * configured, is returned as it is.
     */
    public static void onAuthResult(String code) {
        if (code != null) {
            Toast.makeText(activity, "授权成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG).show();
            code = "";
        }
        authCode = code;
        if(code.isEmpty()){
            returnAuthResult();
            return;
        }
        // The token request needs the app key as its secret. Without the key only the bare code
        // can be returned.
        if(getAppKey()==null||getAppKey().isEmpty()){
            returnAuthResult();
            return;
        }
        requestAccessToken();
    }

    public static void notifyWebViewReady(String packageName) {
        WebViewInjectInterface.instance.onWebViewReady();
    }
    /**
     * The image is not sent here. The URL waits until the user picks a scene in the dialog.
     */
    public static void shareImageViaDialog(String imgUrl) {
        if(!WXManager.isAppEnabled()) return;
        if(!wxApi.isWXAppInstalled()) {
            Utils.safeShowToast(activity, "未安装微信");
            return;
        }
        pendingShareImgUrl = imgUrl;
        showShareDialog();
    }

    /**
     * The scene argument is not stored, because the scene comes from the user's choice in the
     * dialog.
     */
    public static void queueWebpageShare(String title, String desc, String url, String scene, String icon) {
        if(!WXManager.isAppEnabled()) return;
        if(!wxApi.isWXAppInstalled()) {
            Utils.safeShowToast(activity, "未安装微信");
            return;
        }
        pendingShareTitle = title;
        pendingShareDesc = desc;
        pendingShareUrl = url;
        pendingWebIconUrl = icon;
        showShareDialog();
    }

    /**
     * Does nothing unless the app config has a launchMiniProgram module whose open flag is exactly
     * "1". A null or empty subpage opens the mini program's default page.
     */
    public static void launchMiniProgram(String originalId,String subpage) {
        LaunchMiniProgramModule miniApp = AppConfig.Instance.launchMiniProgram;
        if(miniApp==null||!miniApp.open.equals("1")){
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId;  // 填小程序原始id
		if(subpage!=null&&!subpage.isEmpty()){
			req.path = subpage;                  // 拉起小程序页面的可带参路径
		}
        // This always opens the released build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }


    /**
     * Both download threads post the same message, so each pass sends whichever bitmaps are ready.
     * After a webpage is sent, all pending webpage fields and the scene are cleared. If the icon
     * failed to load, webIcon is null and nothing is sent.
     */
    public static void onDownloadImg() {
        Log.d("WXManager", "onDownloadImg");
        if (sharePic != null) {
            sendPicture(pendingShareScene, sharePic);
        }
        if (webIcon != null) {
            sendWebpage(pendingShareTitle, pendingShareDesc, pendingShareUrl, pendingShareScene, webIcon);
            pendingShareTitle = null;
            pendingShareDesc = null;
            pendingShareUrl = null;
            pendingWebIconUrl = null;
            webIcon = null;
            pendingShareScene = null;
        }
        // The picture is cleared after every pass, so a later message from the icon thread does
        // not send it a second time.
        sharePic = null;


    }



    /**
     * Runs the code-for-token exchange on a new thread. It sends the app id, the app key as the
     * secret and the stored code. The finally block always continues to the profile step.
     */
    public static void requestAccessToken() {
        new Thread() {
            public void run() {
                try {
                    String accessTokenUrl = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                            WXManager.getAppId(), WXManager.getAppKey(), WXManager.getAuthCode());
                    Log.d("WXManager", "getAccessToekn appid:" + WXManager.getAppId());
                    URL url = new URL(accessTokenUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder jsonBuild = new StringBuilder();
                        String retJson;
                        while ((retJson = br.readLine()) != null) {
                            jsonBuild.append(retJson);
                        }
                        br.close();
                        String back = jsonBuild.toString();
                        Log.d("WXManager", "getAccessToekn back");
                        JSONObject token = new JSONObject(back);
                        // A reply without access_token leaves the token and openid empty, which
                        // makes fetchUserInfo skip the profile request.
                        if(token.has("access_token")) {//有权限时才有
                            WXManager.setAccessToken(token.getString("access_token"));
                            WXManager.setOpenId(token.getString("openid"));
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs whether the request succeeded, got a non-200 status or threw.
                    // fetchUserInfo therefore runs on this worker thread after every exchange.
                    WXManager.onAccessTokenDone();
                }


            }
        }.start();
    }
    public static void onAccessTokenDone(){
        fetchUserInfo();
    }
    public static String setOpenId(String openId) {
        WXManager.openId = openId;
        return openId;
    }
    public static String setAccessToken(String accessToken) {
        WXManager.accessToken = accessToken;
        return WXManager.accessToken;
    }
    /**
     * Called from the token thread. Every path through it, including the early return, posts
     * MESSAGE_WX_AUTH once. On a 200 reply the raw profile JSON is stored in userInfoJson.
     */
    public static void fetchUserInfo() {
        if (WXManager.accessToken == null || WXManager.accessToken.isEmpty()) {
            activity.handler.sendEmptyMessage(MainActivity.MESSAGE_WX_AUTH);
            return;
        }
        try {
            String userInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", WXManager.accessToken, WXManager.openId);
            Log.d("WXManager", "getUserInfo openid:" + WXManager.openId);
            URL url = new URL(userInfoUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder jsonBuild = new StringBuilder();
                String retJson;
                while ((retJson = br.readLine()) != null) {
                    jsonBuild.append(retJson);
                }
                br.close();
                String back = jsonBuild.toString();
                back = new String(back.getBytes("UTF-8"));
                Log.d("WXManager", "getUserInfo 111 back:" + back);
                WXManager.userInfoJson = back;
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            activity.handler.sendEmptyMessage(MainActivity.MESSAGE_WX_AUTH);
        }
    }
    /**
     * With a profile, it builds {"code","openid","access_token","userinfo"} and URL-encodes the
     * JSON text. For example, a space becomes "+" and quotes become "%22". Without a profile, only
     * the auth code goes back, and that code is empty after a cancel.
     */
    public static void returnAuthResult(){
        if(!WXManager.userInfoJson.isEmpty()) {
            JSONObject ret = new JSONObject();
            String encurl = "";
            try {
                ret.put("code", WXManager.authCode);
                ret.put("openid", WXManager.openId);
                ret.put("access_token", WXManager.accessToken);
                JSONObject userinfo = new JSONObject(WXManager.userInfoJson);
                ret.put("userinfo", userinfo);
                String url = ret.toString();
                encurl = URLEncoder.encode(url, "UTF-8");
            }catch (Exception e){
                e.printStackTrace();
            }
            WebViewInjectInterface.instance.returnWxLoginResult(encurl);
        }else {
            WebViewInjectInterface.instance.returnWxLoginResult(WXManager.authCode);
        }
    }


    /**
     * Inflates the share menu into a MenuBuilder and shows it in a dialog titled "分享到". The choice
     * is handed to shareToScene.
     */
    @SuppressLint("RestrictedApi")
    public static void showShareDialog(){
        Context context = MainActivity.instance;
        int menuId = R.menu.menu_wxshare;
        SupportMenuInflater menuInflater = new SupportMenuInflater(context);
        MenuBuilder bottomMenu = new MenuBuilder(context);
        menuInflater.inflate(menuId, bottomMenu);
        List<MenuItem> items = new ArrayList<>(bottomMenu.size());
        // Looks up each item by the resource name bottom_wxshare_btn_1 through
        // bottom_wxshare_btn_N, where N is the menu size. The menu must contain items with exactly
        // these names, because findItem on a missing id returns null.
        for (int i = 0; i < bottomMenu.size(); i++) {
            int itemId = i + 1;
            MenuItem item = bottomMenu.findItem(MainActivity.getResId("bottom_wxshare_btn_" + itemId, ResourceIds.class));
            item.setVisible(true);
            items.add(item);
        }
        l.a.a.a dialog = new l.a.a.a(context);
        dialog.a("分享到");
        dialog.b(0);
        dialog.c(0);
        dialog.a(true);
        l.a.a.c itemClickListener = new l.a.a.c() {
            @Override
            public void a(l.a.a.b item) {

                // Button 1 passes "2", which the send methods treat as a chat session. Button 2
                // passes "1", which they treat as the timeline.
                switch (item.a()) {
                    case R.id.bottom_wxshare_btn_1:
                        shareToScene("2");
                        break;
                    case R.id.bottom_wxshare_btn_2:
                        shareToScene("1");
                        break;

                }
            }
        };
        dialog.a(bottomMenu, itemClickListener);
        dialog.a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clearing the image URL keeps a cancelled image from being shared by the next
                // completeShare. The decor bar is set up again after the dialog closes.
                pendingShareImgUrl = null;
                MainActivity.instance.setupDecorBar();
            }
        });
        dialog.a();
    }



    public static void shareToScene(String weChatPictureScene) {
        completeShare(weChatPictureScene);
    }


    /**
     * Decodes a data: URL from its base64 part, or fetches any other URL with a 5-second connect
     * timeout. It always posts MESSAGE_WX_DOWNLOAD at the end, leaving sharePic null when the
     * result is unusable.
     */
    public static void downloadShareImg(String shareImageUrl) {
        sharePic = null;
        Log.d("WXManager", "downloadShareImg url:" + shareImageUrl);
        new Thread() {
            @Override
            public void run() {

                try {
                    if (shareImageUrl.startsWith("data:")) {
                        String base64 = shareImageUrl.substring(shareImageUrl.indexOf(","));
                        Log.d("WXManager", "decodeQRCodeFromUrl base64:" + base64);

                        byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
                        WXManager.setSharePic(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                    } else {
                        URL urlBase = new URL(shareImageUrl);
                        HttpURLConnection conn = (HttpURLConnection) urlBase.openConnection();
                        conn.setConnectTimeout(5 * 1000);
                        conn.setRequestMethod("GET");
                        int code = conn.getResponseCode();
                        // A non-200 status leaves sharePic null, because it was cleared before
                        // this thread started.
                        if (code == 200) {
                            InputStream in = conn.getInputStream();
                            WXManager.setSharePic(BitmapFactory.decodeStream(in));
                            in.close();
                        }
                        conn.disconnect();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    WXManager.setSharePic(null);
                } finally {
                    getActivity().handler.sendEmptyMessage(MainActivity.MESSAGE_WX_DOWNLOAD);
                }


            }
        }.start();
    }

    public static Bitmap setSharePic(Bitmap bitmap) {
        sharePic = bitmap;
        return bitmap;
    }


    /**
     * Works like downloadShareImg but fills webIcon, which onDownloadImg turns into a webpage
     * share.
     */
    public static void downloadWebIcon(String webImgIcon) {
        webIcon = null;
        Log.d("WXManager", "downloadWebImgIcon url:" + webImgIcon);
        new Thread() {
            @Override
            public void run() {

                try {
                    if (webImgIcon.startsWith("data:")) {
                        String base64 = webImgIcon.substring(webImgIcon.indexOf(","));
                        Log.d("WXManager", "decodeQRCodeFromUrl base64:" + base64);

                        byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
                        setWebIcon(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                    } else {
                        URL urlBase = new URL(webImgIcon);
                        HttpURLConnection conn = (HttpURLConnection) urlBase.openConnection();
                        conn.setConnectTimeout(5 * 1000);
                        conn.setRequestMethod("GET");
                        int code = conn.getResponseCode();
                        if (code == 200) {
                            InputStream in = conn.getInputStream();
                            setWebIcon(BitmapFactory.decodeStream(in));
                            in.close();
                        }
                        conn.disconnect();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    setWebIcon(null);
                } finally {
                    getActivity().handler.sendEmptyMessage(MainActivity.MESSAGE_WX_DOWNLOAD);
                }


            }
        }.start();
    }

    public static Bitmap setWebIcon(Bitmap bitmap) {
        webIcon = bitmap;
        return bitmap;
    }

    /**
     * Tries PNG first. If the result is over maxSize, it tries JPEG at quality 100, 90 and so on
     * down to 20, stopping at the first result that fits. The loop ends when quality reaches 10,
     * so the result can still be larger than maxSize.
     */
    public static byte[] compressBitmap(Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int size = baos.toByteArray().length;
        int quality = 100;
        while (size > maxSize && quality!=10) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
            size = baos.toByteArray().length;
        }
        return baos.toByteArray();
    }

    /**
     * Scales the picture down to at most 800 pixels wide and makes a 150-pixel-wide thumbnail of
     * at most 32 KB. It sends to the timeline for scene "1" and to a chat session for anything
     * else.
     */
    public static void sendPicture(String scene, Bitmap picture) {
        if(!WXManager.isAppEnabled()) return;
        if(!wxApi.isWXAppInstalled()) {
            Utils.safeShowToast(activity, "未安装微信");
            return;
        }


        Log.i("WXManager", "********** begin doSharePic ********** ");
        int picHeight, picWidth;
        picWidth = picture.getWidth();
        picHeight = picture.getHeight();

        int maxWidth = 800; // 最大宽度
        // For example, a 1600x1200 picture becomes 800 by 1200*800/1600 = 600.
        if (picWidth > maxWidth) {
            Log.i("WXManager", "********** picWidth > " + maxWidth + " scale the image ********** ");
            picture = Bitmap.createScaledBitmap(picture, maxWidth, picHeight * maxWidth / picWidth, true);
        }
        WXImageObject imgObj = new WXImageObject(picture);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        int thumbWidth = 150; // 缩略图宽度
        // The original dimensions are used here, so the aspect ratio is kept. For 1600x1200 the
        // thumbnail is 150 by 1200*150/1600 = 112.
        int thumbHeight = picHeight * thumbWidth / picWidth;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(picture, thumbWidth, thumbHeight, true);
        picture.recycle();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int maxSize = 32 * 1024; // 最大大小（字节）

        // 第一次尝试用 JPEG 压缩
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

        // 如果 JPEG 还是太大，改用 PNG
        if (out.size() > maxSize) {
            // When JPEG at quality 100 is over 32 KB, PNG is tried next. If PNG also fails to fit,
            // the loop below goes back to JPEG.
            out = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each pass lowers the quality by 12, trying 88, 76, 64, 52, 40, 28 and finally 16. The
        // last result is used even if it is still over the limit.
        int quality = 100; // 初始质量
        while (out.size() > maxSize && quality > 16) {
            quality -= 12;
            out = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        msg.thumbData = out.toByteArray();
        thumbBmp.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = "WECHAT_SHARE_IMAGE";
        req.message = msg;
        req.scene = scene.equals("1") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (wxApi != null) {
            wxApi.sendReq(req);
        } else {
            Log.i("WeChatManager", "********** no weChatapi ********** ");
        }
    }

    /**
     * The thumbnail must be non-null and have a non-zero width. It is scaled to 150 pixels wide,
     * for example 300x200 becomes 150x100, and then compressed to about 32 KB. A scene of "1"
     * means the timeline; anything else means a chat session.
     */
    public static void sendWebpage(String title, String desc, String url, String scene, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

// 创建微信消息对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

// 显式设置缩略图
        thumb = Bitmap.createScaledBitmap(thumb, 150, thumb.getHeight() * 150 / thumb.getWidth(), true);
        byte[] thumbBuffer = compressBitmap(thumb, 32 * 1024);
        msg.thumbData = thumbBuffer;

// 构造发送请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransactionId("webpage");
        req.message = msg;
        req.scene = scene.equals("1") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

// 发送请求
        wxApi.sendReq(req);
    }



    /**
     * A pending image takes priority. It records the scene and starts the download, and the send
     * happens later in onDownloadImg. A webpage with an icon URL works the same way through
     * downloadWebIcon. A webpage without an icon is sent at once with the bundled thumbnail.
     */
    public static void completeShare(String weChatPictureScene) {
        if (pendingShareImgUrl != null) {
            pendingShareScene = weChatPictureScene;
            downloadShareImg(pendingShareImgUrl);
            pendingShareImgUrl = null;
        } else {
            if (pendingShareTitle != null) {
                if(pendingWebIconUrl!=null&&!pendingWebIconUrl.isEmpty()){
                    pendingShareScene = weChatPictureScene;
                    downloadWebIcon(pendingWebIconUrl);
                    pendingWebIconUrl = null;
                }else {
                    // The bundled share_img drawable is used as the thumbnail when no icon URL was
                    // given.
                    Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_img);
                    sendWebpage(pendingShareTitle, pendingShareDesc, pendingShareUrl, weChatPictureScene, thumb);
                    pendingShareTitle = null;
                    pendingShareDesc = null;
                    pendingShareUrl = null;
                    pendingWebIconUrl = null;
                }
            }
        }
    }



}
