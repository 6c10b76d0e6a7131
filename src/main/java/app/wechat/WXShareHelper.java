/*
 * Turns a WeChat share response into a toast: success, user cancel, or failure for every other
 * error code. init must set the activity first, because it is the toast's context.
 */
package app.wechat;

import com.myapp.app.MainActivity;
import com.myapp.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

//微信分享结果
public class WXShareHelper {

    public static MainActivity activity;

    public static void init(MainActivity act) {
        activity = act;
    }

    public static void onShareResp(BaseResp resp) {
        // Any code other than ERR_OK and ERR_USER_CANCEL, such as a denied auth or an unsupported
        // request, counts as a failure.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Utils.safeShowToast(activity, "分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Utils.safeShowToast(activity, "分享已取消");
                break;
            default:
                Utils.safeShowToast(activity, "分享失败");
                break;
        }
    }
}
