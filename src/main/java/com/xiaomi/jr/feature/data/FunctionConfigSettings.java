/*
 * Holds an app-wide map from keys to string lists, kept in memory and mirrored to a file in the
 * app's files directory. init must run first, since getInstance returns null until then. The
 * constructor starts with an empty map and, if the file exists, loads it on a background thread.
 * update replaces the map and writes a snapshot asynchronously, deleting the file when the map is
 * empty.
 */
package com.xiaomi.jr.feature.data;

import android.content.Context;

import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FunctionConfigSettings {
    public static final String FUNCTION_DATA_KEY = "featureSettings";
    private static final String FILE_NAME = "function_config";

    private static volatile FunctionConfigSettings sInstance;

    private volatile Map<String, ArrayList<String>> mConfigs;

    /**
     * Set by update and checked under the instance lock, so a load that finishes later cannot
     * overwrite newer data.
     */
    private boolean mUpdated;

    private Context mContext;

    public static void init(Context context) {
        sInstance = new FunctionConfigSettings(context);
    }

    public static FunctionConfigSettings getInstance() {
        return sInstance;
    }

    public Map<String, ArrayList<String>> getConfigs() {
        return mConfigs;
    }

    public synchronized void update(Map<String, ArrayList<String>> configs) {
        mUpdated = true;
        mConfigs.clear();
        if (configs != null) {
            mConfigs.putAll(configs);
        }
        save();
    }

    private void save() {
        // Copies the entries so the background write uses this snapshot, unaffected by later
        // updates.
        final HashMap<String, ArrayList<String>> map = new HashMap<>();
        map.putAll(mConfigs);
        ThreadUtils.asyncRun(() -> {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            if (map.isEmpty()) {
                file.delete();
            } else {
                JSONObject jsonObject = Utils.mapArrayListToJson(map);
                FileUtils.writeFile(file.getAbsolutePath(), jsonObject.toString());
            }
        });
    }

    private FunctionConfigSettings(Context context) {
        super();
        mContext = context;
        mConfigs = new HashMap<>();
        File file = new File(mContext.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            ThreadUtils.asyncRun(() -> {
                String json = FileUtils.readFile(file.getAbsolutePath());
                Map<String, ArrayList<String>> map = Utils.jsonToMapArrayList(json);
                if (map != null) {
                    synchronized (FunctionConfigSettings.this) {
                        if (!mUpdated) {
                            // Builds a new map and swaps the reference rather than filling
                            // mConfigs in place.
                            Map<String, ArrayList<String>> merged = new HashMap<>(mConfigs);
                            merged.putAll(map);
                            mConfigs = merged;
                        }
                    }
                }
            });
        }
    }
}
