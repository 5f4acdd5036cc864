package com.xiaomi.shop2.homepage.utils;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class ChannelUtils {
    
    public static String getNextCid(Bundle bundle, String currentCid) {
        if (bundle != null) {  
            if (bundle.containsKey("pluginPrevious")) {
                return bundle.getString("pluginPrevious") + "\u0001" + currentCid;
            }
        }

        return currentCid;
    }
    
    public static String getNextCid(String previousCid, String currentCid) {
        if (!TextUtils.isEmpty(previousCid)) {
            return previousCid + "\u0001" + currentCid;
        }
        
        return currentCid;
    }
        
    public static String getAddCartPath(String currentPath, JSONObject addCartResult) {
        if (addCartResult != null) {
            try {
                String logCode = addCartResult.optString("log_code");
                if (logCode != null) {
                    return currentPath + "\u0002" + addCartResult.getString("log_code");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return currentPath;
    }
}
