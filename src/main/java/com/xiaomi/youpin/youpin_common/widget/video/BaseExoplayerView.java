/*
 * Plays a video URI in a FrameLayout through one reusable ExoPlayer. A subclass must call
 * constructView before setSrc or attaching, because initializePlayer and the control steps use
 * exoPlayerView and fullScreenHelper. setSrc stores the source and resets the load state;
 * initializePlayer then builds the player once, binds it to the picture and the controls, and
 * prepares the new source. A self-rescheduling SHOW_PROGRESS message feeds callProgressChanged and
 * the controls. Attaching restarts that loop, while detaching and cleanUpResources stop it;
 * cleanUpResources also releases the player, so the next setSrc or attach builds a fresh one.
 */
package com.xiaomi.youpin.youpin_common.widget.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放视图的基类（ExoPlayer）：设源后准备播放，首次就绪回调 callLoad，播放中每 500ms 回调进度（秒）；
 * 控制条与全屏由 FullScreenHelper 管理，它的消息走 mPlayerHandler。
 * yp_pic_pick.video.BaseExoplayerView 也以此为基类，覆写 constructView 与下面几个控制条步骤换上它那个包的 FullScreenHelper
 */
public abstract class BaseExoplayerView extends FrameLayout {
  /**
   * Message id of the progress loop on mPlayerHandler.
   */
  private static final int SHOW_PROGRESS = 1;
  /**
   * Delay in ms between progress ticks.
   */
  private static final long PROGRESS_INTERVAL = 500;

  protected final Handler mainHandler = new Handler(Looper.getMainLooper());
  protected final DataSource.Factory mediaDataSourceFactory;
  /** Public: the FullScreenHelper of each package that extends this view posts to it. */
  public final Handler mPlayerHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(@NonNull Message msg) {
      // Both message kinds share this handler, so removing SHOW_PROGRESS alone leaves a pending
      // hide of the controls in place.
      if (msg.what == SHOW_PROGRESS) {
        onProgress();
      } else if (msg.what == FullScreenHelper.HIDE_CONTROLS) {
        hideControls();
      }
      // SHOW/HIDE_DEFAULT_TIME_BAR: this view has no default time bar besides the helper's
    }
  };
  protected ExoPlayer player;
  protected FullScreenHelper fullScreenHelper;
  protected ExoPlayerView exoPlayerView;
  /**
   * Kept so that attaching can rebuild the player after cleanUpResources.
   */
  private Uri srcUri;
  private String extension;
  /**
   * The wanted state, kept apart from the player so it survives player creation and host pause.
   */
  private boolean isPaused;
  private boolean muted;
  /**
   * Limits callLoad to the first STATE_READY per source; setSrc clears it.
   */
  private boolean loaded;
  /**
   * Set at STATE_ENDED and cleared by setSrc or resetVideoIfNeed.
   */
  private boolean ended;
  private boolean isFullscreen;
  /**
   * Size captured as full screen is entered.
   */
  private int portraitWidth;
  private int portraitHeight;

  private final Player.Listener playerListener = new Player.Listener() {
    @Override
    public void onPlaybackStateChanged(int state) {
      if (state == Player.STATE_READY && !loaded) {
        loaded = true;
        VideoSize size = player.getVideoSize();
        // Positions arrive in ms and are passed on in seconds, so 12500 ms gives 12.5. ExoPlayer
        // reports an unknown duration as negative, so it is clamped to 0 first.
        callLoad(player.getBufferedPosition() / 1000d, Math.max(0, player.getDuration()) / 1000d,
            size.width, size.height, new ArrayList(), new ArrayList());
      } else if (state == Player.STATE_ENDED) {
        ended = true;
        // Marks the view paused so that resuming the host does not restart a finished video on its
        // own.
        setPausedModifier(true);
        updateControls();
      }
    }
  };

  public BaseExoplayerView(Context context) {
    super(context);
    // Built here, before any source is set, so buildMediaSource can use it; calling constructView
    // is left to the subclass.
    mediaDataSourceFactory = buildDataSourceFactory(true);
  }

  /** The player's picture and the full-screen controls, inside this view. */
  protected void constructView() {
    exoPlayerView = new ExoPlayerView(getContext());
    fullScreenHelper = new FullScreenHelper(this);
    fullScreenHelper.initPlayerRootView(exoPlayerView);
  }

  /** The controls' steps, handed to the FullScreenHelper that constructView made. */
  protected void hideControls() {
    fullScreenHelper.handleHideControls();
  }

  protected void updateControls() {
    fullScreenHelper.updateViewController();
  }

  protected void setControlsPlayer(ExoPlayer player) {
    fullScreenHelper.setPlayer(player);
  }

  protected void showControlsProgress(long position, long buffered, long duration) {
    fullScreenHelper.ifNeedHandleDefaultControl(position, buffered, duration);
  }

  /** Lays the player out over the window, for a tall or a wide video. */
  protected void enterFullScreen(ViewGroup root) {
    VideoSize size = player != null ? player.getVideoSize() : VideoSize.UNKNOWN;
    // Height >= width counts as tall. With no player, VideoSize.UNKNOWN is 0 by 0 and so also
    // counts as tall.
    fullScreenHelper.enterFullScreen(root, size.height >= size.width);
  }

  protected void exitFullScreen(ViewGroup root) {
    fullScreenHelper.exitFullScreen(root);
  }

  protected DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
    // The singleton bandwidth meter listens to the transfers, so its estimate is shared by every
    // player.
    return new DefaultDataSource.Factory(getContext())
        .setTransferListener(useBandwidthMeter ? DefaultBandwidthMeter.getSingletonInstance(getContext()) : null);
  }

  /** The source by the URI's extension, or by overrideExtension where given (e.g. "m3u8"). */
  public MediaSource buildMediaSource(Uri uri, String overrideExtension) {
    MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
    if (!TextUtils.isEmpty(overrideExtension)) {
      // For example, "m3u8" infers HLS and sets its adaptive MIME type, so a URL without that
      // extension still loads as HLS. An extension that is not adaptive yields no MIME type, and
      // detection falls back to the URI.
      item.setMimeType(Util.getAdaptiveMimeTypeForContentType(Util.inferContentType("." + overrideExtension)));
    }
    return new DefaultMediaSourceFactory(mediaDataSourceFactory).createMediaSource(item.build());
  }

  public void setSrc(Uri uri, String extension) {
    srcUri = uri;
    this.extension = extension;
    // A new source gets its own callLoad and a fresh end state.
    loaded = false;
    ended = false;
    initializePlayer();
  }

  private void initializePlayer() {
    // Without a source nothing is built; setSrc calls this again once it has one.
    if (srcUri == null) {
      return;
    }
    // One player per view, reused across sources until cleanUpResources.
    if (player == null) {
      player = new ExoPlayer.Builder(getContext()).build();
      player.addListener(playerListener);
      // Applies the mute and pause choices made before the player existed.
      player.setVolume(muted ? 0f : 1f);
      exoPlayerView.setPlayer(player);
      setControlsPlayer(player);
    }
    // Replaces any previous source; prepare then starts loading it.
    player.setMediaSource(buildMediaSource(srcUri, extension));
    player.setPlayWhenReady(!isPaused);
    player.prepare();
    startProgress();
  }

  private void startProgress() {
    // Removing first keeps a single tick in flight, however often this is called.
    mPlayerHandler.removeMessages(SHOW_PROGRESS);
    mPlayerHandler.sendEmptyMessage(SHOW_PROGRESS);
  }

  private void onProgress() {
    // With no player the loop ends here, because it does not reschedule.
    if (player == null) {
      return;
    }
    long position = player.getCurrentPosition();
    long buffered = player.getBufferedPosition();
    // A negative unknown duration is clamped to 0 for both the callback and the controls.
    long duration = Math.max(0, player.getDuration());
    // Before the first READY no progress is reported, but the controls still update.
    if (loaded) {
      callProgressChanged(position / 1000d, duration / 1000d, buffered / 1000d);
    }
    showControlsProgress(position, buffered, duration);
    mPlayerHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, PROGRESS_INTERVAL);
  }

  protected void callProgressChanged(double currentTime, double total, double bufferedDuration) {
  }

  protected void callLoad(double bufferedDuration, double duration, int width, int height, List scope, List keyframe) {
  }

  /** A drag of the time bar: "start" or "end", at the position in ms. */
  public void callOnDrag(String state, long position) {
  }

  public boolean isPaused() {
    return isPaused;
  }

  public boolean isMuted() {
    return muted;
  }

  public void setMutedModifier(boolean muted) {
    this.muted = muted;
    if (player != null) {
      player.setVolume(muted ? 0f : 1f);
    }
  }

  public void setPausedModifier(boolean paused) {
    // Stored even when there is no player, and applied once one is built.
    isPaused = paused;
    if (player != null) {
      player.setPlayWhenReady(!paused);
    }
  }

  /** True once after playback reached its end: the next play starts over. */
  public boolean resetVideoIfNeed() {
    // Consumes the flag, so a second call right after returns false.
    if (!ended) {
      return false;
    }
    ended = false;
    return true;
  }

  public void setControls(boolean controls) {
    fullScreenHelper.setControls(controls);
  }

  /** Full screen shows the player over the window's whole view. */
  public void toggleFullscreen(boolean fullscreen) {
    // Repeat calls do nothing, so the saved portrait size is not overwritten while the view is
    // already full screen.
    if (fullscreen == isFullscreen) {
      return;
    }
    isFullscreen = fullscreen;
    ViewGroup root = (ViewGroup) getRootView();
    if (fullscreen) {
      // Taken before the layout changes, for getPortraitWidth and getPortraitHeight.
      portraitWidth = getWidth();
      portraitHeight = getHeight();
      enterFullScreen(root);
    } else {
      exitFullScreen(root);
    }
  }

  /** The view's size before it went full screen. */
  public int getPortraitWidth() {
    return portraitWidth;
  }

  public int getPortraitHeight() {
    return portraitHeight;
  }

  public void onHostResume() {
    if (player != null) {
      // Restores the wanted state, so a video that was playing before the host paused plays again.
      player.setPlayWhenReady(!isPaused);
    }
  }

  public void onHostPause() {
    if (player != null) {
      // Stops playback without touching isPaused, so onHostResume can tell what to restore.
      player.setPlayWhenReady(false);
    }
  }

  protected void superOnAttachedToWindow() {
    // If there is no player yet, or it was released, build one, provided a source is stored.
    if (player == null) {
      initializePlayer();
    } else {
      // The player was kept, so only the progress loop, which detaching stopped, needs restarting.
      startProgress();
    }
  }

  protected void superOnDetachedFromWindow() {
    // Removes only the progress tick; a pending HIDE_CONTROLS stays queued.
    mPlayerHandler.removeMessages(SHOW_PROGRESS);
  }

  public void cleanUpResources() {
    // Clears every message, progress and control hiding alike, before the player goes away.
    mPlayerHandler.removeCallbacksAndMessages(null);
    if (player != null) {
      // Unbinds the picture and the controls first, so nothing holds the released player.
      exoPlayerView.setPlayer(null);
      setControlsPlayer(null);
      player.removeListener(playerListener);
      player.release();
      player = null;
    }
  }
}
