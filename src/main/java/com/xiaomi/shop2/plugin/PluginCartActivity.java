/*
 * Adds no members; all behaviour comes from PluginRootActivity.
 */
package com.xiaomi.shop2.plugin;

public class PluginCartActivity extends PluginRootActivity {
}
