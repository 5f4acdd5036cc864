/*
 * Turns a JSON response into a province, city, district and area tree held in public lists.
 * fromJSONObject checks the result status, then walks the "data" array and each level's nested
 * array, copying id and name into new nodes. Every list built from a present JSON array gets a
 * placeholder first entry with id -1 and a prompt label read through ShopApp's context, so that
 * context must be available while parsing. The list of provinces also starts with a placeholder
 * province whose chain holds only placeholders.
 */
package com.xiaomi.shop.model;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVRegionInfo {
	
	/**
	 * After a successful parse, index 0 is the placeholder province and real provinces follow in
	 * JSON order, with null elements skipped.
	 */
	public ArrayList<Province> provinceList;
	
	public static class Province{
		public int provinceId;
		public String provinceName;
		public ArrayList<City> cityList;
	}
	public static class City{
		public int cityId;
		public String cityName;
		public ArrayList<District> districtList;
	}
	public static class District{
		public int districtId;
		public String districtName;
		public ArrayList<Area> areaList;
	}
	public static class Area{
		public int AreaId;
		public String AreaName;
	}
	/**
	 * Returns null when the status check fails; a missing or non-array "data" makes getJSONArray
	 * throw JSONException, and a non-null array element that is not a JSON object fails the cast
	 * with ClassCastException.
	 */
	static public TVRegionInfo fromJSONObject(JSONObject jo) throws JSONException{
		if(!Tags.isJSONResultOK(jo)) return null;		
		ArrayList<Province> provinceList = new ArrayList<TVRegionInfo.Province>();
		JSONArray pJsonArray = jo.getJSONArray("data");
		
		TVRegionInfo tvRegionInfo = null;
		if(pJsonArray == null) return tvRegionInfo;
		
		
		tvRegionInfo = new TVRegionInfo();
		
		// Each level starts with a "please select" placeholder entry (id -1)
		Province p = new Province();
		p.provinceId = -1;
		p.provinceName = ShopApp.getContext().getString(R.string.address_province_select);
		
		ArrayList<City> firstCityList = new ArrayList<TVRegionInfo.City>();
		City c = new City();
		c.cityId = -1; 
		c.cityName = ShopApp.getContext().getString(R.string.address_city_select);
		
		ArrayList<District> firstDistrictList = new ArrayList<TVRegionInfo.District>();
		District d = new District();
		d.districtId = -1;
		d.districtName = ShopApp.getContext().getString(R.string.address_district_select);
		
		ArrayList<Area> firstareaList = new  ArrayList<TVRegionInfo.Area>();
		Area a = new Area();
		a.AreaId = -1;
		a.AreaName = ShopApp.getContext().getString(R.string.address_area_select);
		firstareaList.add(a);
		
		d.areaList = firstareaList;
		firstDistrictList.add(d);
		
		
		c.districtList = firstDistrictList;
		firstCityList.add(c);
		
		p.cityList = firstCityList;
		provinceList.add(p);
		
		// Example: data [{"id":1,"name":"A","child":[{"id":10,"name":"B"}]}] gives provinces
		// [placeholder, A], A's cities [placeholder, B], and B's districts an empty list because B
		// has no "child" array.
		for(int pi = 0;pi<pJsonArray.length();pi++){
			if(pJsonArray.isNull(pi)) continue;
			JSONObject pJson = (JSONObject) pJsonArray.get(pi);
			
			Province pInfo = new Province();
			// Missing fields become 0 and the empty string through optInt and optString, so an
			// entry with no id gets 0 rather than the placeholder's -1.
			pInfo.provinceId = pJson.optInt("id");
			pInfo.provinceName =pJson.optString("name");
			
			JSONArray cJsonArray = pJson.optJSONArray("child");
			
			ArrayList<City> cityList = new ArrayList<TVRegionInfo.City>();
			// When "child" is absent or not an array, the city list stays empty with no
			// placeholder, unlike the province list, which always has one.
			if(cJsonArray != null){
				City c1 = new City();
				c1.cityId = -1; 
				c1.cityName = ShopApp.getContext().getString(R.string.address_city_select);
				
				ArrayList<District> districtList1 = new ArrayList<TVRegionInfo.District>();
				District d2 = new District();
				d2.districtId = -1;
				d2.districtName = ShopApp.getContext().getString(R.string.address_district_select);
				
				ArrayList<Area> areaList2 = new ArrayList<TVRegionInfo.Area>();
				Area a3 = new Area();
				a3.AreaId = -1;
				a3.AreaName = ShopApp.getContext().getString(R.string.address_area_select);
				areaList2.add(a3);
				
				d2.areaList = areaList2;
				districtList1.add(d2);
				
				
				c1.districtList = districtList1;
				cityList.add(c1);
			for(int ci = 0;ci<cJsonArray.length();ci++){
				if(cJsonArray.isNull(ci)) continue;
				JSONObject cJson = (JSONObject) cJsonArray.get(ci);
				
				City cInfo = new City();
				cInfo.cityId = cJson.optInt("id");
				cInfo.cityName = cJson.optString("name");
				
				JSONArray dJsonArray = cJson.optJSONArray("child");
				
				ArrayList<District> districtList = new ArrayList<TVRegionInfo.District>();
				
				if(dJsonArray != null){
					
					District d1 = new District();
					d1.districtId = -1;
					d1.districtName = ShopApp.getContext().getString(R.string.address_district_select);
					
					ArrayList<Area> areaList1 = new ArrayList<TVRegionInfo.Area>();
					Area a2 = new Area();
					a2.AreaId = -1;
					a2.AreaName = ShopApp.getContext().getString(R.string.address_area_select);
					areaList1.add(a2);
					
					d1.areaList = areaList1;
					districtList.add(d1);
					
				for(int di = 0;di<dJsonArray.length();di++){
					if(dJsonArray.isNull(di)) continue;
					JSONObject dJson = (JSONObject) dJsonArray.get(di);
					
					District dInfo = new District();
					dInfo.districtId = dJson.optInt("id");
					dInfo.districtName = dJson.optString("name");
					
					// Areas come from the district's "tags" array, not from "child" as at the
					// levels above.
					JSONArray aJsonArray = dJson.optJSONArray("tags");
					
					ArrayList<Area> areaList = new ArrayList<TVRegionInfo.Area>();
					if(aJsonArray != null){
						Area a1 = new Area();
						a1.AreaId = -1;
						a1.AreaName = ShopApp.getContext().getString(R.string.address_area_select);
						areaList.add(a1);
					for(int ai = 0;ai<aJsonArray.length();ai++){
						if(aJsonArray.isNull(ai)) continue;
						JSONObject aJson = (JSONObject) aJsonArray.get(ai);
						
						Area aInfo = new Area();
						aInfo.AreaId = aJson.optInt("id");
						aInfo.AreaName =aJson.optString("name");
						
						areaList.add(aInfo);
					}
					}
					dInfo.areaList = areaList;
					districtList.add(dInfo);
				}
				}
				
				cInfo.districtList = districtList;
				cityList.add(cInfo);
			}
			}
			
			pInfo.cityList = cityList;
			provinceList.add(pInfo);
		}
		
		tvRegionInfo.provinceList = provinceList;
		
		return tvRegionInfo;
	}
}
