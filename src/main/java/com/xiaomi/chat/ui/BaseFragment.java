package com.xiaomi.chat.ui;

/**
 * Base of the chat screens' fragments over the legacy shop's: when the network comes back, the
 * screen's loader reloads unless the screen turned that off.
 */
public class BaseFragment extends com.xiaomi.shop.ui.BaseFragment {
    private boolean mNeedReload = true;

    public void setNeedReload(boolean needReload) {
        mNeedReload = needReload;
    }

    @Override
    protected void onNetworkConnected(int networkType) {
        if (mNeedReload && mLoader != null) {
            mLoader.reload();
        }
    }
}
