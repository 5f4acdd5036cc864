package com.dorleno.ypdmap.duplo;

/**
 * Event names of the map view, as RN props; Weex takes them without the "on" prefix.
 */
public class YPDMapViewAttr {
    public static final String EVENT_REGION_CHANGE = "onRegionChange";
    public static final String EVENT_LOCATE_STATE = "onLocateState";

    public static final String[] EVENTS = {EVENT_REGION_CHANGE, EVENT_LOCATE_STATE};

    public static String getWeexEvent(String rnEvent) {
        if (rnEvent == null || !rnEvent.startsWith("on") || rnEvent.length() < 3) {
            return rnEvent;
        }
        return Character.toLowerCase(rnEvent.charAt(2)) + rnEvent.substring(3);
    }
}
