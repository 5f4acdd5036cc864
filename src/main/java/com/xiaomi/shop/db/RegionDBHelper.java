package com.xiaomi.shop.db;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The address regions bundled with the app (assets/region.json: {"configs": {"VERSION": ...},
 * "regions": ...}) and the copy of their version kept in DataStats under type "RegionCache"
 * (the smallest version the home screen needs).
 */
public class RegionDBHelper {
    private static RegionDBHelper sInstance;
    private final Context mContext;

    public static class RegionInfo {
        public final HashMap<String, String> configs = new HashMap<String, String>();
        public JSONObject regions;
    }

    private RegionDBHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RegionDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RegionDBHelper(context);
        }
        return sInstance;
    }

    public RegionInfo readFromResource() {
        RegionInfo info = new RegionInfo();
        try {
            InputStream in = mContext.getAssets().open("region.json");
            byte[] buf = new byte[in.available()];
            int n = in.read(buf);
            in.close();
            JSONObject json = new JSONObject(new String(buf, 0, Math.max(n, 0), "UTF-8"));
            JSONObject configs = json.optJSONObject("configs");
            if (configs != null) {
                for (Iterator<String> it = configs.keys(); it.hasNext();) {
                    String key = it.next();
                    info.configs.put(key, configs.optString(key));
                }
            }
            info.regions = json.optJSONObject("regions");
        } catch (Exception e) {
            // no bundled regions: an empty info, whose missing version matches no stored one
        }
        return info;
    }

    /** Records the bundled version as the one in use. */
    public void updateRegionDB(RegionInfo info) {
        String version = info.configs.get("VERSION");
        if (TextUtils.isEmpty(version)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DBContract.DataStats.TYPE, "RegionCache");
        values.put(DBContract.DataStats.STATS, version);
        mContext.getContentResolver().delete(DBContract.DataStats.CONTENT_URI,
                DBContract.DataStats.TYPE + "=?", new String[] {"RegionCache"});
        mContext.getContentResolver().insert(DBContract.DataStats.CONTENT_URI, values);
    }
}
