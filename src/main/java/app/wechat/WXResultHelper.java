/*
 * Routes WeChat SDK callbacks to the right place. Login responses go to WXAuthHelper, and every
 * other response type goes to WXShareHelper.
 */
package app.wechat;

import android.content.Intent;

import com.myapp.app.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

//微信返回结果: 分发给登录或分享
public class WXResultHelper {

    public static MainActivity activity;

    public static final IWXAPIEventHandler handler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            // Only SENDAUTH is treated as login, so any other command type is handled as a share
            // result.
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                WXAuthHelper.onAuthResp((SendAuth.Resp) resp);
            } else {
                WXShareHelper.onShareResp(resp);
            }
        }
    };

    public static void init(MainActivity act) {
        activity = act;
    }

    //处理微信返回的 intent
    public static boolean handleIntent(Intent intent) {
        // Returns false when the API is not registered or the intent is null. Otherwise it returns
        // the SDK's own result.
        return WXManager.wxApi != null && intent != null && WXManager.wxApi.handleIntent(intent, handler);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not used; only the data intent is passed to the SDK.
        handleIntent(data);
    }
}
