/*
 * Sends each connectivity broadcast to the listener held in MainActivity.netChangeListener, with
 * the current network state from NetUtil. A broadcast is dropped when no listener is set.
 */
package com.myapp.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.myapp.app.MainActivity;

import app.network.NetUtil;

//网络变化广播
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetChangeListener {
        void onNetChange(int netType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainActivity.netChangeListener != null) {
            // Passes -1 for no network, otherwise a ConnectivityManager.TYPE_* value.
            MainActivity.netChangeListener.onNetChange(NetUtil.getNetWorkState(context));
        }
    }
}
