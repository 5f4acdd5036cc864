/*
 * Contract for a player view: auto-play, video size and screen location.
 */
package com.xiaomi.view.type2.widget;

public interface IPlayerViewTag {

    void autoPlay();

    int getVideoWidth();

    int getVideoHeight();

    void getVideoLocationOnScreen(int[] location);
}
