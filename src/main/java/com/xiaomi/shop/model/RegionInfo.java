/*
 * Parses a region response into a three-level tree of provinces, cities and districts, used for
 * cascading address selection. Each level's list begins with a placeholder entry whose id is -1
 * and whose name is a localized "select" label. The only exception is a level whose source had no
 * child array: that list is left empty and gets no placeholder. The tree is built in a single pass
 * over the nested "child" arrays.
 */
package com.xiaomi.shop.model;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取的region信息（用于地址联动）
 * 
 */
public class RegionInfo {

    /**
     * Provinces in display order. When built by fromJSONObject, index 0 is the placeholder
     * province with id -1.
     */
    public ArrayList<Province> provinceList;

    /**
     * One province. Its cityList starts with a placeholder city when the source had a child array,
     * and is empty otherwise.
     */
    public static class Province {
        public int provinceId;
        public String provinceName;
        public ArrayList<City> cityList;
    }

    /**
     * One city. Its districtList follows the same rule as a province's cityList: a placeholder
     * first if the source had a child array, empty otherwise.
     */
    public static class City {
        public int cityId;
        public String cityName;
        public ArrayList<District> districtList;
    }

    public static class District {
        public int districtId;
        public String districtName;
    }

    /**
     * Returns null when the response does not pass Tags.isJSONResultOK. Otherwise it reads the
     * "data" array, and getJSONArray throws JSONException if that key is absent.
     */
    public static RegionInfo fromJSONObject(JSONObject regionJsonInfo) throws JSONException {
        RegionInfo regionInfo = null;
        if (Tags.isJSONResultOK(regionJsonInfo)) {
            ArrayList<Province> provinceList = new ArrayList<Province>();
            JSONArray pJsonArray = regionJsonInfo.getJSONArray("data");
            if (pJsonArray != null) {
                regionInfo = new RegionInfo();
                // 创建省级未选定项
                Province p = new Province();
                // The leading placeholder province holds exactly one placeholder city, which holds
                // one placeholder district. This gives every selector level an entry to show
                // before a real choice is made.
                p.provinceId = -1;
                p.provinceName = ShopApp.getContext().getString(R.string.address_province_select);
                ArrayList<City> firstCityList = new ArrayList<City>();
                // 创建市级未选定项
                City c = new City();
                c.cityId = -1;
                c.cityName = ShopApp.getContext().getString(R.string.address_city_select);
                ArrayList<District> firstDistrictList = new ArrayList<District>();
                // 创建区级未选定项
                District d = new District();
                d.districtId = -1;
                d.districtName = ShopApp.getContext().getString(R.string.address_district_select);
                firstDistrictList.add(d);
                c.districtList = firstDistrictList;
                firstCityList.add(c);
                p.cityList = firstCityList;
                provinceList.add(p);

                // Example: data with one province holding two cities of one district each yields 2
                // provinces, a cityList of 3 entries and districtLists of 2 entries each.
                for (int i = 0; i < pJsonArray.length(); i++) {
                    // Null array slots are skipped without adding anything, so list positions do
                    // not match source indices.
                    if (pJsonArray.isNull(i)) {
                        continue;
                    }

                    JSONObject pJson = (JSONObject) pJsonArray.get(i);
                    Province pInfo = new Province();
                    // optInt and optString fall back to 0 and an empty string when a key is
                    // missing.
                    pInfo.provinceId = pJson.optInt("id");
                    pInfo.provinceName = pJson.optString("name");
                    JSONArray cJsonArray = pJson.optJSONArray("child");
                    ArrayList<City> cityList = new ArrayList<City>();
                    if (cJsonArray != null) {
                        // 创建市级未选定项
                        c = new City();
                        // c and d are reassigned to fresh objects. The placeholders already linked
                        // into the first province keep their own fields.
                        c.cityId = -1;
                        c.cityName = ShopApp.getContext().getString(R.string.address_city_select);
                        ArrayList<District> districtList1 = new ArrayList<District>();
                        // 创建区级未选定项
                        d = new District();
                        d.districtId = -1;
                        d.districtName = ShopApp.getContext().getString(R.string.address_district_select);
                        districtList1.add(d);
                        c.districtList = districtList1;
                        cityList.add(c);

                        for (int j = 0; j < cJsonArray.length(); j++) {
                            if (cJsonArray.isNull(j)) {
                                continue;
                            }
                            JSONObject cJson = (JSONObject) cJsonArray.get(j);
                            City cInfo = new City();
                            cInfo.cityId = cJson.optInt("id");
                            cInfo.cityName = cJson.optString("name");
                            JSONArray dJsonArray = cJson.optJSONArray("child");
                            ArrayList<District> districtList = new ArrayList<District>();
                            // A city whose source has no child array gets an empty districtList,
                            // with no placeholder.
                            if (dJsonArray != null) {
                                // 创建区级未选定项
                                d = new District();
                                d.districtId = -1;
                                d.districtName = ShopApp.getContext().getString(R.string.address_district_select);
                                districtList.add(d);
                                for (int z = 0; z < dJsonArray.length(); z++) {
                                    if (dJsonArray.isNull(z)) {
                                        continue;
                                    }

                                    JSONObject dJson = (JSONObject) dJsonArray.get(z);
                                    District dInfo = new District();
                                    dInfo.districtId = dJson.optInt("id");
                                    dInfo.districtName = dJson.optString("name");
                                    districtList.add(dInfo);
                                }
                            }

                            cInfo.districtList = districtList;

                            cityList.add(cInfo);
                        }
                    }
                    // A province whose source has no child array ends up with an empty cityList.
                    pInfo.cityList = cityList;
                    provinceList.add(pInfo);
                }
            }
            regionInfo.provinceList = provinceList;

        }
        return regionInfo;

    }
}
