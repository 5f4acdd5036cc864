/*
 * Contract for video views: report video size and screen location, and start playback
 * automatically.
 */
package com.xiaomi.view.type.widget;

public interface IPlayerViewTag {

	int getVideoWidth();

	int getVideoHeight();

	void autoPlay();

	void getVideoLocationOnScreen(int[] pos);
}
