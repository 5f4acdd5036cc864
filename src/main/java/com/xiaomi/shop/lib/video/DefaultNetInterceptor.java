/*
 * Gates video playback on the network type (0 none, 1 wifi, 2 mobile). canStart decides whether a
 * start may go ahead, and shows a prompt through the controller once the user has clicked start.
 * onNetStateChanged pauses playback on a switch to mobile and resumes it on a return to wifi.
 * Three shared flags link these paths: consent to play on mobile, whether the user clicked start,
 * and whether this class blocked or paused playback. reset clears all three.
 */
package com.xiaomi.shop.lib.video;

import android.content.Context;
import android.view.View;

import com.xiaomi.shop.lib.video.base.IVideoPlayer;
import com.xiaomi.shop.lib.video.base.NetInterceptor;

public class DefaultNetInterceptor implements NetInterceptor {

    private static final String TAG = "DefaultNetInterceptor";
    private Context mContext;
    private IVideoPlayer mVideoPlayer;
    private DefaultPlayerController mPlayerController;

    /**
     * Once true, mobile network no longer blocks playback; prompt buttons or setCanPlayWithoutWifi
     * set it, and only reset clears it.
     */
    private boolean mCanPlayWithoutWifi;

    /**
     * canStart shows prompts only when this is true; before the user clicks start, a refused start
     * gives no message.
     */
    private boolean mHasClickedStart;
    /**
     * Tells onNetStateChanged that playback was refused or paused here, so a return to wifi should
     * resume it.
     */
    private boolean mIsPlayerInterruptedByUs;

    public DefaultNetInterceptor(Context context, IVideoPlayer videoPlayer, DefaultPlayerController playerController) {
        this.mContext = context;
        this.mVideoPlayer = videoPlayer;
        this.mPlayerController = playerController;
    }

    @Override
    public void reset() {
        mHasClickedStart = false;
        mIsPlayerInterruptedByUs = false;
        mCanPlayWithoutWifi = false;
    }

    @Override
    public void userHasClickedStart() {
        mHasClickedStart = true;
    }

    @Override
    public boolean canStart(int netStatus) {

        // A status other than 0, 1 or 2 matches no case and leaves ret false.
        boolean ret = false;

        // 0: no network, 1: wifi, 2: mobile network
        switch (netStatus) {
            case 1:
                ret = true;
                break;
            case 2:
                if (mCanPlayWithoutWifi) {
                    ret = true;
                } else if (mHasClickedStart) {
                    // The button grants mobile consent and starts playback directly.
                    mPlayerController.showError(mContext.getString(R.string.warning_without_wifi), mContext.getString(R.string.continue_play), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCanPlayWithoutWifi = true;
                            mIsPlayerInterruptedByUs = false;
                            mVideoPlayer.start();
                        }
                    });
                }
                break;
            case 0:
                if (mHasClickedStart) {
                    mPlayerController.showError(mContext.getString(R.string.warning_without_network), mContext.getString(R.string.click_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mIsPlayerInterruptedByUs = false;
                            mVideoPlayer.start();
                        }
                    });
                }
                break;
        }

        // Set after the switch, so every refused start, even a silent one, is marked. For example,
        // canStart(2) without consent sets this true, and a later switch to wifi starts or
        // restarts the player.
        mIsPlayerInterruptedByUs = !ret;

        return ret;
    }

    @Override
    public void onNetStateChanged(int preNetStatus, int currentNetStatus) {

        // back on wifi: resume playback we interrupted
        if (currentNetStatus == 1 && preNetStatus != 1) {
            if (mIsPlayerInterruptedByUs) {
                if (mVideoPlayer != null) {

                    // An idle player gets start and a player in a playback state gets restart; in
                    // any other state nothing is called, but the flag is still cleared.
                    if (mVideoPlayer.isIdle()) {
                        mVideoPlayer.start();
                    } else if (mVideoPlayer.isInPlaybackState()) {
                        mVideoPlayer.restart();
                    }

                    mIsPlayerInterruptedByUs = false;
                }
            }
        } else if (currentNetStatus == 2 && !mCanPlayWithoutWifi) {
            // switched to mobile network: pause and ask the user
            if (mVideoPlayer != null && mVideoPlayer.isInPlaybackState()) {
                // Pauses only a player that is in a playback state; with consent already given, a
                // switch to mobile does nothing.
                mVideoPlayer.pause();
                mIsPlayerInterruptedByUs = true;
                mPlayerController.showError(mContext.getString(R.string.warning_without_wifi), mContext.getString(R.string.continue_play), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCanPlayWithoutWifi = true;
                        mIsPlayerInterruptedByUs = false;
                        // Uses restart rather than start because the player was paused here, not
                        // left idle.
                        mVideoPlayer.restart();
                    }
                });
            }
        }
    }

    /**
     * Lets a caller grant mobile playback in advance, which skips the prompts in canStart and
     * onNetStateChanged.
     */
    public void setCanPlayWithoutWifi(boolean canPlayWithoutWifi) {
        mCanPlayWithoutWifi = canPlayWithoutWifi;
    }

    @Override
    public void showClickPlayView() {
        // Without a controller there is nowhere to show the prompt.
        if (mPlayerController == null) {
            return;
        }
        // Mobile playback is allowed only once the prompt's button is clicked.
        mPlayerController.showError(mContext.getString(R.string.warning_without_wifi),
                mContext.getString(R.string.continue_play),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCanPlayWithoutWifi = true;
                        mIsPlayerInterruptedByUs = false;
                        mVideoPlayer.start();
                    }
                });
    }

}
