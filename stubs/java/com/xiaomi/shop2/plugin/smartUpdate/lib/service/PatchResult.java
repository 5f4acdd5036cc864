/* Stand-in for the Tinker patch library this plugin updater was built on (no registry serves it): a patch run's result. */
package com.xiaomi.shop2.plugin.smartUpdate.lib.service;

public class PatchResult {
}
