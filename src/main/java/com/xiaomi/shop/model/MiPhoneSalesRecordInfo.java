/*
 * Builds one sale record from the data object of a response: product name, sale time, IMEI and
 * unique code. The four strings are then read and changed through getters and setters.
 * fromJSONObject returns null when Tags.isJSONResultOK rejects the response.
 */
package com.xiaomi.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPhoneSalesRecordInfo {

	private String mMiPhoneName;
	private String mSalesTime;
	private String mImei;
	private String mUniquecode;

	public MiPhoneSalesRecordInfo(String miPhoneName, String salesTime, String imei, String uniquecode) {
		mMiPhoneName = miPhoneName;
		mSalesTime = salesTime;
		mImei = imei;
		mUniquecode = uniquecode;
	}

	public String getMiPhoneName() {
		return mMiPhoneName;
	}

	public void setMiPhoneName(String miPhoneName) {
		this.mMiPhoneName = miPhoneName;
	}

	public String getSalesTime() {
		return mSalesTime;
	}

	public void setSalesTime(String salesTime) {
		this.mSalesTime = salesTime;
	}

	public String getImei() {
		return mImei;
	}

	public void setImei(String imei) {
		this.mImei = imei;
	}

	public String getUniquecode() {
		return mUniquecode;
	}

	public void setUniquecode(String uniquecode) {
		this.mUniquecode = uniquecode;
	}
	
	public static MiPhoneSalesRecordInfo fromJSONObject(JSONObject json) throws JSONException{
		MiPhoneSalesRecordInfo miPhoneSalesRecordInfo = null;
		if (Tags.isJSONResultOK(json)) {
			JSONObject miHomeJsonObject = json.getJSONObject("data");
			if (miHomeJsonObject != null) {
				// getString makes all four keys mandatory: if any one is missing, JSONException is
				// thrown and no record is returned. Numeric values are converted to their string
				// form, so an imei sent as a number comes back as its digits.
				String miPhoneName = miHomeJsonObject.getString("goods_name");
				String salesTime = miHomeJsonObject.getString("add_time");
				String imei = miHomeJsonObject.getString("imei");
				String uniquecode = miHomeJsonObject.getString("uniquecode");
				miPhoneSalesRecordInfo = new MiPhoneSalesRecordInfo(miPhoneName, salesTime, imei, uniquecode);
			}
		}
		return miPhoneSalesRecordInfo;
	}
}
