/*
 * Video interceptor that checks the network before playback and reports by toast. intercept
 * registers itself as a listener on the view; it returns false on Wi-Fi and on mobile data, and
 * true with a toast when offline or when the state is unknown. The flag for accepting mobile
 * playback is kept locally and also copied to the MiVideoPlayingManager for the group when that
 * manager exists, so the data warning is not repeated. Listener callbacks restart the view on a
 * switch to Wi-Fi and warn on a switch to mobile data.
 */
package com.xiaomi.mishoplivelib.player;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayingManager;
import com.xiaomi.shop.lib.video2.intercept.MiAbstractVideoInterceptor;
import com.xiaomi.shop.lib.video2.uitls.NetworkState;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.ToastUtil;

public class ToastNetInterceptor extends MiAbstractVideoInterceptor {


    private Context mContext;
    /**
     * Local acceptance of playback over mobile data; it starts false and becomes true after the
     * first warning.
     */
    private boolean isAcceptMobilePlay;
    /**
     * Stored by intercept so that network-change events can restart this view.
     */
    private MiVideoPlayerView mVideoPlayerView;


    public ToastNetInterceptor(Context context) {
        mContext = context;
        isAcceptMobilePlay = false;
    }

    public ToastNetInterceptor(Context context, String groupID) {
        this(context);
        setGroupID(groupID);
    }

    @Override
    public boolean intercept(MiVideoPlayerView mMiVideoPlayerView) {
        mVideoPlayerView = mMiVideoPlayerView;
        // Added on each intercept call; equals and hashCode below make all instances of this class
        // compare equal.
        mVideoPlayerView.addPlayStateChangeOrEventListener(this);
        // State codes follow the case labels: 0 no network, 1 Wi-Fi, 2 mobile data.
        int state = NetworkState.getCurrentState(mMiVideoPlayerView.getContext());
        switch (state) {
            case 0: // 未联网
                return showNoneTipsView(mMiVideoPlayerView);
            case 1: // wifi
                return false;
            case 2: // 数据网络
                return showMobileTipsView();
            default: // 未知
                break;
        }
        // Unknown states reach this line and give true, the same result as offline.
        return true;
    }

    // 显示无网络视图
    private boolean showNoneTipsView(MiVideoPlayerView mMiVideoPlayerView) {
        ToastUtil.show(mContext.getString(R.string.mi_video_warning_without_network));
        return true;
    }

    // 显示流量提醒
    private boolean showMobileTipsView() {
        // Always returns false, so mobile data never blocks; the toast appears only while neither
        // flag accepts mobile playback, and the flag set afterwards keeps later calls silent.
        if (isAcceptMobilePlay()) {
            return false;
        }
        notifyUserInfo();
        modifyAcceptMobilePlay(true);
        return false;
    }

    private void notifyUserInfo() {
        ToastUtil.show("当前非WiFi环境,请注意流量消耗");
    }


    private boolean isAcceptMobilePlay() {
        // An empty group ID selects the default manager, otherwise the manager for that group;
        // playback counts as accepted if either the local flag or the manager's flag is set.
        boolean isExist = TextUtils.isEmpty(mGroupID) ? MiVideoPlayingManager.isInstanceExist() : MiVideoPlayingManager.isInstanceExist(mGroupID);
        if (isExist) {
            MiVideoPlayingManager playingManager = TextUtils.isEmpty(mGroupID) ? MiVideoPlayingManager.getInstance() : MiVideoPlayingManager.getInstance(mGroupID);
            return isAcceptMobilePlay || playingManager.isAcceptMobilePlay();
        }
        return isAcceptMobilePlay;
    }

    private void modifyAcceptMobilePlay(boolean isMobilePlay) {
        // The local flag is set first so it holds even when there is no manager to copy into.
        isAcceptMobilePlay = isMobilePlay;
        boolean isExist = TextUtils.isEmpty(mGroupID) ? MiVideoPlayingManager.isInstanceExist() : MiVideoPlayingManager.isInstanceExist(mGroupID);
        if (isExist) {
            MiVideoPlayingManager playingManager = TextUtils.isEmpty(mGroupID) ? MiVideoPlayingManager.getInstance() : MiVideoPlayingManager.getInstance(mGroupID);
            playingManager.setAcceptMobilePlay(isMobilePlay);
        }
    }

    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... values) {
        if (event == MiVideoPlayerView.EVENT.RELEASE) {
            return false;
        }
        if (event == MiVideoPlayerView.EVENT.NET_STATE_CHANGE) {
            if (mVideoPlayerView != null) {
                // values holds the old and the new network state as ints, in that order, with the
                // codes used in intercept; e.g. old 2 and new 1 restart the view through
                // stateStart.
                int oldState = (int) values[0];
                int state = (int) values[1];
                // 切换到wifi
                if (state == 1 && oldState != 1) {
                    mVideoPlayerView.stateStart();
                    return false;
                }
                // 切换到数据网络
                if (state == 2 && oldState != 2) {
                    // Warns on every switch to mobile data, unlike intercept, which stays silent
                    // once playback is accepted.
                    notifyUserInfo();
                    modifyAcceptMobilePlay(true);
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE state) {
        // Only an error with no connection shows the no-network toast; other errors pass silently.
        if ( state == MiVideoPlayerView.STATE.ERROR && !NetworkUtil.isNetWorkConnected(mContext)) {
            ToastUtil.show(mContext.getString(R.string.mi_video_warning_without_network));
        }
    }

    @Override
    public int hashCode() {
        // Every instance hashes to the class name's hash, matching equals, which compares only the
        // class.
        return getClass().getName().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return obj.getClass().getName().equals(this.getClass().getName());
    }

}
