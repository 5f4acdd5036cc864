/*
 * Adapts the pager's OnYPDViewPagerEventListener callbacks to a YPDViewPagerEventEmitter, passing
 * each event on with its arguments unchanged. When the emitter is null, events are silently
 * dropped.
 */
package com.dorleno.ypdviewpage.listener;

import com.dorleno.ypdviewpage.duplo.YPDViewPagerEventEmitter;

public class YPDViewPagerEventListener implements OnYPDViewPagerEventListener {

    /**
     * Package-private and set only by the constructor. It may be null, which is why every callback
     * checks it before forwarding.
     */
    YPDViewPagerEventEmitter eventEmitter;

    public YPDViewPagerEventListener(YPDViewPagerEventEmitter eventEmitter){
        this.eventEmitter = eventEmitter;
    }

    @Override
    public void onPageChanged(int position, int actualPosition) {
        if (eventEmitter != null){
            eventEmitter.onPageChanged(position,actualPosition);
        }
    }

    @Override
    public void onPageWillChange(int position, int actualPosition) {
        if (eventEmitter != null){
            eventEmitter.onPageWillChange(position,actualPosition);
        }
    }

    @Override
    public void onPageScroll(int position, float positionOffset, float offsetPixels) {
        if (eventEmitter != null){
            eventEmitter.onPageScroll(position,positionOffset, offsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(String state) {
        if (eventEmitter != null){
            eventEmitter.onPageScrollStateChanged(state);
        }
    }
}
