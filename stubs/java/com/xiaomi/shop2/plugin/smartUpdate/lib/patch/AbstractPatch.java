/* Stand-in for the Tinker patch library this plugin updater was built on (no registry serves it): a patch step. */
package com.xiaomi.shop2.plugin.smartUpdate.lib.patch;

import android.content.Context;

import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.smartUpdate.lib.service.PatchResult;

public abstract class AbstractPatch {
    public abstract boolean tryPatch(Context context, PluginInfo pluginInfo, PatchResult patchResult);
}
