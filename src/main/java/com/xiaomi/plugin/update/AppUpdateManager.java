package com.xiaomi.plugin.update;

/** The host's app-update checker. */
public class AppUpdateManager {
}
