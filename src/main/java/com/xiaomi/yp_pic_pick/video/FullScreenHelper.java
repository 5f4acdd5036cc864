/*
 * Builds and manages the overlay that wraps the player view: a back button, play buttons, a time
 * bar with elapsed and total time, and a controller bar. initPlayerRootView inflates that overlay
 * around the given player view and adds it to the host view. It must run first, because the other
 * methods read the views it looks up. enterFullScreen and exitFullScreen move the overlay between
 * the host and a root view the caller supplies, while taps, the back key and scrubbing drive
 * pause, seek and fullscreen calls back on the host. Hiding the controls is timed by posting the
 * message codes below to the host's handler, and seeking works only after setPlayer has supplied a
 * player.
 */
package com.xiaomi.yp_pic_pick.video;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.xiaomi.youpin.common.util.ConvertUtils;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.yp_pic_pick.R;

import java.util.Formatter;
import java.util.Locale;

// 视频全屏帮助类
public class FullScreenHelper implements View.OnClickListener {
  /**
   * Message codes posted to the host's mPlayerHandler. HIDE_CONTROLS is sent 5000 ms after the
   * controls are shown or refreshed during playback, and showControlsIfCan picks one of the two
   * time-bar codes depending on whether the controller bar ended up visible.
   */
  public static final int HIDE_CONTROLS = 110;
  public static final int SHOW_DEFAULT_TIME_BAR = 111;
  public static final int HIDE_DEFAULT_TIME_BAR = 121;
  // 全屏is in FullScreen
  volatile boolean isInFullScreen = false;
  // 是否显示控制条
  private boolean isShowControls = false;
  /**
   * Host view that holds the overlay outside fullscreen and supplies the pause state, the handler
   * and the fullscreen switch.
   */
  private final BaseExoplayerView baseExoplayerView;
  // 全屏时的播放器根View
  private View mPlayerRootView = null;
  // 全屏时快进的时间
  private TextView mSeektime;
  // 播放器是否是多window
  private final boolean			multiWindowTimeBar = true;
  // 播放的总时长
  private TextView mTotaltime;
  // 时间条
  private TimeBar timeBar;
  // 全屏退出
  private View mBack;
  // 播放暂停
  private ImageView mPlay;
  private ImageView mCenterPlay;
  // 控制条
  private View mControllers;
  private StringBuilder 		formatBuilder;
  private Formatter					formatter;
  private Timeline.Period 	period;
  private Timeline.Window 	window;
  private ComponentListener componentListener;
  private Player player;
  /**
   * True between onScrubStart and onScrubStop, so updateProgress leaves the seek-time text showing
   * the dragged position instead of the playing one.
   */
  private boolean scrubbing;

  public FullScreenHelper(BaseExoplayerView baseExoplayerView) {
    this.baseExoplayerView = baseExoplayerView;
  }

  /**
   * 进入全屏
   */
  public void enterFullScreen(View rootView){
    //to avoid one view attached to different  viewGroup,it will cause crash.
    if (isInFullScreen || mPlayerRootView == null) {
      return;
    }
    isInFullScreen = true;
    baseExoplayerView.removeView(this.mPlayerRootView);
    ViewGroup viewGroup = (ViewGroup) rootView;
    // In fullscreen the controller bar is raised 250 dp above the bottom edge.
    reLayoutControllers(true,1);
    viewGroup.addView(mPlayerRootView);
    // The overlay takes focus so its key listener receives the back key, which is routed through
    // mBack so that back acts like tapping the exit button and ends in setFullscreen(false) on the
    // host.
    mPlayerRootView.setFocusable(true);
    mPlayerRootView.setFocusableInTouchMode(true);
    mPlayerRootView.requestFocus();
    mPlayerRootView.setOnKeyListener((v, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        mBack.performClick();
        return true;
      }
      return false;
    });
  }

  /**
   * Sets the controller bar's margins. Outside fullscreen all four are zero. In fullscreen, type 1
   * gives a 250 dp bottom margin, type 2 gives 20 dp left and right margins, and any other type
   * keeps the current margins. The cast needs the controller's parent to be a RelativeLayout, and
   * the method does nothing before initPlayerRootView.
   */
  public void reLayoutControllers(boolean isFullScreen,int type){
    if (mControllers == null) {
      return;
    }
    RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mControllers.getLayoutParams();
    if (!isFullScreen) {
      mLayoutParams.setMargins(0,0,0,0);
    }else {
      if(type == 1){
        mLayoutParams.setMargins(0,0,0, ConvertUtils.dp2px(250f));
      }else if(type == 2){
        int left_right = ConvertUtils.dp2px(20f);
        mLayoutParams.setMargins(left_right,0,left_right,0);
      }
    }
    mControllers.setLayoutParams(mLayoutParams);
    mControllers.requestLayout();
  }

  /**
   * 退出全屏
   */
  public void exitFullScreen(View rootView){
    if(!isInFullScreen || this.mPlayerRootView == null){
      return;
    }
    isInFullScreen = false;
    //to avoid one view attached to different  viewGroup,it will cause crash.
    ViewGroup viewGroup = (ViewGroup) rootView;
    viewGroup.removeView(mPlayerRootView);
    FrameLayout.LayoutParams frameLayoutParams =
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Detaches the overlay from any parent it still has, since addView throws if the child is
    // already attached elsewhere.
    if (mPlayerRootView != null && mPlayerRootView.getParent() instanceof ViewGroup) {
      ((ViewGroup) mPlayerRootView.getParent()).removeView(mPlayerRootView);
    }
    // Index 0 puts the overlay back beneath the host's other children, filling the host.
    baseExoplayerView.addView(mPlayerRootView, 0, frameLayoutParams);
    // Measuring against the host's current size and laying out at once gives the overlay its
    // bounds right away instead of waiting for the next layout pass.
    mPlayerRootView.measure(
            View.MeasureSpec.makeMeasureSpec(baseExoplayerView.getWidth(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(baseExoplayerView.getHeight(), View.MeasureSpec.AT_MOST));
    mPlayerRootView.layout(
            0,
            0,
            mPlayerRootView.getMeasuredWidth(),
            mPlayerRootView.getMeasuredHeight());
    mCenterPlay.requestLayout();
    reLayoutControllers(false,1);
    // Drops focus and the key listener so the back key is no longer captured outside fullscreen.
    mPlayerRootView.setFocusable(false);
    mPlayerRootView.setFocusableInTouchMode(false);
    mPlayerRootView.setOnKeyListener(null);
    updateViewController();
  }

  /**
   * Inflates the overlay without attaching it, puts the player view inside its container at full
   * size, wires the click and scrub listeners, and adds the overlay at index 0 of the host. The
   * player view must not already have a parent, or addView throws.
   */
  public void initPlayerRootView(ExoPlayerView mPlayerView){
    this.mPlayerRootView = LayoutInflater.from(baseExoplayerView.getContext()).inflate(R.layout.yp_video_mics_frame, baseExoplayerView, false);
    this.mTotaltime = mPlayerRootView.findViewById(R.id.total_time);
    this.timeBar = mPlayerRootView.findViewById(R.id.progress);
    this.mSeektime = mPlayerRootView.findViewById(R.id.seek_time);
    this.mPlay = mPlayerRootView.findViewById(R.id.play);
    this.mBack = mPlayerRootView.findViewById(R.id.back);
    this.mCenterPlay = mPlayerRootView.findViewById(R.id.center_play);
    this.mControllers = mPlayerRootView.findViewById(R.id.controller);
    FrameLayout mFrameContainer = mPlayerRootView.findViewById(R.id.container);
    FrameLayout.LayoutParams frameLayoutParams =
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mFrameContainer.addView(mPlayerView, frameLayoutParams);
    mCenterPlay.setOnClickListener(this);
    mPlay.setOnClickListener(this);
    mBack.setOnClickListener(this);
    mPlayerRootView.setOnClickListener(v -> showControlsIfCan());
    period = new Timeline.Period();
    window = new Timeline.Window();
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());
    componentListener = new FullScreenHelper.ComponentListener();
    if(timeBar != null) {
      // Removing first keeps the listener from being registered twice on the same bar.
      timeBar.removeListener(componentListener);
      timeBar.addListener(componentListener);
    }
    baseExoplayerView.addView(mPlayerRootView, 0, frameLayoutParams);
    updateViewController();
  }


  /**
   * Tap handler that toggles the controls. The back button shows only in fullscreen and only if it
   * was hidden. The controller bar shows only when controls are enabled and it was hidden.
   * Otherwise each is set GONE. Any pending hide is cancelled, the time-bar code for the new state
   * is posted, and a fresh hide is scheduled 5000 ms later. For example, with controls enabled and
   * the bar visible, a tap hides the bar and posts SHOW_DEFAULT_TIME_BAR.
   */
  private void showControlsIfCan() {
    LogUtils.d("BaseExoplayerViewFull"," ismute" + baseExoplayerView.isMuted());
    mBack.setVisibility((isInFullScreen && mBack.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);
    mControllers.setVisibility(isShowControls && mControllers.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    baseExoplayerView.mPlayerHandler.removeMessages(HIDE_CONTROLS);
    baseExoplayerView.mPlayerHandler.sendEmptyMessage(mControllers.getVisibility() == View.VISIBLE ? HIDE_DEFAULT_TIME_BAR : SHOW_DEFAULT_TIME_BAR);
    baseExoplayerView.mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 5000);
  }

  /**
   * While paused the controls are refreshed rather than hidden, so they stay on screen. During
   * playback the back button is removed and the controller bar is made INVISIBLE, which keeps its
   * space in the layout.
   */
  void handleHideControls() {
    if (baseExoplayerView.isPaused()) {
      updateViewController();
    } else {
      mBack.setVisibility(View.GONE);
      mControllers.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Refreshes the controls from the pause state and does nothing when controls are disabled. Past
   * that guard isShowControls is true, so the center play button shows whenever playback is paused
   * and the controller bar is always made visible.
   */
  void updateViewController() {
    if (!isShowControls) {
      return;
    }
    mBack.setVisibility(isInFullScreen ? View.VISIBLE : View.GONE);
    boolean isPaused = baseExoplayerView.isPaused();
    mCenterPlay.setVisibility(isPaused && (isInFullScreen || isShowControls) ? View.VISIBLE : View.INVISIBLE);
    mPlay.setImageResource(isPaused ? R.drawable.yp_icon_small_play : R.drawable.yp_icon_small_pause);
    mControllers.setVisibility((isInFullScreen || isShowControls) ? View.VISIBLE : View.GONE);
    baseExoplayerView.isMuted();
    // During playback a visible bar restarts the 5000 ms hide timer, cancelling any earlier one so
    // only one hide is pending.
    if (!isPaused && mControllers.getVisibility() == View.VISIBLE) {
      baseExoplayerView.mPlayerHandler.removeMessages(HIDE_CONTROLS);
      baseExoplayerView.mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 5000);
    }
  }

  /**
   * Pushes progress values from the host into the text fields and time bar; for example, a
   * position of 65000 ms is shown as 01:05.
   */
  void ifNeedHandleDefaultControl(long position, long buffered, long duration) {
    // exoplayer controller时管理
    if (!isShowControls || mControllers == null) {
      return;
    }
    // 时间条处理
    mSeektime.setText(Util.getStringForTime(formatBuilder, formatter, position));
    mTotaltime.setText(Util.getStringForTime(formatBuilder, formatter, duration));
    timeBar.setPosition(position);
    timeBar.setBufferedPosition(buffered);
    timeBar.setDuration(duration);
  }

  /**
   * Turning controls off leaves the current visibility as it is, because updateViewController
   * returns at once.
   */
  public void setControls(boolean isShowControls) {
    this.isShowControls = isShowControls;
    updateViewController();
  }

  /// 控制条允许拖动
  public void setTimeBarDrag(boolean drag) {
    if (this.timeBar != null) {
      this.timeBar.setEnabled(drag);
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.back) {
      baseExoplayerView.setFullscreen(false);
    } else if (id == R.id.play || id == R.id.center_play) {
      playOrPause();
    }
  }

  // 暂停或者继续
  private void playOrPause() {
    boolean isPaused = baseExoplayerView.isPaused();
    if (isPaused) {
      // When paused, resetVideoIfNeed decides whether playback restarts from the beginning. If it
      // does, the player seeks to 0 and the elapsed time is reset before resuming.
      if (baseExoplayerView.resetVideoIfNeed()) {
        // 视频已经播放过,并重置播放
        seekTo(0);
        mSeektime.setText(Util.getStringForTime(formatBuilder, formatter, 0));
      }
    }
    // Passing the opposite of the old state flips between play and pause, and the icons are
    // refreshed afterwards.
    baseExoplayerView.setPausedModifier(!isPaused);
    updateViewController();
  }



  /**
   * Does nothing until setPlayer has supplied a player. Otherwise it seeks and refreshes the times
   * at once.
   */
  public void seekTo(long timeMs) {
    if (player != null) {
      player.seekTo(timeMs);
      updateProgress();
    }
  }

  /**
   * Reads the position, buffered position and duration from the player, each 0 when there is no
   * player. Duration comes from the current window's durationUs converted to milliseconds, so
   * 90000000 us becomes 90000 ms, and it is 0 when unset. With an empty timeline the window keeps
   * its last values.
   */
  private void updateProgress() {
    long position = 0L;
    long bufferedPosition = 0L;
    long duration = 0L;
    if (player != null) {
      position = player.getContentPosition();
      bufferedPosition = player.getContentBufferedPosition();
      if (!player.getCurrentTimeline().isEmpty()) {
        player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), window);
      }
      duration = window != null && window.durationUs != C.TIME_UNSET ? C.usToMs(window.durationUs) : 0L;
    }
    if (mTotaltime != null) {
      mTotaltime.setText(Util.getStringForTime(formatBuilder, formatter, duration));
    }
    // 拖动时间条，就不能在更新播放进度了
    if (mSeektime != null && !scrubbing) {
      mSeektime.setText(Util.getStringForTime(formatBuilder, formatter, position));
    }
    if (this.timeBar != null) {
      timeBar.setPosition(position);
      timeBar.setBufferedPosition(bufferedPosition);
      timeBar.setDuration(duration);
    }
  }


  @SuppressWarnings("ResultOfMethodCallIgnored")
  public void setPlayer(@Nullable Player player) {
    // Both the caller's looper and the player's application looper must be the main looper, or the
    // assertions throw. Passing the same player again does nothing.
    Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
    Assertions.checkArgument(player == null
            || player.getApplicationLooper() == Looper.getMainLooper());

    if (this.player == player) {
      return;
    }

    this.player = player;
  }

  public Player getPlayer() {
    return this.player;
  }


  /**
   * Scrub listener on the time bar. It reports the start and end of a drag to the host, previews
   * the dragged time while moving, and on a completed drag seeks there and resumes playback if
   * paused.
   */
  private final class ComponentListener implements TimeBar.OnScrubListener {

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
      scrubbing = true;
      if (baseExoplayerView != null) {
        baseExoplayerView.callOnDrag("start", position);
      }
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
      if (mSeektime != null) {
        mSeektime.setText(Util.getStringForTime(formatBuilder, formatter, position));
      }
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
      scrubbing = false;
      // A cancelled drag, or a drag with no player set, leaves the position unchanged.
      if (!canceled && player != null) {
        seekTo(position);
        if (baseExoplayerView != null) {
          baseExoplayerView.callOnDrag("end", position);
          if (baseExoplayerView.isPaused()) {
            playOrPause();
          }
        }
      }
    }
  }
}
