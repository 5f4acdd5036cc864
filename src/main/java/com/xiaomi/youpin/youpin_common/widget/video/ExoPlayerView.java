/*
 * Gives a player a surface to draw on: a full-size SurfaceView centered in this layout. setPlayer
 * hands the surface to the new ExoPlayer and takes it back from the one before.
 */
package com.xiaomi.youpin.youpin_common.widget.video;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * 播放画面：播放器的视频画在其中的 SurfaceView 上
 */
public class ExoPlayerView extends FrameLayout {

  private final SurfaceView surfaceView;
  private ExoPlayer player;

  public ExoPlayerView(Context context) {
    super(context);
    surfaceView = new SurfaceView(context);
    addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
  }

  public void setPlayer(@Nullable ExoPlayer player) {
    // The same player again means there is nothing to rebind.
    if (this.player == player) {
      return;
    }
    // The old player lets go of the surface first, so two players never draw to it; passing null
    // just detaches.
    if (this.player != null) {
      this.player.clearVideoSurfaceView(surfaceView);
    }
    this.player = player;
    if (player != null) {
      player.setVideoSurfaceView(surfaceView);
    }
  }
}
