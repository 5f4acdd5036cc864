/*
 * Builds a list of id and city-name pairs from a response's "data" object, where each key is a
 * numeric id and its value is the city name. It returns an empty list, not null, when
 * Tags.isJSONResultOK rejects the response.
 */
package com.xiaomi.shop.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MiHomeCityListInfo {
    
    public MiHomeCityListInfo(int miHomeId, String cityName) {
        mMiHomeId = miHomeId;
        mCityName = cityName;
    }

    private int mMiHomeId;
    private String mCityName;

    public int getMiHomeId() {
        return mMiHomeId;
    }

    public void setMiHomeId(int mMiHomeId) {
        this.mMiHomeId = mMiHomeId;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String mCityName) {
        this.mCityName = mCityName;
    }
    
    public static ArrayList<MiHomeCityListInfo> fromJSONObject(JSONObject json) throws JSONException {
        ArrayList<MiHomeCityListInfo> list = new ArrayList<MiHomeCityListInfo>();
        if (Tags.isJSONResultOK(json)) {
            JSONObject miHomeCityJsonObj = json.getJSONObject("data");
            if (miHomeCityJsonObj != null) {
                for (Iterator miHomeCityIterator = miHomeCityJsonObj.keys(); miHomeCityIterator.hasNext();) {
                    String miHomeCityId = miHomeCityIterator.next().toString();
                    String miHomeCityName = miHomeCityJsonObj.getString(miHomeCityId);
                    // Each key must parse as an int; a key such as "abc" throws
                    // NumberFormatException.
                    list.add(new MiHomeCityListInfo(Integer.parseInt(miHomeCityId), miHomeCityName));
                }
                // JSONObject gives no fixed key order, so the list is sorted by ascending id, e.g.
                // {"12":"A","3":"B"} gives (3,B) then (12,A).
                Collections.sort(list, new Comparator<MiHomeCityListInfo>() {
                    @Override
                    public int compare(MiHomeCityListInfo home1, MiHomeCityListInfo home2) {
                        return home1.mMiHomeId - home2.mMiHomeId;
                    }
                });
            }
        }
        return list;
    }
}
