/* Stand-in for the plugin updater's own copy of the Tinker patch code, in its package (no registry serves it; Tinker's served jars are com.tencent.tinker): a patch run's result. */
package com.xiaomi.shop2.plugin.smartUpdate.lib.service;

public class PatchResult {
}
