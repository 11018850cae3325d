/*
 * On each connectivity broadcast, asks ConnectivityManager for the active network and passes
 * connected-or-not to the single static listener, if one is set.
 */
package com.sytenia.lite.win.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION; tells the listener whether a network is
 * connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Set through MyApplication.setCallback by the screen in front.
     */
    public static ConnectivityListener listener;

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which counts as not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        // With no listener set, the broadcast is dropped and no state is kept for later.
        if (listener != null) {
            listener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
