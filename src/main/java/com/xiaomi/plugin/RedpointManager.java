package com.xiaomi.plugin;

/** Badge (red point) counts of the host. */
public class RedpointManager {
    public interface BadgeUpdateListener {
        void onBadgeUpdate(String key, int count);
    }
}
