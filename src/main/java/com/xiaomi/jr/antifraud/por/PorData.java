package com.xiaomi.jr.antifraud.por;

import android.content.Context;
import android.os.Build;

import com.xiaomi.jr.common.utils.Client;
import com.xiaomi.jr.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The risk data ("por") a verification or an H5 page sends along: the parts asked for, each a
 * JSON object under its name; toString() is the whole as JSON.
 */
public class PorData {
    private final Context mContext;
    private final JSONObject mData = new JSONObject();

    public PorData(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The events tracked since the last por was taken (the tracker starts over).
     */
    public PorData withTimeline() {
        put("timeline", EventTracker.getInstance().takeEvents());
        return this;
    }

    public PorData withBasicDevice() {
        JSONObject device = new JSONObject();
        try {
            device.put("model", Build.MODEL);
            device.put("brand", Build.BRAND);
            device.put("os", Build.VERSION.RELEASE);
            device.put("sdk", Build.VERSION.SDK_INT);
            device.put("deviceId", Client.getDeviceIdMd5(mContext));
            device.put("language", Client.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put("device", device);
        return this;
    }

    public PorData withBasicNetwork() {
        JSONObject network = new JSONObject();
        try {
            network.put("type", Utils.getNetworkType(mContext));
            network.put("ssid", Client.getSSID(mContext));
            network.put("bssid", Client.getBSSID(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put("network", network);
        return this;
    }

    private void put(String name, Object value) {
        try {
            mData.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return mData.toString();
    }
}
