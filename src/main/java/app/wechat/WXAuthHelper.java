/*
 * Passes WeChat login results to WXManager on the UI thread. init must store the activity before
 * any response arrives.
 */
package app.wechat;

import com.myapp.app.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

//微信登录结果
public class WXAuthHelper {

    public static MainActivity activity;

    public static void init(MainActivity act) {
        activity = act;
    }

    public static void onAuthResp(final SendAuth.Resp resp) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the auth code only on ERR_OK. Cancel, deny and error all pass null.
                WXManager.onAuthResult(resp.errCode == BaseResp.ErrCode.ERR_OK ? resp.code : null);
            }
        });
    }
}
