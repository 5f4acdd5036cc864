/*
 * Models service stations and home locations read from map responses, keeping coordinates both as
 * the received strings and as integer microdegrees (E6) for GeoPoint. fromSPJSONObject groups
 * stations by province from data.sp, then sets each province's center from the bounding box of its
 * stations. fromHomeJSONObject reads data.mihome into MiHomeBaseInfo records built from a
 * comma-separated location. Both return an empty list when Tags.isJSONResultOK rejects the
 * response.
 */
package com.xiaomi.shop.model;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiServiceStation {
    public String lat;
    public String lng;
    public String city;
    public String name;
    public String addr;
    public String phone;
    /**
     * Degrees times one million, truncated toward zero by the int cast, e.g. "39.5" becomes
     * 39500000.
     */
    public int latE6;
    public int lngE6;

    public static class ByProvince {
        public String name;
        /**
         * Midpoint of the stations' bounding box, set only after all provinces are parsed.
         */
        public GeoPoint center;
        public ArrayList<MiServiceStation> stations = new ArrayList<MiServiceStation>();
    }

    public static class MiHomeBaseInfo {
        public String lat;
        public String lng;
        public int latE6;
        public int lngE6;
        public int id;
        public String name;
        public MiHomeBaseInfo(String lat, String lng, int id, String name) {
            super();
            this.lat = lat;
            this.lng = lng;
            this.id = id;
            this.name = name;
            // Double.parseDouble throws NumberFormatException for non-numeric text and
            // NullPointerException for null, so the location parts must be numeric.
            latE6 = (int) (Double.parseDouble(lat) * 1e6);
            lngE6 = (int) (Double.parseDouble(lng) * 1e6);
        }

    }

    public MiServiceStation(String lat, String lng, String city, String name, String addr, String phone) {
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.name = name;
        this.addr = addr;
        this.phone = phone;
        // Conversion happens at construction, so callers must pass numeric strings;
        // fromSPJSONObject only checks that they are non-empty.
        latE6 = (int) (Double.parseDouble(lat) * 1e6);
        lngE6 = (int) (Double.parseDouble(lng) * 1e6);
    }

    public static ArrayList<ByProvince> fromSPJSONObject(JSONObject json) throws JSONException {
        ArrayList<ByProvince> ps = new ArrayList<MiServiceStation.ByProvince>();

        if (Tags.isJSONResultOK(json)) {
            JSONObject serviceStationJsonObj = json.getJSONObject("data");
            if (serviceStationJsonObj != null) {
                // A missing "sp" array or a missing province or details key throws JSONException
                // instead of being skipped.
                JSONArray spJsonArray = serviceStationJsonObj.getJSONArray("sp");
                for (int i = 0; i < spJsonArray.length(); i++) {
                    if (spJsonArray.isNull(i)) {
                        continue;
                    }
                    ByProvince p = new ByProvince();
                    
                    JSONObject spJsonobject = (JSONObject) spJsonArray.get(i);
                    String province = spJsonobject.getString("province");
                    p.name = province;
                    
                    JSONArray detailJsonArray = spJsonobject.getJSONArray("details");
                    for (int j = 0; j < detailJsonArray.length(); j++) {
                        if (detailJsonArray.isNull(j)) {
                            continue;
                        }
                        JSONObject detailJsonObject = detailJsonArray.getJSONObject(j);
                        String lat = detailJsonObject.getString("lng");
                        String lng = detailJsonObject.getString("lat");
                        String city = detailJsonObject.getString("city");
                        String name = detailJsonObject.getString("contact");
                        String addr = detailJsonObject.getString("address");
                        String phone = detailJsonObject.getString("phone");
                        // Stations lacking either coordinate are dropped, but their province is
                        // still added, possibly with no stations.
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            p.stations.add(new MiServiceStation(lat, lng, city, name, addr, phone));
                        }
                    }

                    ps.add(p);
                }
            }
        }

        for (ByProvince p : ps) {
            // Each extreme starts at the opposite limit, so the first station sets all four
            // bounds.
            int west = Integer.MAX_VALUE;
            int east = Integer.MIN_VALUE;
            int south = Integer.MAX_VALUE;
            int north = Integer.MIN_VALUE;
            for (MiServiceStation s : p.stations) {
                int lat = s.latE6;
                int lng = s.lngE6;
                if (lat < south) {
                    south = lat;
                }
                if (lat > north) {
                    north = lat;
                }
                if (lng < west) {
                    west = lng;
                }
                if (lng > east) {
                    east = lng;
                }
            }
            // Takes the midpoint of each axis, e.g. latE6 values of 30000000 and 40000000 give
            // 35000000; with no stations, MAX_VALUE plus MIN_VALUE is -1, and -1/2 is 0, so the
            // center is (0, 0).
            p.center = new GeoPoint((north + south) / 2, (west + east) / 2);

        }

        return ps;
    }

    public static ArrayList<MiHomeBaseInfo> fromHomeJSONObject(JSONObject json) throws JSONException {
        ArrayList<MiHomeBaseInfo> hs = new ArrayList<MiHomeBaseInfo>();

        if (Tags.isJSONResultOK(json)) {
            JSONObject serviceStationJsonObj = json.getJSONObject("data");
            if (serviceStationJsonObj != null) {
                JSONArray homeJsonArray = serviceStationJsonObj.getJSONArray("mihome");
                for (int i = 0; i < homeJsonArray.length(); i++) {
                    if (homeJsonArray.isNull(i)) {
                        continue;
                    }
                    
                    JSONObject homeJsonobject = (JSONObject) homeJsonArray.get(i);
                    // -1 marks a missing or non-numeric home_id; such an entry, or one with an
                    // empty name or location, is skipped.
                    int id = homeJsonobject.optInt("home_id",-1);
                    String name = homeJsonobject.optString("name");
                    String location = homeJsonobject.optString("location");
                    if(!TextUtils.isEmpty(location)&&id!=-1&&!TextUtils.isEmpty(name)){
                        // The location is split into two comma-separated parts, the first used as
                        // longitude and the second as latitude, e.g. "116.5, 39.5" gives lat
                        // "39.5" and lng "116.5"; any other number of parts skips the entry.
                        String[] strings = location.split(",");
                        if(strings!=null&&strings.length==2){
                            hs.add(new MiHomeBaseInfo(strings[1].trim(), strings[0].trim(), id, name));
                        }
                    }
                }
            }
        }
        return hs;
    }

    

}
