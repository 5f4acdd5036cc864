/*
 * A subclass that only adds a context constructor, so it behaves exactly like the youpin_common
 * player view it extends.
 */
package com.xiaomi.yp_pic_pick.video;

import android.content.Context;

/**
 * 播放画面：youpin_common 的 ExoPlayerView，以本包 FullScreenHelper 所用的类名
 */
public class ExoPlayerView extends com.xiaomi.youpin.youpin_common.widget.video.ExoPlayerView {

  public ExoPlayerView(Context context) {
    super(context);
  }
}
