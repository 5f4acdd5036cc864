/*
 * Keeps a map from string keys to string lists and mirrors it in a private app file so it outlasts
 * the process. init builds the instance, whose constructor loads the file in the background;
 * update replaces the map and save writes a snapshot off the calling thread. The mUpdated flag
 * joins the two paths: after update, a late file load is dropped rather than merged over the new
 * entries. getInstance returns null until init runs.
 */
package com.xiaomi.jr.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FunctionConfigSettings {
    private static final String FILE_NAME = "function_config";
    public static final String FUNCTION_DATA_KEY = "featureSettings";
    private Map<String, ArrayList<String>> mConfigs;
    private Context mContext;
    private boolean mUpdated;
    private static volatile FunctionConfigSettings sInstance;

    public static void init(Context context) {
        sInstance = new FunctionConfigSettings(context);
    }

    public static FunctionConfigSettings getInstance() {
        return sInstance;
    }

    public Map<String, ArrayList<String>> getConfigs() {
        // Returns the live map, not a copy, so callers see later updates and merges.
        return mConfigs;
    }

    public void update(Map<String, ArrayList<String>> configs) {
        mUpdated = true;
        // A null argument leaves the map empty, and save then deletes the file.
        mConfigs.clear();
        if (configs != null) {
            mConfigs.putAll(configs);
        }
        save();
    }

    private void save() {
        // Copied on the calling thread so the background write stores the map as it was at this
        // call.
        final Map<String, ArrayList<String>> saveConfigs = new HashMap<>();
        saveConfigs.putAll(mConfigs);
        ThreadUtils.asyncRun(() -> {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            if (saveConfigs.isEmpty()) {
                file.delete();
            } else {
                JSONObject jSONObject = Utils.mapArrayListToJson(saveConfigs);
                FileUtils.writeFile(file.getAbsolutePath(), jSONObject.toString());
            }
        });
    }

    private FunctionConfigSettings(Context context) {
        mContext = context;
        mConfigs = new HashMap<>();
        File file = new File(mContext.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            // The file is read on a background thread. Until that finishes, getConfigs can return
            // an empty map. Entries read from the file are then merged in on the main thread,
            // unless update has been called meanwhile.
            ThreadUtils.asyncRun(() -> {
                Map<String, ArrayList<String>> configs =
                        Utils.jsonToMapArrayList(FileUtils.readFile(file.getAbsolutePath()));
                if (configs != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (!mUpdated) {
                            mConfigs.putAll(configs);
                        }
                    });
                }
            });
        }
    }
}
