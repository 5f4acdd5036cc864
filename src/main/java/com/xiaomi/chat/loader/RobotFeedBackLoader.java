package com.xiaomi.chat.loader;

import android.content.Context;

import com.xiaomi.chat.request.HostManager;

/**
 * Loads the form of the robot's rating screen (its choices) from HostManager.getRobotConfigURL(); the screen
 * reads the answer as it came.
 */
public class RobotFeedBackLoader extends FeedBackConfigLoader {

    private static final String CACHE_KEY = "robotfeedbackconfig";

    public RobotFeedBackLoader(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return HostManager.getRobotConfigURL();
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }
}
