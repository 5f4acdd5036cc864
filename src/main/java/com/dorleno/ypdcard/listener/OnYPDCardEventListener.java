package com.dorleno.ypdcard.listener;

/**
 * Card events: the card pressed, its "more" button, a pop-over option, the pop-over closed.
 */
public interface OnYPDCardEventListener {
    void onPress();

    void onPressMore(String moreOptionsType);

    void onPressPopover(String type);

    void onDismissPopover();
}
