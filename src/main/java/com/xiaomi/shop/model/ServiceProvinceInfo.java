/*
 * Turns a service-province response into ServiceProvinceInfo entries, each pairing a Chinese and
 * an English province name. The static fromJSONObject reads the "data" object and treats every key
 * as the English name and its string value as the Chinese name. The rest of the class only holds
 * and exposes those two strings.
 */
package com.xiaomi.shop.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProvinceInfo {
    private String mProvinceNameCn;
    private String mProvinceNameEn;

    public ServiceProvinceInfo(String provinceNameCn, String provinceNameEn) {
        mProvinceNameCn = provinceNameCn;
        mProvinceNameEn = provinceNameEn;
    }

    public String getProvinceNameCn() {
        return mProvinceNameCn;
    }

    public void setProvinceNameCn(String cityNameCn) {
        this.mProvinceNameCn = cityNameCn;
    }

    public String getProvinceNameEn() {
        return mProvinceNameEn;
    }

    public void setProvinceNameEn(String cityNameEn) {
        this.mProvinceNameEn = cityNameEn;
    }

    /**
     * Returns an empty list, not null, when Tags.isJSONResultOK rejects the response. A "data"
     * value that is missing or is not an object throws JSONException, and so does any key whose
     * value cannot be read as a string.
     */
    public static ArrayList<ServiceProvinceInfo> fromJSONObject(JSONObject json) throws JSONException {
        ArrayList<ServiceProvinceInfo> list = new ArrayList<ServiceProvinceInfo>();
        if (Tags.isJSONResultOK(json)) {
            JSONObject serviceProvinceJsonObj = json.getJSONObject("data");
            if(serviceProvinceJsonObj != null){
                Iterator miHomeCityIterator = serviceProvinceJsonObj.keys();
                while(miHomeCityIterator.hasNext()){
                    String mProvinceNameEn = miHomeCityIterator.next().toString();
                    String mProvinceNameCn = serviceProvinceJsonObj.getString(mProvinceNameEn);
                    list.add(new ServiceProvinceInfo(mProvinceNameCn, mProvinceNameEn));
                }
            }
            
        }
        return list;
    }
}
