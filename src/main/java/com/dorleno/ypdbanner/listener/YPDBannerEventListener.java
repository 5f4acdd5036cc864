package com.dorleno.ypdbanner.listener;

import com.dorleno.ypdbanner.duplo.YPDBannerEventEmitter;

public class YPDBannerEventListener implements OnYPDBannerPageChangeListener {

    YPDBannerEventEmitter eventEmitter;

    public YPDBannerEventListener(YPDBannerEventEmitter emitter) {
        this.eventEmitter = emitter;
    }

    private final String STATE_IDLE = "idle";
    private final String STATE_DRAGGING = "dragging";
    private final String STATE_SETTLING = "settling";

    /**
     * Scroll offsets are not forwarded to the emitter.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With no emitter, page selections are dropped silently.
        if (eventEmitter != null) {
            eventEmitter.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (eventEmitter == null) {
            return;
        }

        String stateString = "";
        // 0: idle, 1: dragging, 2: settling
        switch (state) {
            case 0:
                stateString = STATE_IDLE;
                break;
            case 1:
                stateString = STATE_DRAGGING;
                break;
            case 2:
                stateString = STATE_SETTLING;
                break;
            default:
                return;
        }

        eventEmitter.onPageScrollStateChanged(stateString);
    }
}
