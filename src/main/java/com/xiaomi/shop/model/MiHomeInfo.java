package com.xiaomi.shop.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A brand store of the store list: name, address, phone, position ("longitude,latitude") and
 * whether it takes reservations (reserve 1). Read from "data", an array of stores.
 */
public class MiHomeInfo {
    private final int mHomeId;
    private final String mName;
    private final String mAddress;
    private final String mTel;
    private final String mLonLat;
    private final int mReserve;

    public MiHomeInfo(int homeId, String name, String address, String tel, String lonLat, int reserve) {
        mHomeId = homeId;
        mName = name;
        mAddress = address;
        mTel = tel;
        mLonLat = lonLat;
        mReserve = reserve;
    }

    public int getHomeId() {
        return mHomeId;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getTel() {
        return mTel;
    }

    public String getLonLat() {
        return mLonLat;
    }

    public int getReserve() {
        return mReserve;
    }

    /** The stores of a reply; empty when the result is not OK or "data" holds none. */
    public static ArrayList<MiHomeInfo> fromJSONObject(JSONObject json) throws JSONException {
        ArrayList<MiHomeInfo> list = new ArrayList<MiHomeInfo>();
        if (Tags.isJSONResultOK(json)) {
            JSONArray data = json.optJSONArray("data");
            if (data == null && json.optJSONObject("data") != null) {
                data = new JSONArray().put(json.getJSONObject("data"));
            }
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                list.add(new MiHomeInfo(o.optInt("mihomeId"), o.optString("name"), o.optString("address"),
                        o.optString("tel"), o.optString("longitude") + "," + o.optString("latitude"),
                        o.optInt("reserve")));
            }
        }
        return list;
    }
}
