/*
 * Carries a set of plugin ids; the constructor stores the given reference without copying it.
 */
package com.xiaomi.shop2.event;

import java.util.Set;

public class AppModeChangeEvent {

    public Set<String> mPluginIdSet;

    public AppModeChangeEvent(Set<String> pluginIdSet) {
        mPluginIdSet = pluginIdSet;
    }
}
