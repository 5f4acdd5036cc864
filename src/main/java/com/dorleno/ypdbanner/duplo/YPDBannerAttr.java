/*
 * Names shared by the banner's bridge code: property keys read from the host, event names reported
 * back, and the keys used inside event payloads. getWeexEvent turns an on-prefixed event name into
 * its lowercase bare form.
 */
package com.dorleno.ypdbanner.duplo;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YPDBannerAttr {
    public static final String PROP_BACKGROUND_COLORS = "backgroundColors";
    public static final String PROP_DATA = "data";
    public static final String PROP_INITIAL_INDEX = "initialIndex";
    public static final String PROP_LOOP = "loop";
    public static final String PROP_AUTO_PLAY = "autoPlay";
    public static final String PROP_AUTO_PLAY_INTERNAL = "autoPlayInterval";
    public static final String PROP_ANIMATION_TYPE = "animationType";
    public static final String PROP_SCROLL_STOP_POSITION = "scrollStopPosition";
    public static final String PROP_SHOULD_NOTIFY_EVENTS = "shouldNotifyEvents";
    public static final String PROP_ITEM_WIDTH = "itemWidth";
    public static final String PROP_ITEM_SPACE = "itemSpace";
    public static final String PROP_ZOOM_SCALE = "zoomScale";

    /**
     * The manager exports these names to JS, and the emitter sends the EVENT_ON_ constants below,
     * so the entries here match those two constants.
     */
    public static final String[] EVENTS = {
            "onPageChanged",
            "onPageScrollStateChanged"
    };
    public static final String EVENT_ON_PAGE_CHANGED = "onPageChanged";
    public static final String EVENT_ON_PAGE_SCROLL_STATE_CHANGED = "onPageScrollStateChanged";
    public static final String EVENT_PROP_NAME = "name";
    public static final String EVENT_PROP_PARAMS = "params";
    public static final String EVENT_PROP_CURRENT_INDEX = "currentIndex";
    public static final String EVENT_PROP_STATE = "state";

    public static String getWeexEvent(String event) {
        // Strips a leading "on" and lowercases the rest: "onPageChanged" gives "pagechanged".
        // Null, empty, "on" itself and names without the prefix are returned unchanged.
        if (!TextUtils.isEmpty(event) && event.length() > 2 && event.startsWith("on")) {
            return event.substring(2).toLowerCase();
        }
        return event;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface YPDBannerEvents {
    }
}
