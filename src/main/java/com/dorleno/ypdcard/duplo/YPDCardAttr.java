package com.dorleno.ypdcard.duplo;

/**
 * Event names of the product card, as RN props; Weex takes them without the "on" prefix.
 */
public class YPDCardAttr {
    public static final String EVENT_PRESS = "onPress";
    public static final String EVENT_PRESS_MORE = "onPressMore";
    public static final String EVENT_PRESS_POPOVER = "onPressPopover";
    public static final String EVENT_DISMISS_POPOVER = "onDismissPopover";

    public static final String[] EVENTS = {EVENT_PRESS, EVENT_PRESS_MORE, EVENT_PRESS_POPOVER, EVENT_DISMISS_POPOVER};

    /**
     * "onPressMore" → "pressMore".
     */
    public static String getWeexEvent(String rnEvent) {
        if (rnEvent == null || !rnEvent.startsWith("on") || rnEvent.length() < 3) {
            return rnEvent;
        }
        return Character.toLowerCase(rnEvent.charAt(2)) + rnEvent.substring(3);
    }
}
