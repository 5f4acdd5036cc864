/*
 * Applies a downloaded patch to a plugin. The patch file is first checked for existence, signature
 * and MD5. The plugin's asset is then decrypted next to the patch, and the resource, dex and
 * native-library diffs are merged into a fresh tempPatch folder, in that order. The merged folder
 * is zipped into the app's plugin_update directory, the PluginInfo's localPath and patchStatus are
 * updated, and the patch's folder is deleted. Any failing step returns false, and merge failures
 * are also reported to StatService.
 */
package com.xiaomi.shop2.plugin.smartUpdate.lib.patch;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.NativePluginDBUtils;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.smartUpdate.FileOperation;
import com.xiaomi.shop2.plugin.smartUpdate.lib.service.PatchResult;
import com.xiaomi.shop2.plugin.smartUpdate.shareutil.SharePatchFileUtil;
import com.xiaomi.shop2.plugin.smartUpdate.shareutil.ShareSecurityCheck;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.utils.StringUtils;

import java.io.File;
import java.util.HashMap;

public class UpgradePatch extends AbstractPatch {
    private static final String TAG = "Tinker.UpgradePatch";

    @Override
    public boolean tryPatch(Context context, PluginInfo pluginInfo, PatchResult patchResult) {
        // Returns false when there is no plugin info or it has no local patch path.
        if (pluginInfo == null || (pluginInfo != null && TextUtils.isEmpty(pluginInfo.localPatchPath)))
            return false;

        File patchFile = new File(pluginInfo.localPatchPath);
        if (!SharePatchFileUtil.isLegalFile(patchFile)) {
            Log.e(TAG, "UpgradePatch tryPatch:patch file is not found, just return");
            return false;
        }
        ShareSecurityCheck securityCheck = new ShareSecurityCheck(context);
        if (!securityCheck.verifyPatchMetaSignature(patchFile)) {
            Log.e(TAG, "UpgradePatch tryPatch:patch signature check failed, just return");
            return false;
        }
        String patchMd5 = SharePatchFileUtil.getMD5(patchFile);
        if (patchMd5 == null) {
            Log.e(TAG, "UpgradePatch tryPatch:patch md5 is null, just return");
            return false;
        } else {
            Log.i(TAG, "UpgradePatch tryPatch:patchMd5:" + patchMd5);
        }

        // The patch file's parent folder is the work area for the merge. It receives the decrypted
        // apk and is deleted whole on success, so anything else stored there goes with it.
        File oldPluginFolder = patchFile.getParentFile().getAbsoluteFile();
        String patchDirectoryPath = oldPluginFolder.getAbsolutePath();
        Log.i(TAG, "UpgradePatch tryPatch:patchDirectory:" + patchDirectoryPath);

        // temporary folder that receives the merged plugin files
        File tempPatchDirectoryFile = new File(patchDirectoryPath + "/tempPatch");
        // Leftovers from an earlier run are removed so the merge starts from an empty temp folder.
        if (tempPatchDirectoryFile.exists()) {
            SharePatchFileUtil.deleteDir(tempPatchDirectoryFile);
        }
        FileUtil.checkOrCreateFolder(patchDirectoryPath + "/tempPatch");

        String apkPath = oldPluginFolder.getAbsolutePath() + File.separator + FileUtil.getFileName(pluginInfo.localAssetPath);
        // Writes a decrypted copy of the asset to apkPath inside the patch folder, and the three
        // merge steps read the base plugin from that path.
        NativePluginDBUtils.getInstance().dencryptFile(pluginInfo.localAssetPath,apkPath);
        // Each merge writes into the temp folder. The first failure skips the later merges and
        // leaves both the temp folder and the old folder on disk.
        if (!PluginResDiffPatchInternal.tryRecoverResourceFiles(securityCheck, context, patchDirectoryPath, patchFile, tempPatchDirectoryFile.getAbsolutePath(), apkPath)) {
            statOnMergeError(pluginInfo, "res merge failed");
            return false;
        }
        if (!PluginDexDiffPatchInternal.tryRecoverDexFiles(securityCheck, context, patchDirectoryPath, patchFile, tempPatchDirectoryFile.getAbsolutePath(), apkPath)) {
            statOnMergeError(pluginInfo, "dex merge failed");
            return false;
        }
            // native libraries
        if (!PluginBsDiffPatchInternal.tryRecoverLibraryFiles(securityCheck, context, patchDirectoryPath, patchFile, tempPatchDirectoryFile.getAbsolutePath(), apkPath)) {
            statOnMergeError(pluginInfo, "bsdiff merge failed");
            return false;
        }
        try {
            File pluginUpdateFolder = ShopApp.instance.getDir("plugin_update", 0);
            // With md5 "ab12" the name becomes "ab12_" plus the MD5 of id, version and elapsed
            // time, so each run yields a new file name. An empty md5 adds no prefix.
            String md5Type = TextUtils.isEmpty(pluginInfo.md5) ? "" : pluginInfo.md5+"_";
            String name = md5Type + StringUtils.md5(pluginInfo.id + pluginInfo.version + SystemClock.elapsedRealtime());
            pluginInfo.localPath = pluginUpdateFolder.getAbsolutePath() + File.separator + name + ".zip";

            FileOperation.zipInputDir(tempPatchDirectoryFile, new File(pluginInfo.localPath));
            // The old folder is deleted only after zipping returned. If zipping throws, the method
            // returns false and the folder stays.
            SharePatchFileUtil.deleteDir(oldPluginFolder);
            // patchStatus is set to 1 only after the zip is written and the old folder removed.
            pluginInfo.patchStatus=1;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Sends an error event holding the plugin info as JSON and, under ext_functionType, the label
     * of the merge step that failed.
     */
    private void statOnMergeError(PluginInfo pluginInfo,String funcType){
        StatService.onError(ShopApp.instance,null,new HashMap<String, String>(){
            {
                put("pluginInfo", JSONUtil.format(pluginInfo));
                put("ext_functionType",funcType);
            }
        });
    }
}
