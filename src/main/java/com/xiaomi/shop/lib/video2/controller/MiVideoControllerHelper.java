/*
 * Builds four controllers (holder, complete, touch, play) around one player, configures each from
 * the Builder's options, and registers itself as the player's state, mode and event listener. Each
 * player callback is forwarded to the controllers in array index order. Builder holds the options
 * with their defaults, and build() settles the per-controller enable flags before calling the
 * private constructor. Any controller given no parent view falls back to the player's container
 * view. A single ProgressBar is attached to and detached from the touch controller as buffering
 * starts and ends, and resetAnchorView moves every controller to a new parent when the display
 * mode changes.
 */
package com.xiaomi.shop.lib.video2.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xiaomi.shop.lib.video2.base.IMediaPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;

/**
 * All Controller 的牵手帮助类
 */
public class MiVideoControllerHelper implements MiVideoPlayerView.OnStateModeOrEventListener {

    /**
     * Pairs an extra view with the layout params it is added with; the constructor reads both
     * fields directly and passes them to the controller's addItemView.
     */
    public static class ItemView {
        public ItemView(View view, RelativeLayout.LayoutParams params) {
            this.view = view;
            this.params = params;
        }

        private View view;
        private RelativeLayout.LayoutParams params;
    }

    /**
     * The Builder calls this immediately, passing its own player, and the returned array replaces
     * any views set earlier for that controller rather than being appended.
     */
    public interface ItemViewCreator {
        ItemView[] createItemViews(IMediaPlayerView player);
    }

    /**
     * Indices 0 to 3 also set dispatch order: holder, complete, touch, play. In onPlayerViewEvent,
     * if the complete controller at index 1 returns true, the touch and play controllers never see
     * the event.
     */
    private static final int CONTROLLER_COUNT = 4;
    private static final int CONTROLLER_HOLDER = 0;
    private static final int CONTROLLER_COMPLETE = 1;
    private static final int CONTROLLER_TOUCH = 2;
    private static final int CONTROLLER_PLAY = 3;
    /**
     * Created once and reused for every buffering cycle; it is removed before each add so it never
     * has more than one parent.
     */
    private View bufferProgressView;

    private IMediaController[] mControllers;
    private IMediaPlayerView mPlayer;

    /**
     * Taken from the Builder, where it defaults to true; when false, buffering events go to the
     * controllers like any other event.
     */
    private boolean mIsShowBufferProgress;

    /**
     * Only Builder.build() calls this, after setEnable has filled every Boolean enable flag, so
     * unboxing them here does not meet null.
     */
    private MiVideoControllerHelper(Context context, String imgUrl,
                                    String loadingStr, boolean isShowScaleView,
                                    boolean isShowSeekBar, boolean isShowPauseBtn,
                                    ItemView[] playItemViews,
                                    boolean isShowVolumeMuteBtn,
                                    IMediaPlayerView player, ItemView[] holderItemViews,
                                    boolean isShowHolderCoverImgView, ItemView[] completeItemViews,
                                    boolean isShowCompleteInfoView,
                                    int defaultTimeOut,
                                    MiDefaultTouchController.VolumeAndLightDisplacer volumeAndLightDisplacer,
                                    boolean isTouchLightChangeAvailable,
                                    boolean isTouchProgressChangeAvailable,
                                    boolean isTouchVoiceChangeAvailable,
                                    boolean isTouchControllerEnable,
                                    boolean isPlayControllerEnable,
                                    boolean isHolderControllerEnable,
                                    boolean isCompleteControllerEnable,
                                    ViewGroup holderControllerParentView,
                                    ViewGroup playControllerParentView,
                                    ViewGroup completeControllerParentView,
                                    boolean isHolderInitShow,
                                    boolean isHolderCenterViewShow,
                                    RelativeLayout.LayoutParams holderCenterViewParams,
                                    View.OnClickListener onholderCenterViewListener,
                                    boolean isHolderSetFirstFrameImg,
                                    boolean isTouchShowCenterStartView,
                                    RelativeLayout.LayoutParams touchCenterViewParams,
                                    boolean isShowBufferProgress,
                                    boolean isShowHolderProgress
    ) {

        mIsShowBufferProgress = isShowBufferProgress;

        mControllers = new IMediaController[CONTROLLER_COUNT];
        mControllers[CONTROLLER_HOLDER] = new MiDefaultHolderController(context);
        mControllers[CONTROLLER_COMPLETE] = new MiDefaultCompleteController(context);
        mControllers[CONTROLLER_PLAY] = new MiDefaultPlayController(context);
        // The play controller is created first because the touch controller's constructor takes
        // that instance.
        mControllers[CONTROLLER_TOUCH] = new MiDefaultTouchController(context, (MiDefaultPlayController) mControllers[CONTROLLER_PLAY], volumeAndLightDisplacer);

        mControllers[CONTROLLER_HOLDER].setEnable(isHolderControllerEnable);
        mControllers[CONTROLLER_COMPLETE].setEnable(isCompleteControllerEnable);
        mControllers[CONTROLLER_PLAY].setEnable(isPlayControllerEnable);
        mControllers[CONTROLLER_TOUCH].setEnable(isTouchControllerEnable);

        mPlayer = player;

        MiDefaultHolderController holderController = (MiDefaultHolderController) mControllers[CONTROLLER_HOLDER];
        holderController.setMediaPlayer(player);
        holderController.setIsHolderSetFirstFrameImg(isHolderSetFirstFrameImg);
        holderController.setIsShowLoadingProgress(isShowHolderProgress);
        holderController.setCenterStartView(isHolderCenterViewShow, holderCenterViewParams, onholderCenterViewListener);
        holderController.setImgUrl(imgUrl);
        holderController.setLoadingStr(loadingStr);
        // Shows initially only when both requested and enabled; for example, isHolderInitShow true
        // with the holder disabled gives false.
        holderController.setIsInitShow(isHolderInitShow && isHolderControllerEnable);
        // The cast means the player must be a MiVideoPlayerView; otherwise this throws
        // ClassCastException whenever no parent view was supplied.
        holderController.setParentView(holderControllerParentView != null ? holderControllerParentView : ((MiVideoPlayerView) player).getContainerView());
        holderController.setShowCoverImg(isShowHolderCoverImgView);


        // A null or empty array skips this step; otherwise each view is added in array order with
        // its own params.
        if (holderItemViews != null && holderItemViews.length > 0) {
            for (ItemView view : holderItemViews) {
                holderController.addItemView(view.view, view.params);
            }
        }


        MiDefaultPlayController playController = (MiDefaultPlayController) mControllers[CONTROLLER_PLAY];
        playController.setMediaPlayer(player);
        playController.setShowScaleView(isShowScaleView);
        playController.setShowSeekBar(isShowSeekBar);
        playController.setShowPauseBtn(isShowPauseBtn);
        playController.setParentView(playControllerParentView != null ? playControllerParentView : ((MiVideoPlayerView) player).getContainerView());
        playController.setShowMuteBtn(isShowVolumeMuteBtn);
        // Defaults to 5000 in the Builder unless setPlayDefaultTimeOut replaced it.
        playController.setDefaultTimeOut(defaultTimeOut);


        if (playItemViews != null && playItemViews.length > 0) {
            for (ItemView view : playItemViews) {
                playController.addItemView(view.view, view.params);
            }
        }


        MiDefaultTouchController touchController = (MiDefaultTouchController) mControllers[CONTROLLER_TOUCH];
        touchController.setMediaPlayer(player);
        touchController.setLightChangeAvailable(isTouchLightChangeAvailable);
        touchController.setProgressChangeAvailable(isTouchProgressChangeAvailable);
        touchController.setVoiceChangeAvailable(isTouchVoiceChangeAvailable);
        // The touch controller always uses the player's container view, because the Builder offers
        // no separate parent for it, so this cast runs on every construction.
        touchController.setParentView(((MiVideoPlayerView) player).getContainerView());
        touchController.setIsShowCenterPauseView(isTouchShowCenterStartView, touchCenterViewParams);


        MiDefaultCompleteController completeController = (MiDefaultCompleteController) mControllers[CONTROLLER_COMPLETE];
        completeController.setMediaPlayer(player);
        completeController.setIsShowInfoView(isShowCompleteInfoView);
        completeController.setParentView(completeControllerParentView != null ? completeControllerParentView : ((MiVideoPlayerView) player).getContainerView());

        if (completeItemViews != null && completeItemViews.length > 0) {
            for (ItemView view : completeItemViews) {
                completeController.addItemView(view.view, view.params);
            }
        }

        // The progress view starts detached and is first attached by a BUFFERING_START event
        // received while playing.
        initBufferProgress(context);

        // Registering last means no callback can reach a controller before all four are
        // configured.
        mPlayer.addPlayStateChangeOrEventListener(this);

    }


    /**
     * Given wrap-content size and centered gravity as FrameLayout params; these take effect only
     * once the view is added to a parent.
     */
    private void initBufferProgress(Context context) {
        bufferProgressView = new ProgressBar(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        bufferProgressView.setLayoutParams(lp);
    }

    /**
     * TINY_WINDOW detaches every controller (null parent), FULL_SCREEN moves all of them to the
     * player's container, and NORMAL restores each controller's initial parent. The touch
     * controller is included in all three cases.
     */
    public void resetAnchorView(MiVideoPlayerView.MODE mode) {
        for (int i = 0; i < mControllers.length; i++) {
            IMediaController controller = mControllers[i];
            switch (mode) {
                case TINY_WINDOW:
                    controller.setParentView(null);
                    break;
                case FULL_SCREEN:
                    controller.setParentView(((MiVideoPlayerView) mPlayer).getContainerView());
                    break;
                case NORMAL:
                    // A controller with no recorded initial parent keeps whatever parent it
                    // currently has.
                    if (controller.getInitParentView() == null) {
                        break;
                    }
                    controller.setParentView(controller.getInitParentView());
                    break;
            }
        }
    }

    /**
     * A BUFFERING_START or BUFFERING_END that arrives while playing, with the spinner option on,
     * only shows or hides the spinner and is not forwarded to the controllers. Every other event
     * is forwarded. For example, BUFFERING_START while paused shows no spinner and reaches the
     * controllers.
     */
    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... args) {
        if (event == MiVideoPlayerView.EVENT.BUFFERING_START && mPlayer.isPlaying() && mIsShowBufferProgress) {
            ((MiDefaultTouchController) mControllers[CONTROLLER_TOUCH]).removeView(bufferProgressView);
            ((MiDefaultTouchController) mControllers[CONTROLLER_TOUCH]).addView(bufferProgressView);
            // Removing before adding keeps a repeated BUFFERING_START from adding the same view
            // twice.
            bufferProgressView.setVisibility(View.VISIBLE);
        } else if (event == MiVideoPlayerView.EVENT.BUFFERING_END && mPlayer.isPlaying() && mIsShowBufferProgress) {
            ((MiDefaultTouchController) mControllers[CONTROLLER_TOUCH]).removeView(bufferProgressView);
            bufferProgressView.setVisibility(View.GONE);
        } else {
            // When buffering ends while not playing, the spinner is still hidden and the event is
            // also passed on to the controllers.
            if (event == MiVideoPlayerView.EVENT.BUFFERING_END && mIsShowBufferProgress) {
                ((MiDefaultTouchController) mControllers[CONTROLLER_TOUCH]).removeView(bufferProgressView);
                bufferProgressView.setVisibility(View.GONE);
            }
            for (int i = 0; i < mControllers.length; i++) {
                boolean isBreak = mControllers[i].onPlayerViewEvent(event, args);
                // The first controller that returns true consumes the event, and later indices are
                // skipped.
                if (isBreak) break;
            }
        }

        // Returns false whatever the controllers returned.
        return false;
    }

    /**
     * Forwards the state to each controller in index order. The play controller is skipped while
     * the current mode is TINY_WINDOW, and the other three still receive the state.
     */
    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE state) {
        for (int i = 0; i < mControllers.length; i++) {
            //播放控制器在小屏下播放不做处理
            if (i == CONTROLLER_PLAY && mPlayer.getCurPlayMode() == MiVideoPlayerView.MODE.TINY_WINDOW) {
                continue;
            }
            mControllers[i].onPlayStateChanged(state);
        }

        // Runs after the controllers have seen ERROR and regardless of mIsShowBufferProgress, so a
        // spinner left over from buffering is cleared.
        if (state == MiVideoPlayerView.STATE.ERROR) {
            ((MiDefaultTouchController) mControllers[CONTROLLER_TOUCH]).removeView(bufferProgressView);
            bufferProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Every controller receives the mode change with no skipping; re-parenting is not done here
     * and happens only through resetAnchorView.
     */
    @Override
    public void onPlayModeChanged(MiVideoPlayerView.MODE mode, MiVideoPlayerView preWindow) {
        for (int i = 0; i < mControllers.length; i++) {
            mControllers[i].onPlayModeChanged(mode, preWindow);
        }
    }


    /**
     * Collects options through chained setters, with defaults set in its constructor. The enable
     * flags are boxed Booleans so that null can mean "not set explicitly".
     */
    public static class Builder {
        private Context context;
        private IMediaPlayerView mPlayer;

        private String holderImgUrl;
        /**
         * Null until its setter is called; setEnable replaces a null with isAllControllerEnable at
         * build time.
         */
        private Boolean isTouchControllerEnable;
        private Boolean isPlayControllerEnable;
        private Boolean isHolderControllerEnable;
        private Boolean isCompleteControllerEnable;
        private MiDefaultTouchController.VolumeAndLightDisplacer volumeAndLightDisplacer;
        private String holderLoadingStr;
        private ItemView[] playItemViews;
        private ItemView[] holderItemViews;
        private ItemView[] completeItemViews;
        private ViewGroup playControllerParentView;
        private ViewGroup holderControllerParentView;
        private ViewGroup completeControllerParentView;


        private boolean isShowBufferProgress;
        private boolean isShowScaleView;
        private boolean isShowSeekBar;
        private boolean isShowPauseBtn;
        private boolean isShowVolumeMuteBtn;
        private boolean isShowHolderCoverImgView;
        private boolean isShowCompleteInfoView;

        private int defaultTimeOut;

        /**
         * The fallback for any per-controller flag left unset. For example,
         * setAllControllerEnable(false) plus setPlayControllerEnable(true) enables only the play
         * controller.
         */
        private boolean isAllControllerEnable;
        private boolean isHolderInitShow;
        private boolean isHolderCenterViewShow;
        private RelativeLayout.LayoutParams holderCenterViewParams;
        private View.OnClickListener onholderCenterViewListener;
        private boolean isHolderSetFirstFrameImg;
        private boolean isTouchLightChangeAvailable;
        private boolean isTouchProgressChangeAvailable;
        private boolean isTouchVoiceChangeAvailable;

        private boolean isTouchShowCenterStartView;
        private RelativeLayout.LayoutParams touchCenterViewParams;
        private boolean isShowHolderProgress;

        /**
         * Nearly every display and gesture option defaults to on. The exceptions are the
         * first-frame cover, the touch center start view and the holder center view, which default
         * to off.
         */
        public Builder(Context context, IMediaPlayerView player) {
            this.context = context;
            mPlayer = player;

            isShowHolderProgress = true;
            isHolderSetFirstFrameImg = false;       //不设置封面首帧
            isTouchVoiceChangeAvailable = true;     //音量控制手势可用
            isTouchLightChangeAvailable = true;     //亮度控制手势可用
            isTouchProgressChangeAvailable = true;  //播放进度控制手势可用
            isTouchShowCenterStartView = false;     //中央手势不显示播放按钮
            isShowBufferProgress = true;            //正在缓冲时正中显示loading

            isShowScaleView = true;
            isShowSeekBar = true;
            isShowPauseBtn = true;
            isShowVolumeMuteBtn = true;

            isShowHolderCoverImgView = true;
            isShowCompleteInfoView = true;

            // Passed unchanged to the play controller's setDefaultTimeOut.
            defaultTimeOut = 5000;

            isAllControllerEnable = true;

            isHolderInitShow = true;

            isHolderCenterViewShow = false;
        }

        public Builder setHolderInitShow(boolean holderInitShow) {
            this.isHolderInitShow = holderInitShow;
            return this;
        }

        /**
         * Stores the flag, params and click listener together, and the constructor passes all
         * three to the holder controller in one call.
         */
        public Builder setCenterStartView(boolean isShow, RelativeLayout.LayoutParams params, View.OnClickListener listener) {
            isHolderCenterViewShow = isShow;
            this.holderCenterViewParams = params;
            this.onholderCenterViewListener = listener;
            return this;
        }

        public Builder setHolderShowFirstFrameImg(boolean isHolderSetFirstFrameImg) {
            this.isHolderSetFirstFrameImg = isHolderSetFirstFrameImg;
            return this;
        }

        /**
         * Shares its field with addHolderItemView, so whichever is called last wins.
         */
        public Builder setHolderItemViews(ItemView[] holderItemViews) {
            this.holderItemViews = holderItemViews;
            return this;
        }

        public Builder setCompleteItemViews(ItemView[] completeItemViews) {
            this.completeItemViews = completeItemViews;
            return this;
        }

        /**
         * The overloads limit the parent to FrameLayout or RelativeLayout; leaving it null makes
         * the constructor use the player's container view.
         */
        public Builder setPlayControllerParentView(FrameLayout parentView) {
            this.playControllerParentView = parentView;
            return this;
        }

        public Builder setPlayControllerParentView(RelativeLayout parentView) {
            this.playControllerParentView = parentView;
            return this;
        }

        public Builder setHolderControllerParentView(FrameLayout parentView) {
            this.holderControllerParentView = parentView;
            return this;
        }

        public Builder setHolderControllerParentView(RelativeLayout parentView) {
            this.holderControllerParentView = parentView;
            return this;
        }

        public Builder setCompleteControllerParentView(FrameLayout parentView) {
            this.completeControllerParentView = parentView;
            return this;
        }

        public Builder setCompleteControllerParentView(RelativeLayout parentView) {
            this.completeControllerParentView = parentView;
            return this;
        }

        public Builder setAllControllerEnable(boolean allControllerEnable) {
            isAllControllerEnable = allControllerEnable;
            return this;
        }

        public Builder setTouchControllerEnable(boolean isTouchControllerEnable) {
            this.isTouchControllerEnable = isTouchControllerEnable;
            return this;
        }

        public Builder setPlayControllerEnable(boolean isPlayControllerEnable) {
            this.isPlayControllerEnable = isPlayControllerEnable;
            return this;
        }

        public Builder setHolderControllerEnable(boolean isHolderControllerEnable) {
            this.isHolderControllerEnable = isHolderControllerEnable;
            return this;
        }

        public Builder setCompleteControllerEnable(boolean isCompleteControllerEnable) {
            this.isCompleteControllerEnable = isCompleteControllerEnable;
            return this;
        }

        public Builder setTouchVoiceChangeAvailable(boolean isTouchVoiceChangeAvailable) {
            this.isTouchVoiceChangeAvailable = isTouchVoiceChangeAvailable;
            return this;
        }

        public Builder setTouchLightChangeAvailable(boolean isTouchLightChangeAvailable) {
            this.isTouchLightChangeAvailable = isTouchLightChangeAvailable;
            return this;
        }

        public Builder setTouchProgressChangeAvailable(boolean isTouchProgressChangeAvailable) {
            this.isTouchProgressChangeAvailable = isTouchProgressChangeAvailable;
            return this;
        }

        /**
         * Handed to the touch controller's constructor and may stay null if never set.
         */
        public Builder setTouchVolumeAndLightDisplacer(MiDefaultTouchController.VolumeAndLightDisplacer volumeAndLightDisplacer) {
            this.volumeAndLightDisplacer = volumeAndLightDisplacer;
            return this;
        }

        /**
         * The params are stored alongside the flag and passed together to
         * setIsShowCenterPauseView.
         */
        public Builder setTouchShowCenterStartView(boolean isTouchShowCenterStartView, RelativeLayout.LayoutParams params) {
            this.isTouchShowCenterStartView = isTouchShowCenterStartView;
            this.touchCenterViewParams = params;
            return this;
        }

        /**
         * Passed to the holder controller's setImgUrl during construction; setHolderImgUrl on the
         * helper can change it later.
         */
        public Builder setHolderImgUrl(
                String imgUrl) {
            this.holderImgUrl = imgUrl;
            return this;
        }

        public Builder setHolderShowProgress(boolean isShowHolderProgress) {
            this.isShowHolderProgress = isShowHolderProgress;
            return this;
        }

        public Builder setHolderLoadingStr(String holderLoadingStr) {
            this.holderLoadingStr = holderLoadingStr;
            return this;
        }

        public Builder setHolderShowCoverImg(boolean showCoverImg) {
            this.isShowHolderCoverImgView = showCoverImg;
            return this;
        }

        public Builder setPlayShowScaleView(boolean showScaleView) {
            this.isShowScaleView = showScaleView;
            return this;
        }

        public Builder setPlayShowSeekbar(boolean showSeekBar) {
            this.isShowSeekBar = showSeekBar;
            return this;
        }

        public Builder setPlayDefaultTimeOut(int defaultTimeOut) {
            this.defaultTimeOut = defaultTimeOut;
            return this;
        }

        public Builder setPlayShowPauseBtn(boolean showPauseBtn) {
            this.isShowPauseBtn = showPauseBtn;
            return this;
        }

        public Builder setPlayShowVolumeMuteBtn(boolean showVolumeMuteBtn) {
            this.isShowVolumeMuteBtn = showVolumeMuteBtn;
            return this;
        }

        public Builder setCompleteShowInfo(boolean showInfo) {
            this.isShowCompleteInfoView = showInfo;
            return this;
        }

        /**
         * The creator runs at once against the Builder's player, so a null creator throws here,
         * and the result overwrites any earlier play item views.
         */
        public Builder addPlayItemView(ItemViewCreator creator) {
            this.playItemViews = creator.createItemViews(mPlayer);
            return this;
        }

        /**
         * Overwrites, like setHolderItemViews, rather than adding to earlier holder views.
         */
        public Builder addHolderItemView(ItemViewCreator creator) {
            this.holderItemViews = creator.createItemViews(mPlayer);
            return this;
        }

        /**
         * Overwrites, like setCompleteItemViews, rather than adding to earlier complete views.
         */
        public Builder addCompleteItemView(ItemViewCreator creator) {
            this.completeItemViews = creator.createItemViews(mPlayer);
            return this;
        }

        public Builder setShowBufferProgress(boolean isShow) {
            isShowBufferProgress = isShow;
            return this;
        }

        /**
         * Fills only flags that are still null, so an explicit per-controller setting always takes
         * precedence over the all-controller flag.
         */
        private void setEnable(boolean enable) {
            if (isTouchControllerEnable == null)
                isTouchControllerEnable = enable;
            if (isPlayControllerEnable == null)
                isPlayControllerEnable = enable;
            if (isHolderControllerEnable == null)
                isHolderControllerEnable = enable;
            if (isCompleteControllerEnable == null)
                isCompleteControllerEnable = enable;
        }

        /**
         * Settles the enable flags, then constructs the helper, which registers itself with the
         * player. Because the flags are no longer null after one build, a later
         * setAllControllerEnable does not change them on a second build. The return type is the
         * listener interface, so a cast is needed to reach the helper's own methods.
         */
        public MiVideoPlayerView.OnStateModeOrEventListener build() {
            setEnable(isAllControllerEnable);
            return new MiVideoControllerHelper(context, holderImgUrl, holderLoadingStr, isShowScaleView, isShowSeekBar, isShowPauseBtn, playItemViews, isShowVolumeMuteBtn, mPlayer, holderItemViews, isShowHolderCoverImgView, completeItemViews, isShowCompleteInfoView, defaultTimeOut, volumeAndLightDisplacer, isTouchLightChangeAvailable, isTouchProgressChangeAvailable, isTouchVoiceChangeAvailable, isTouchControllerEnable, isPlayControllerEnable, isHolderControllerEnable, isCompleteControllerEnable,
                    holderControllerParentView, playControllerParentView, completeControllerParentView, isHolderInitShow, isHolderCenterViewShow, holderCenterViewParams, onholderCenterViewListener, isHolderSetFirstFrameImg, isTouchShowCenterStartView, touchCenterViewParams, isShowBufferProgress, isShowHolderProgress);
        }

    }


    /**
     * The cast holds because the constructor always places a MiDefaultHolderController at index 0.
     */
    public MiDefaultHolderController getHolderController() {
        return (MiDefaultHolderController) mControllers[CONTROLLER_HOLDER];
    }

    /**
     * Delegates to the play controller, which is always at index 3.
     */
    public void setPlayTitle(String title) {
        ((MiDefaultPlayController) mControllers[CONTROLLER_PLAY]).setPlayTitle(title);
    }

    /**
     * Sets the drawable directly on the holder's cover image view, without going through the
     * holder's image URL.
     */
    public void setHolderImgDrawable(Drawable drawable) {
        ((MiDefaultHolderController) mControllers[CONTROLLER_HOLDER]).getCoverImgView().setImageDrawable(drawable);
    }

    /**
     * Delegates to the holder controller's setImgUrl, the same call the constructor made with the
     * Builder's URL.
     */
    public void setHolderImgUrl(String url) {
        ((MiDefaultHolderController) mControllers[CONTROLLER_HOLDER]).setImgUrl(url);
    }
}
