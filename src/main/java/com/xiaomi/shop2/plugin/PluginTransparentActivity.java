/*
 * Adds nothing to PluginRootActivity and behaves exactly like it.
 */
package com.xiaomi.shop2.plugin;

public class PluginTransparentActivity extends PluginRootActivity {
}
