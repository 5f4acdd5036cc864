package com.xiaomi.jr.startup;

/**
 * The work started once the tab screen is up (the update check); see
 * {@link com.xiaomi.jr.update.StartupHelper}.
 */
public class StartupHelper extends com.xiaomi.jr.update.StartupHelper {
}
