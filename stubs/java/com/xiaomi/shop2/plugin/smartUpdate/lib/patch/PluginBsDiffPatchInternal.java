/* Stand-in for the plugin updater's own copy of the Tinker patch code, in its package (no registry serves it; Tinker's served jars are com.tencent.tinker): its merge engine is not here, so no merge succeeds (a merge comes only after the patch's signature check, which no patch passes here). */
package com.xiaomi.shop2.plugin.smartUpdate.lib.patch;

import android.content.Context;

import com.xiaomi.shop2.plugin.smartUpdate.shareutil.ShareSecurityCheck;

import java.io.File;

public class PluginBsDiffPatchInternal {
    public static boolean tryRecoverLibraryFiles(ShareSecurityCheck checker, Context context, String patchVersionDirectory,
                                   File patchFile, String outputDirectory, String apkPath) {
        return false;
    }
}
