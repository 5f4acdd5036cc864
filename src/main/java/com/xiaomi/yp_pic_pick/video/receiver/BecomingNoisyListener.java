package com.xiaomi.yp_pic_pick.video.receiver;

/**
 * Shared do-nothing listener that callers can hold instead of null.
 */
public interface BecomingNoisyListener {
  BecomingNoisyListener NO_OP = () -> { };

  /**
   * Called when audio is becoming noisy.
   */
  void onAudioBecomingNoisy();
}
