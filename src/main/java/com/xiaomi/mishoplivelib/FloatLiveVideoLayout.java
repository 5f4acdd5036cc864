/*
 * A rounded FrameLayout that holds a player's view inside the float window and hands it back on
 * close. update detaches the view from its current parent, adds it to its own container, remembers
 * the caller's container, records the video path, and resumes playback after a second if the
 * window is still showing. releaseVideo, reached from the close button or from FloatLiveManager,
 * moves the view back through resumePlayer, pauses the player, hides this layout and destroys the
 * FloatWindow. The player and outer-container fields link update to that later release.
 */
package com.xiaomi.mishoplivelib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.mishoplivelib.player.IPlayer;
import com.xiaomi.shop.floatwindow.FloatWindow;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.utils.RoundCornerUtils;

public class FloatLiveVideoLayout extends FrameLayout
        implements View.OnClickListener, MiVideoPlayerView.OnStateModeOrEventListener {

    private IPlayer mPlayer;
    private FrameLayout mPlayerViewContainer;
    private MiVideoConfig.Builder mPlayerConfig;
    private MiVideoControllerHelper.Builder mPlayerHelperBuilder;
    private View mClose;
    public FloatLiveVideoLayout(Context context) {
        this(context, null);
    }

    public FloatLiveVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FloatLiveVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout first, because initView looks up the inflated children.
        LayoutInflater.from(context).inflate(R.layout.liveshow_float_live_player, this);
        initView();
    }

    private void initView() {
        mPlayerViewContainer = findViewById(R.id.live_video_player_container);
        mClose = findViewById(R.id.action_close);
        mClose.setOnClickListener(this);
        // Clips the layout to a 9 dp corner radius.
        RoundCornerUtils.setViewRoundCorner(this,DensityUtil.dip2px(9f));

    }

    /**
     * playerImp must not be null, since getPlayerView is called on it straight away.
     */
    public void update(final IPlayer playerImp,final ViewGroup playerContainer){

        mPlayer = playerImp;
        mOuterContainer = playerContainer;

        final View playerView = playerImp.getPlayerView();
        // A View can have only one parent, so it is removed from its current holder, such as the
        // page's player container, before being added here.
        if (playerView != null && playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        mPlayerViewContainer.addView(playerView,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Delayed by 1000 ms and resumes only if the window is still up then, so a window closed
        // within that second does not restart playback.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FloatWindow.get() != null && FloatWindow.get().isShowing()) {
                    mPlayer.resume();
                }
            }
        },1000L);
        // Only a MiVideoPlayerView gives a path; any other view leaves the saved URL unchanged.
        if(playerView instanceof MiVideoPlayerView){
            FloatPrefManager.setPIPModeUrl(((MiVideoPlayerView) playerView).getVideoPath());
        }
    }

    /**
     * Container the player view came from; when it is null, resumePlayer only detaches the view.
     */
    private ViewGroup mOuterContainer;

    /**
     * Moves the player view out of the float window and back into the outer container; it does not
     * change the playback state.
     */
    public void resumePlayer(){
        if(mPlayer != null){
            final View playerView = mPlayer.getPlayerView();
            if (playerView != null && playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            if(mOuterContainer != null){
                mOuterContainer.addView(playerView,new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mClose){
            releaseVideo();
        }
    }

    public void releaseVideo(){
        // Posted so it runs after the current event, e.g. the close click finishes before the view
        // is hidden and the window destroyed.
        post(new Runnable() {
            @Override
            public void run() {
                // The view is moved out before FloatWindow.destroy so that it stays with the outer
                // container.
                resumePlayer();
                if(mPlayer != null){
                    mPlayer.pause();
                }
                setVisibility(GONE);
                FloatWindow.destroy();
            }
        });

    }

    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... values) {
        return false;
    }

    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE state) {

    }

    @Override
    public void onPlayModeChanged(MiVideoPlayerView.MODE mode, MiVideoPlayerView playerView) {

    }
}
