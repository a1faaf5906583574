/*
 * Forwards every broadcast it receives to the listener without looking at the intent. Which
 * actions reach it therefore depends only on the filter it is registered with.
 */
package com.zenrafen.live.fuzz.utils.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Play Store's "purchases updated" broadcast
 * (com.android.vending.billing.PURCHASES_UPDATED) and tells the listener, which queries the inventory again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}
