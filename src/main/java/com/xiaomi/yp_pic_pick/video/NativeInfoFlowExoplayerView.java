/*
 * A BaseExoplayerView that forwards progress and load callbacks to an optional ExoPlayerListener.
 * It ties playback to the view's state: it resumes when the view is shown or attached and pauses
 * when it is hidden or detached. When an end time has been set through setC_time_end_of_source,
 * buildMediaSource builds the source itself and clips it to end at that time. Otherwise the base
 * class builds the source.
 */
package com.xiaomi.yp_pic_pick.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

public class NativeInfoFlowExoplayerView extends BaseExoplayerView {
  /**
   * ClippingMediaSource reads this as a duration in microseconds from the start, so 5000000 plays
   * only the first 5 seconds. A value of 0 or less turns clipping off.
   */
  private long c_time_end_of_source; // 从mp4 的指定时间播放结束
  /**
   * Receives the forwarded callbacks; while it is null they are dropped.
   */
  ExoPlayerListener mExoPlayerListener;

  public NativeInfoFlowExoplayerView(Context context) {
    super(context);
    constructView();
  }

  public void setExoPlayerListener(ExoPlayerListener listener) {
    mExoPlayerListener = listener;
  }

  @Override
  protected void callProgressChanged(double currentTime, double total, double bufferedDuration) {
    if (mExoPlayerListener != null) {
      mExoPlayerListener.callProgressChanged(currentTime, total, bufferedDuration);
    }
  }

  @Override
  protected void callLoad(
          double bufferedDuration,
          double duration,
          int width,
          int height,
          List scope,
          List keyframe) {
    if (mExoPlayerListener != null) {
      mExoPlayerListener.callLoad(bufferedDuration, duration, width, height, scope, keyframe);
    }
  }

  public void playerRelease() {
    cleanUpResources();
  }

  /**
   * Takes effect the next time buildMediaSource runs.
   */
  public void setC_time_end_of_source(long c_time_end_of_source) {
    this.c_time_end_of_source = c_time_end_of_source;
  }

  @Override
  public MediaSource buildMediaSource(Uri uri, String overrideExtension) {
    if (c_time_end_of_source > 0) {
      @C.ContentType
      int type;
      // The content type comes from the override extension when one is given, with a dot prefixed,
      // so m3u8 is read as .m3u8 and gives TYPE_HLS. Otherwise it comes from the URI's last path
      // segment.
      if (TextUtils.isEmpty(overrideExtension)) {
        type = Util.inferContentType(uri.getLastPathSegment());
      } else {
        type = Util.inferContentType("." + overrideExtension);
      }
      MediaSource mediaSource;
      switch (type) {
        case C.TYPE_SS:
          mediaSource =
                  new SsMediaSource.Factory(
                          new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                          buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
          break;
        case C.TYPE_DASH:
          mediaSource =
                  new DashMediaSource.Factory(
                          new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                          buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
          break;
        case C.TYPE_HLS:
          mediaSource =
                  new HlsMediaSource.Factory(buildDataSourceFactory(false))
                          .createMediaSource(MediaItem.fromUri(uri));
          break;
        case C.TYPE_OTHER:
          mediaSource =
                  new ProgressiveMediaSource.Factory(
                          mediaDataSourceFactory,
                          new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
          break;
        // Any other type throws before clipping is applied.
        default:
          throw new IllegalStateException("Unsupported type: " + type);
      }

      // The clipped source keeps the start at 0 and ends playback at the stored time.
      return new ClippingMediaSource(mediaSource, c_time_end_of_source);
    } else {
      return super.buildMediaSource(uri, overrideExtension);
    }
  }

  /**
   * Runs when this view or an ancestor changes visibility. The value passed is changedView's new
   * visibility, and anything other than VISIBLE, including INVISIBLE, pauses playback.
   */
  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (visibility == View.VISIBLE) {
      onHostResume();
    } else {
      onHostPause();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    superOnAttachedToWindow();
    onHostResume();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    superOnDetachedFromWindow();
    onHostPause();
  }

  /**
   * Callbacks forwarded by this view; the scope and keyframe lists are passed through untyped.
   */
  public interface ExoPlayerListener {

    void callProgressChanged(double currentTime, double total, double bufferedDuration);

    void callLoad(
            double bufferedDuration,
            double duration,
            int width,
            int height,
            List scope,
            List keyframe);
  }
}
