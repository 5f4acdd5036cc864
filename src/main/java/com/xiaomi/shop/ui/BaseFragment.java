/*
 * Gives each screen fragment a loader slot, a handler and a network-return hook. A connectivity
 * receiver is registered only between onResume and onPause. Subclasses override onNetworkConnected
 * to react when the network comes back.
 */
package com.xiaomi.shop.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.xiaomi.shop.loader.BaseLoader;

/** Base of the legacy screens' fragments: the screen's loader and a main-thread handler. */
public class BaseFragment extends Fragment {
    protected BaseLoader mLoader;
    protected Handler mHandler = new Handler();

    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // CONNECTIVITY_ACTION is sticky, so registering in onResume delivers the last state at
            // once. Skipping that initial delivery means only a change reported while the screen
            // is shown calls the hook.
            if (info != null && info.isConnected() && !isInitialStickyBroadcast()) {
                onNetworkConnected(info.getType());
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        // Unregistering here keeps registrations paired one to one with the registration in
        // onResume.
        getActivity().unregisterReceiver(mNetworkReceiver);
        super.onPause();
    }

    /** Told when the network comes back while the screen is shown (type as ConnectivityManager's). */
    protected void onNetworkConnected(int networkType) {
    }
}
