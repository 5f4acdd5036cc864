/*
 * Plays one video full screen and is reached through the "yp_media_browser" router path. onCreate
 * binds the views, reads the video location from the intent, shows a loading animation and builds
 * the player. The player's ready callback fires at the first frame and hides the loading view. The
 * player view is created once and released either on back press or in onDestroy, whichever comes
 * first.
 */
package com.xiaomi.yp_pic_pick;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sankuai.waimai.router.annotation.RouterUri;
import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.yp_pic_pick.ui.NativeExoplayerView;
import com.xiaomi.yp_ui.widget.CommonLoadingView;

import java.util.List;

@RouterUri(path = {"yp_media_browser"})
public class VideoPlayActivity extends BaseActivity {

    public static final String TAG = "VideoPlayActivity";
    private CommonLoadingView loadingView;
    private ImageView mPlayIv ;
    // Intent extra holding the video location as a URI string, which start parses with Uri.parse.
    public static final String EXTRA_VIDEO_PATH = "video_path";

    private String mVideoPath;
    private NativeExoplayerView mNativeExoplayerView;
    private FrameLayout frameLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initView();
        handleIntent();
        // showLoading runs before start so the animation stays visible until callReady hides it.
        showLoading();
        start();
    }


    private void handleIntent() {
        mVideoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
    }

    private void initView() {
        mPlayIv = (ImageView) findViewById(R.id.iv_play);
        frameLayout = (FrameLayout) findViewById(R.id.fl_video_play);
        loadingView = (CommonLoadingView) findViewById(R.id.loading);
        loadingView.setBackground(getResources().getDrawable(R.drawable.transparent));
    }

    private void start() {
        // This guard keeps a single player view in the frame even if start is called again.
        if (mNativeExoplayerView != null) {
            return;
        }
        mNativeExoplayerView = new NativeExoplayerView(this);
        frameLayout.addView(mNativeExoplayerView);
        // Autostart together with paused set to false makes playback begin as soon as the source
        // is ready.
        mNativeExoplayerView.setAutoStart(true);
        Uri videoUri = Uri.parse(mVideoPath);
        mNativeExoplayerView.setSrc(videoUri, null,null);
        mNativeExoplayerView.setResizeModeModifier(1);
        mNativeExoplayerView.setPausedModifier(false);
        mNativeExoplayerView.setDrag(true);
        mNativeExoplayerView.setRepeatModifier(false);
        mNativeExoplayerView.setUseTextureView(true);
        mNativeExoplayerView.addDefaultTimeBar();
        // 设置显示控制模块
        mNativeExoplayerView.setControls(true);
        //禁止后台播放
        mNativeExoplayerView.setPlayInBackground(false);
        // "#00000000" is fully transparent ARGB, so the player view adds no background of its own.
        mNativeExoplayerView.setBackgroundColor("#00000000");
        // 隐藏播放模块
        mNativeExoplayerView.hideControlView();
        // Only callReady acts; the progress and load callbacks are left empty.
        mNativeExoplayerView.setExoPlayerListener(new NativeExoplayerView.ExoPlayerListener() {
           @Override public void callProgressChanged(double currentPosition, double totalDuration,
               double bufferedPosition) {
           }

           @Override
           public void callLoad(double decoderCounterTime, double sourceCounterTime, int type, int index, List vectors, List images) {
           }

           @Override  public void callReady() {
               LogUtils.d(TAG, "第一桢开始的回调");
               hideLoading();
           }
        });
    }

    //hide loading
    private void hideLoading() {
        LogUtils.d(TAG,"stopAnimation");
        loadingView.stopAnimation();
        loadingView.setVisibility(View.GONE);
    }

    //显示loading
    private void showLoading() {
        // The play icon is hidden while loading, and this class does not show it again.
        mPlayIv.setVisibility(View.GONE);
        loadingView.startAnimation();
        LogUtils.d(TAG,"startAnimation");
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Player resources are released on back press, after finish has been requested, or at destroy.
        if (mNativeExoplayerView != null) {
            mNativeExoplayerView.cleanUpResources();
            mNativeExoplayerView = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The null check, together with nulling the field after cleanup, makes cleanUpResources
        // run only once, whether or not onBackPressed already released the player.
        if (mNativeExoplayerView != null) {
            mNativeExoplayerView.cleanUpResources();
            mNativeExoplayerView = null;
        }
        super.onDestroy();
    }

}
