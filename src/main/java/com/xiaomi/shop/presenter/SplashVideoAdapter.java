/*
 * Binds a video splash. It shows the cover image and the ad layout at once, then resolves the
 * video file through SplashVideoHelper. When playback first reaches PLAYING, it hides the cover
 * after 100 ms and starts the skip countdown. If the file check fails, the cover stays up and no
 * countdown is started here. The player is kept so the host can pause, resume and release it.
 */
package com.xiaomi.shop.presenter;

import android.app.Activity;
import android.view.View;

import com.xiaomi.shop.R;
import com.xiaomi.shop.splash.helper.SplashImageHelper;
import com.xiaomi.shop.splash.helper.SplashVideoHelper;
import com.xiaomi.shop.view.SplashViewHolder;
import com.xiaomi.shop2.entity.SplashInfoData;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.widget.video.ClientVideoConfig;
import com.xiaomi.shop2.widget.video.ClientVideoPlayerView;

public class SplashVideoAdapter extends BaseSplashAdapter<SplashInfoData.SplashDataItemBean, SplashViewHolder> {

    /**
     * Null until playVideo runs, so each control method below checks it first.
     */
    ClientVideoPlayerView miVideoPlayerView;
    /**
     * Cleared on the first PLAYING state, so later PLAYING states after a pause or rebuffer do not
     * hide the cover or restart the countdown again.
     */
    boolean isFirstPlay = true;

    public SplashVideoAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onBindView(final SplashInfoData.SplashDataItemBean data, final SplashViewHolder viewHolder) {
        if (data != null && data.splashDetail != null) {
            initSkipAndADBtn(viewHolder, data);
            SplashImageHelper.displayImage(viewHolder.mImgBg, data.splashDetail.cover, false);
            showImageBgAndADBtn(viewHolder, data);
            SplashVideoHelper.checkVideoFileStatus(data.splashDetail.videoUrl, new SplashVideoHelper.Callback<String>() {
                @Override
                public void onSuccess(String videoPath) {
                    playVideo(viewHolder, videoPath, data);
                }

                @Override
                public void onError() {

                }
            });
            return true;
        }
        return false;
    }

    private void playVideo(final SplashViewHolder viewHolder, String videoPath, final SplashInfoData.SplashDataItemBean data) {

        miVideoPlayerView = new ClientVideoPlayerView(mActivity);
        // Index 0 puts the player beneath the other children, so the cover and buttons draw on top
        // of it.
        viewHolder.mRootView.addView(miVideoPlayerView, 0);
        miVideoPlayerView.setMiVideoConfig(new ClientVideoConfig.Builder()
                .setScaleType(1)
                .setMute(true)
                .setNeedFocus(false)
                .setLoopPlay(false)
                .setBgColor(R.color.white)
                .build());
        miVideoPlayerView.setVideoPath(videoPath, null);
        miVideoPlayerView.addPlayStateChangeOrEventListener(new ClientVideoPlayerView.OnStateModeOrEventListener() {
            @Override
            public void onPlayStateChanged(ClientVideoPlayerView.STATE newState) {
                if (newState == ClientVideoPlayerView.STATE.PLAYING) {
                    if (isFirstPlay) {
                        // The cover stays up for 100 ms after playback starts before it is hidden.
                        AndroidUtil.runOnUIThread(() -> {
                            if (viewHolder != null) {
                                viewHolder.mImgBg.setVisibility(View.GONE);
                            }
                        }, 100);
                        showSkipBtnAndAutoJump(viewHolder.mImgSkip, data);
                    }
                    isFirstPlay = false;
                }
            }
        });
        miVideoPlayerView.start(0);
    }

    public void startVideo() {
        // Resumes only a paused player. pauseVideo likewise acts only on a playing one.
        if (miVideoPlayerView != null && miVideoPlayerView.isPaused()) {
            miVideoPlayerView.start();
        }
    }

    public void pauseVideo() {
        if (miVideoPlayerView != null && miVideoPlayerView.isPlaying()) {
            miVideoPlayerView.pause();
        }
    }

    public void releaseVideo() {
        if (miVideoPlayerView != null) {
            miVideoPlayerView.release();
        }
    }
}
