package com.xiaomi.jr.deeplink;

import android.content.Context;
import android.content.Intent;

public class CustomDeeplinkHandler {
    /**
     * Handles a link itself; the intent carries the "url" and "title" extras.
     */
    public interface Handler {
        void handle(Context context, Intent intent);
    }
}
