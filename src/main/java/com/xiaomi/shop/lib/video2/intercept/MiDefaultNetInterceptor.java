/*
 * Blocks video playback based on network state and shows an overlay with a retry or continue
 * button. intercept stores the player and registers this object as its listener. It then checks
 * the current network: WiFi passes, no network shows the no-network overlay, and mobile data shows
 * a warning unless mobile play was accepted. Later network-change events and play-state callbacks
 * add, refresh or remove the same overlay and resume or pause the player. The accept-mobile flag
 * is shared with the MiVideoPlayingManager of the same group ID, or the default manager when the
 * ID is empty.
 */
package com.xiaomi.shop.lib.video2.intercept;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayingManager;
import com.xiaomi.shop.lib.video2.uitls.NetworkState;
import com.xiaomi.shop.lib.video2.view.VideoErrorView;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.NetworkUtil;

/**
 * 功能：视频播放的网络拦截器
 */


public class MiDefaultNetInterceptor extends MiAbstractVideoInterceptor {

    private Context mContext;
    private boolean isAcceptMobilePlay; // 是否接受移动网络播放
    private DefaultInterceptorView mInterceptorView;
    /**
     * Player passed to the last intercept call. It stays null until then, which is why the button
     * callbacks and setView check it.
     */
    private MiVideoPlayerView mVideoPlayerView;

    public MiDefaultNetInterceptor(Context context){
        super();
        this.mContext = context;
        this.isAcceptMobilePlay = false;
        mInterceptorView = new DefaultInterceptorView(context);
    }

    /**
     * @param groupID 分组ID，普通模式可以不传
     */
    public MiDefaultNetInterceptor(Context context, String groupID){
        this(context);
        setGroupID(groupID);
    }

    // 拦截器的回调的能力Ability
    private InterceptorAbility mInterceptorAbility = new InterceptorAbility() {
        // Called by the retry button after a no-network or play error. It removes the overlay and
        // calls start on the player.
        @Override
        public void retryPlay() {
            if(mVideoPlayerView == null) {
                return;
            }
            hideErrorView(mVideoPlayerView);
            mVideoPlayerView.start();
        }

        // Called by the continue button on the mobile warning. Acceptance is stored first, so
        // later mobile checks in intercept and on network change let playback through.
        @Override
        public void continuePlayWithMobileNet() {
            if(mVideoPlayerView == null) {
                return;
            }
            modifyAcceptMobilePlay(true);
            hideErrorView(mVideoPlayerView);
            mVideoPlayerView.start();
        }
    };

    /**
     * Actions the overlay buttons call back into. The interceptor passes its own implementation to
     * each show method.
     */
    public interface InterceptorAbility {
        void retryPlay();
        void continuePlayWithMobileNet();
    }

    /**
     * 是否需要拦截操作
     * @param viewManager
     * @return
     */
    @Override
    public boolean intercept(MiVideoPlayerView viewManager) {
        this.mVideoPlayerView = viewManager;
        // Registering here lets onPlayerViewEvent and onPlayStateChanged follow this player after
        // the first check.
        this.mVideoPlayerView.addPlayStateChangeOrEventListener(this); // 设置状态和事件的监听，选择性做某些事情
        // 0：无网络，1：WIFI，2：移动网络
        switch (NetworkState.getCurrentState(viewManager.getContext())) {
            case 0:
                return showNoneTipsView(viewManager);
            case 1:
                return false;
            case 2:
                return showMobileTipsView();
            // Any other value from NetworkState blocks playback without showing an overlay.
            default:
                return true;
        }
    }

    /**
     * 添加无网络提示View
     */
    private boolean showNoneTipsView(MiVideoPlayerView viewManager) {
        addErrorView(viewManager);
        mInterceptorView.showNoNet(mInterceptorAbility);
        return  true;
    }

    /**
     * 添加移动网络提示View
     */
    private boolean showMobileTipsView() {
        // Once mobile play is accepted, locally or in the group's manager, mobile data is treated
        // like WiFi and nothing is shown.
        if(isAcceptMobilePlay()) {
            return false;
        } else {
            addErrorView(mVideoPlayerView);
            mInterceptorView.showUsingMobile(mInterceptorAbility);
            return true;
        }
    }

    /**
     * 是否接收移动网络播放，若对应分组的MiVideoPlayingManager实例存在，则合并其设置
     * @return
     */
    public boolean isAcceptMobilePlay() {
        // The two flags are OR-ed, so the manager can add acceptance but not take it back. Local
        // false with manager true gives true, and local true with manager false still gives true.
        MiVideoPlayingManager instance = null;
        boolean isExist = false;
        if(TextUtils.isEmpty(mGroupID)) {
            isExist = MiVideoPlayingManager.isInstanceExist();
        } else {
            isExist = MiVideoPlayingManager.isInstanceExist(mGroupID);
        }
        // 如果实例存在，则需要合并处理。通过下面或条件来确定
        if(isExist) {
            if(TextUtils.isEmpty(mGroupID)) {
                instance = MiVideoPlayingManager.getInstance();
            } else {
                instance = MiVideoPlayingManager.getInstance(mGroupID);
            }
            return this.isAcceptMobilePlay || instance.isAcceptMobilePlay();
        } else {
            return this.isAcceptMobilePlay;
        }
    }

    /**
     * 修改是否接受移动网络播放，并同步到对应的MiVideoPlayingManager实例
     * @param isAcceptMobilePlay
     */
    private void modifyAcceptMobilePlay(boolean isAcceptMobilePlay) {
        // Writes the local flag and, when a manager exists for the group, the manager's flag too.
        // Interceptors created later for the same group then read it through isAcceptMobilePlay.
        this.isAcceptMobilePlay = isAcceptMobilePlay;
        MiVideoPlayingManager instance = null;
        boolean isExist = false;
        if(TextUtils.isEmpty(mGroupID)) {
            isExist = MiVideoPlayingManager.isInstanceExist();
        } else {
            isExist = MiVideoPlayingManager.isInstanceExist(mGroupID);
        }
        if(isExist) {
            if(TextUtils.isEmpty(mGroupID)) {
                instance = MiVideoPlayingManager.getInstance();
            } else {
                instance = MiVideoPlayingManager.getInstance(mGroupID);
            }
            instance.setAcceptMobilePlay(isAcceptMobilePlay);
        }
    }

    private void addErrorView(MiVideoPlayerView viewManager) {

        // An Android view can have only one parent, so the overlay is detached from any earlier
        // player before being added to this one.
        if(mInterceptorView.getParent() != null) {
            ((ViewGroup)mInterceptorView.getParent()).removeView(mInterceptorView);
        }

        viewManager.addView(mInterceptorView);
        // The overlay is attached blank. Callers then call one of the show methods to fill it.
        mInterceptorView.hideView();
    }

    private void hideErrorView(MiVideoPlayerView viewManager) {
        mInterceptorView.hideView();
        viewManager.removeView(mInterceptorView);
    }

    /**
     * 监听播放器View中的事件，用来处理拦截器的内部逻辑
     * @param event
     * @param obj
     * @return
     */
    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... obj) {
        // Release only clears the message. The overlay stays attached until hideErrorView or the
        // next addErrorView.
        if(event == MiVideoPlayerView.EVENT.RELEASE) {
            mInterceptorView.hideView();
        } else if(event == MiVideoPlayerView.EVENT.NET_STATE_CHANGE && mVideoPlayerView != null) {

            // Expects the previous and current states as two Integer arguments, in the same 0
            // none, 1 WiFi, 2 mobile codes as intercept.
            int preNetState = (int) obj[0];
            int curNetState = (int) obj[1];

            // Only a change into WiFi resumes, and WiFi to WiFi does nothing. Mobile is checked on
            // every event whose current state is 2, and losing the network (0) is not handled
            // here. Example: prev 2, cur 1 hides the overlay and calls stateStart.
            if(curNetState == 1 && preNetState != 1) {
                hideErrorView(mVideoPlayerView);
                mVideoPlayerView.stateStart();
            } else if(curNetState == 2) {
                if(isAcceptMobilePlay()) {
                    hideErrorView(mVideoPlayerView);
                    mVideoPlayerView.stateStart();
                } else {
                    // Without acceptance the player is paused and the mobile warning stays until
                    // the user taps continue.
                    addErrorView(mVideoPlayerView);
                    mVideoPlayerView.statePause();
                    mInterceptorView.showUsingMobile(mInterceptorAbility);
                }
            }
        }
        return false;
    }

    /**
     * 播放状态回调，出错时显示错误提示，开始播放时隐藏
     * @param curState
     */
    @Override
    public void onPlayStateChanged(final MiVideoPlayerView.STATE curState) {
        // View changes are posted to the UI thread so they run there, whatever thread reports the
        // state.
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // On error the message depends on connectivity at that moment: connected gives the
                // play-error text, otherwise the no-network text. Both buttons retry.
                if (curState == MiVideoPlayerView.STATE.ERROR ) {
                    addErrorView(mVideoPlayerView);
                    if (NetworkUtil.isNetWorkConnected(mContext)) {
                        mInterceptorView.showPlayError(mInterceptorAbility);
                    } else {
                        mInterceptorView.showNoNet(mInterceptorAbility);
                    }
                } else if (curState == MiVideoPlayerView.STATE.PLAYING) {
                    // Reaching PLAYING removes any overlay, for example after a retry succeeds.
                    hideErrorView(mVideoPlayerView);
                }
            }
        });
    }

    /**
     * 用同类来比较，区分是不是同一个拦截器
     * @return
     */
    @Override
    public int hashCode() {
        return this.getClass().getName().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances of exactly this class are equal, whatever their context, group ID or
        // player. A subclass instance never equals a plain one, and hashCode uses only the class
        // name to match.
        if(obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        return obj.getClass().getName().equals(this.getClass().getName());
    }

    /**
     * 设置自定义View
     * @param interceptorView
     */
    public MiDefaultNetInterceptor setView(DefaultInterceptorView interceptorView) {
        // Only the old overlay is detached from the player. The new one is attached the next time
        // addErrorView runs.
        if(null != mInterceptorView && null != mVideoPlayerView) {
            mVideoPlayerView.removeView(mInterceptorView);
        }
        this.mInterceptorView = interceptorView;
        return this;
    }

    /**
     * 可以根据业务自定义
     */
    public static class DefaultInterceptorView extends FrameLayout{
        /**
         * Message view that fills this frame. It starts hidden (GONE).
         */
        private VideoErrorView mVideoErrorView;
        public DefaultInterceptorView(@NonNull Context context) {
            super(context);
            mVideoErrorView = new VideoErrorView(context);
            addView(mVideoErrorView, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,  FrameLayout.LayoutParams.MATCH_PARENT));
            mVideoErrorView.setVisibility(View.GONE);

        }

        /**
         * Each show method fills the message view with a warning text and a button label from
         * resources, and wires the button to the matching ability action.
         */
        protected void showNoNet(final InterceptorAbility ability) {
            mVideoErrorView.showError(getContext().getString(R.string.mi_video_warning_without_network), getContext().getString(R.string.mi_video_click_retry), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ability.retryPlay();
                }
            });
        }

        protected void showUsingMobile(final InterceptorAbility ability) {
            mVideoErrorView.showError(getContext().getString(R.string.mi_video_warning_without_wifi), getContext().getString(R.string.mi_video_continue_play), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ability.continuePlayWithMobileNet();
                }
            });
        }

        protected void showPlayError(final InterceptorAbility ability) {
            mVideoErrorView.showError(getContext().getString(R.string.mi_video_error), getContext().getString(R.string.mi_video_click_retry), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ability.retryPlay();
                }
            });
        }

        /**
         * Clears the message view, while this frame stays attached wherever it is.
         */
        protected void hideView() {
            mVideoErrorView.hideError();
        }

    }

}
