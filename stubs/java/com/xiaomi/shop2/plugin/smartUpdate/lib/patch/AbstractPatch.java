/* Stand-in for the plugin updater's own copy of the Tinker patch code, in its package (no registry serves it; Tinker's served jars are com.tencent.tinker): a patch step. */
package com.xiaomi.shop2.plugin.smartUpdate.lib.patch;

import android.content.Context;

import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.smartUpdate.lib.service.PatchResult;

public abstract class AbstractPatch {
    public abstract boolean tryPatch(Context context, PluginInfo pluginInfo, PatchResult patchResult);
}
