/*
 * Reports the current connectivity as one int.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * ConnectivityManager.TYPE_* values are 0 or more, so -1 cannot be confused with a real type.
     */
    public static final int NETWORK_NONE = -1;

    //-1 无网络, 否则为连接类型
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not yet connected all count
        // as no network.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // A ConnectivityManager.TYPE_* value, for example TYPE_WIFI (1) or TYPE_MOBILE (0).
        return info.getType();
    }
}
