package com.xiaomi.yp_pic_pick.video;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * 视频播放视图的基类：播放、进度与全屏的逻辑在 youpin_common 的 BaseExoplayerView 中，
 * 这里换上本包的播放画面与 FullScreenHelper（本包的控制条布局，全屏不分横竖）
 */
public abstract class BaseExoplayerView extends com.xiaomi.youpin.youpin_common.widget.video.BaseExoplayerView {
  /** This package's helper; it hides the base's field of the other package's helper, which stays unset here. */
  protected FullScreenHelper fullScreenHelper;

  public BaseExoplayerView(Context context) {
    super(context);
  }

  @Override
  protected void constructView() {
    ExoPlayerView view = new ExoPlayerView(getContext());
    exoPlayerView = view;
    fullScreenHelper = new FullScreenHelper(this);
    fullScreenHelper.initPlayerRootView(view);
  }

  @Override
  protected void hideControls() {
    fullScreenHelper.handleHideControls();
  }

  @Override
  protected void updateControls() {
    fullScreenHelper.updateViewController();
  }

  @Override
  protected void setControlsPlayer(ExoPlayer player) {
    fullScreenHelper.setPlayer(player);
  }

  @Override
  protected void showControlsProgress(long position, long buffered, long duration) {
    fullScreenHelper.ifNeedHandleDefaultControl(position, buffered, duration);
  }

  @Override
  public void setControls(boolean controls) {
    fullScreenHelper.setControls(controls);
  }

  /** Full screen shows the player over the window's whole view. */
  public void setFullscreen(boolean fullscreen) {
    toggleFullscreen(fullscreen);
  }

  @Override
  protected void enterFullScreen(ViewGroup root) {
    fullScreenHelper.enterFullScreen(root);
  }

  @Override
  protected void exitFullScreen(ViewGroup root) {
    fullScreenHelper.exitFullScreen(root);
  }
}
