/*
 * Holds the prop and event names shared by the React Native and Weex sides of the sequence
 * animation component, and small helpers that normalise an event name for Weex and a mode string.
 * EVENTS is the list both sides walk when exporting or firing events.
 */
package com.dorleno.ypdsequenceanimation.duplo;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YPDSequenceAnimationAttr {

    public static final String EVENT_PROP_PARAMS = "params";
    public static final String EVENT_PROP_MESSAGE = "message";
    public static final String EVENT_PROP_NAME = "name";
    public static final String EVENT_PROP_CODE = "code";

    public static final String EVENT_PROP_INDEX = "index";
    public static final String EVENT_PROP_COUNT = "count";
    public static final String EVENT_ON_PAGE_CHANGED = "onPageChanged";
    public static final String EVENT_ON_ERROR = "onError";
    public static final String[] EVENTS = {
            EVENT_ON_PAGE_CHANGED, EVENT_ON_ERROR
    };

    public static final String PROP_DATA = "data";
    public static final String PROP_AUTO_PLAY = "autoPlay";

    public static final String PROP_LOOP = "loop";
    public static final String PROP_HORIZONTAL = "horizontal";
    public static final String PROP_PATHS = "paths";
    public static final String PROP_MODE = "mode";
    public static final String PROP_AUTO_NEXT = "autoNext";


    /**
     * Drops a leading "on" and lowercases the rest: "onPageChanged" becomes "pagechanged",
     * "onError" becomes "error"; null, "on" and names not starting with "on" come back unchanged.
     */
    public static String getWeexEvent(String androidEvent) {
        if (!TextUtils.isEmpty(androidEvent) && androidEvent.length() > 2 && androidEvent.startsWith("on")) {
            return androidEvent.substring(2).toLowerCase();
        }
        return androidEvent;
    }

    /**
     * The check is case-sensitive, so "lottie", null or any other value falls back to "Lottie".
     */
    public static String getMode(String mode){
        if (!containMode(mode)) {
            mode = "Lottie";
        }
        return mode;
    }

    public static boolean containMode(String mode) {
        return TextUtils.equals(mode, "Lottie")
                || TextUtils.equals(mode, "Sequence");
    }


    /**
     * Source-only annotation that limits a String to the two event names for lint checks.
     */
    @StringDef({EVENT_ON_PAGE_CHANGED,
            EVENT_ON_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface YPDSequenceAnimationEvents {
    }
}
