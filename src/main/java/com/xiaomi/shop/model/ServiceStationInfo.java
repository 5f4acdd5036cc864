/*
 * Builds ServiceStationInfo entries from a service-station response; each entry holds a city, a
 * station name, an address and a phone number. fromJSONObject walks the keys of the "data" object,
 * parses the object stored under each numeric key and copies four of its strings into a new entry.
 * The remaining methods are plain accessors over those four fields.
 */
package com.xiaomi.shop.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStationInfo {
    private String mCityName;
    private String mSationName;
    private String mSationAdress;
    private String mSationPhone;

    public ServiceStationInfo(String cityName, String sationName , String sationAdress, String sationPhone) {
        mCityName = cityName;
        mSationName = sationName;
        mSationAdress = sationAdress;
        mSationPhone = sationPhone;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        this.mCityName = cityName;
    }

    public String getSationName() {
        return mSationName;
    }

    public void setSationName(String sationName) {
        this.mSationName = sationName;
    }

    public String getSationAdress() {
        return mSationAdress;
    }

    public void setSationAdress(String sationAdress) {
        this.mSationAdress = sationAdress;
    }

    public String getSationPhone() {
        return mSationPhone;
    }

    public void setSationPhone(String sationPhone) {
        this.mSationPhone = sationPhone;
    }

    /**
     * Gives an empty list when Tags.isJSONResultOK rejects the response. If any station object
     * lacks one of its four keys, JSONException is thrown and the whole result is lost, including
     * stations already parsed.
     */
    public static ArrayList<ServiceStationInfo> fromJSONObject(JSONObject json) throws JSONException {
        ArrayList<ServiceStationInfo> list = new ArrayList<ServiceStationInfo>();
        if (Tags.isJSONResultOK(json)) {
            JSONObject serviceStationJsonObj = json.getJSONObject("data");
            if(serviceStationJsonObj != null){
                Iterator miHomeCityIterator = serviceStationJsonObj.keys();
                while(miHomeCityIterator.hasNext()){
                    String index = miHomeCityIterator.next().toString();
                    JSONObject stationDetailJsonObj = null;
                    // Non-numeric keys are skipped, so a key such as "count" next to "0" and "1"
                    // adds nothing to the list.
                    if(TextUtils.isDigitsOnly(index))
                        stationDetailJsonObj = serviceStationJsonObj.getJSONObject(index);
                    if(stationDetailJsonObj != null) {
                        String mCityName = stationDetailJsonObj.getString("city");
                        // The station name stored in this class comes from the "contact" field,
                        // not from a "name" field.
                        String mSationName = stationDetailJsonObj.getString("contact");
                        String mSationAdress = stationDetailJsonObj.getString("address");
                        String mSationPhone = stationDetailJsonObj.getString("phone");
                        list.add(new ServiceStationInfo(mCityName, mSationName, mSationAdress,mSationPhone));
                    }
                }
            }
            
        }
        return list;
    }
}
