/*
 * Numbers events within a session: the same session as the last call gets the next id, and a new
 * session restarts at 1. Example: s, s, s, t gives 1, 2, 3, 1; an empty session returns 1 and
 * changes nothing.
 */
package com.xiaomi.shop2.util;

import android.text.TextUtils;

public class EventUtil {

    private static String lastSession;
    private static long eventId = 1;

    public static long getEventId(String session) {
        if (TextUtils.isEmpty(session)) {
            return 1;
        }
        if (TextUtils.isEmpty(lastSession)) {
            lastSession = session;
            return 1;
        }

        if (TextUtils.equals(lastSession, session)) {
            eventId++;
        } else {
            lastSession = session;
            eventId = 1;
        }

        return eventId;
    }
}
