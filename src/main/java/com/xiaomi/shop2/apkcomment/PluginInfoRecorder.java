/*
 * Saves, for each plugin id, the text from the plugin file's trailing block together with the
 * plugin's version and patch status. These go into one JSON map kept in preferences under
 * PREF_KEY. work posts a runnable to AndroidUtil.sStageQueue, which reads the stored map, replaces
 * this plugin's entry and writes the whole map back.
 */
package com.xiaomi.shop2.apkcomment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.HashMap;

public class PluginInfoRecorder {
    private Context mContext;
    public static final String PREF_KEY = "pref_key_plugin_githash_v2";
    private static final String TAG = "PluginInfoRecorder";

    public PluginInfoRecorder(Context context) {
        // Keeps the application context rather than the one passed in, so the recorder does not
        // hold on to a passed activity.
        mContext = context.getApplicationContext();
    }

    public void work(final PluginInfo pluginInfo, final String pluginPath) {
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (pluginInfo != null) {
                    // readComment returns null when the file has no valid block, so mGitHash can
                    // be null in the record.
                    String hash = CommentReader.readComment(pluginPath, "");
                    String pluginId = pluginInfo.id;
                    String pluginVersion = pluginInfo.version;
                    String pluginPatchStatus = "" + pluginInfo.patchStatus;

                    PluginInfoRecordEntity recordEntity = new PluginInfoRecordEntity();
                    recordEntity.mGitHash = hash;
                    recordEntity.mPluginVersion = pluginVersion;
                    recordEntity.mPluginPatchStatus = pluginPatchStatus;

                    String jsonString = PreferenceUtil.getStringPref(mContext, PREF_KEY, "");
                    if (!TextUtils.isEmpty(jsonString)) {
                        try {
                            // Putting the record under the plugin id replaces any earlier record
                            // for that plugin and keeps those of other plugins. If parsing or
                            // serializing throws, the exception is dropped and the stored string
                            // is left as it was.
                            HashMap<String, PluginInfoRecordEntity> map = JSONUtil.parse(jsonString, new HashMap<String, PluginInfoRecordEntity>().getClass());
                            map.put(pluginId, recordEntity);
                            String result = JSON.toJSONString(map);
                            PreferenceUtil.setStringPref(ShopApp.instance, PREF_KEY, result);
                        } catch (Exception e) {
                        }
                    } else {
                        // On the first record, a map holding only this plugin is written; if
                        // serialization fails, an empty string is stored, which the next run
                        // treats as no stored map.
                        HashMap<String, PluginInfoRecordEntity> map = new HashMap<String, PluginInfoRecordEntity>(1);
                        map.put(pluginId, recordEntity);
                        String result = "";
                        try {
                            result = JSON.toJSONString(map);
                        } catch (Exception e) {
                        }
                        PreferenceUtil.setStringPref(ShopApp.instance, PREF_KEY, result);
                    }

                    Log.d(TAG, "pluginId : " + pluginId + ", gitHash : " + hash + " , version : " + pluginVersion);
                }
            }
        });
    }
}
