/*
 * Turns ViewPager2 page callbacks into emitter calls. Selected positions pass through unchanged,
 * scroll state codes become the strings idle, dragging or settling, and scroll offsets emit
 * nothing.
 */
package com.dorleno.ypdbanner.listener;

import androidx.viewpager2.widget.ViewPager2;

import com.dorleno.ypdbanner.duplo.YPDBannerEventEmitter;

public class YPDBannerEventListener implements OnYPDBannerPageChangeListener {

    /**
     * May be null, in which case both page callbacks do nothing.
     */
    YPDBannerEventEmitter eventEmitter;

    public YPDBannerEventListener(YPDBannerEventEmitter emitter) {
        this.eventEmitter = emitter;
    }

    private final String STATE_IDLE = "idle";
    private final String STATE_DRAGGING = "dragging";
    private final String STATE_SETTLING = "settling";

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (eventEmitter != null) {
            eventEmitter.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (eventEmitter == null) {
            return;
        }

        // Overwritten by every matched case; the default case returns early, so this empty value
        // is never emitted.
        String stateString = "";
        // 0: idle, 1: dragging, 2: settling
        switch (state) {
            case ViewPager2.SCROLL_STATE_IDLE:
                stateString = STATE_IDLE;
                break;
            case ViewPager2.SCROLL_STATE_DRAGGING:
                stateString = STATE_DRAGGING;
                break;
            case ViewPager2.SCROLL_STATE_SETTLING:
                stateString = STATE_SETTLING;
                break;
            // An unknown state code emits nothing rather than an empty or guessed state.
            default:
                return;
        }

        eventEmitter.onPageScrollStateChanged(stateString);
    }
}
