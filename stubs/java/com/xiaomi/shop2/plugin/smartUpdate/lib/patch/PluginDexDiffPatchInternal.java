/* Stand-in for the Tinker patch library this plugin updater was built on (no registry serves it): its merge engine is not here, so no merge succeeds. */
package com.xiaomi.shop2.plugin.smartUpdate.lib.patch;

import android.content.Context;

import com.xiaomi.shop2.plugin.smartUpdate.shareutil.ShareSecurityCheck;

import java.io.File;

public class PluginDexDiffPatchInternal {
    public static boolean tryRecoverDexFiles(ShareSecurityCheck checker, Context context, String patchVersionDirectory,
                                   File patchFile, String outputDirectory, String apkPath) {
        return false;
    }
}
