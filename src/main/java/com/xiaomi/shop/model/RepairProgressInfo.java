/*
 * Parses a list of repair progress records from a JSON response into RepairProgressInfo objects,
 * each holding the service id, status description, add and update times and remark as strings.
 */
package com.xiaomi.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairProgressInfo {
    private String mServiceId;
    private String mRepairProgressStatus; // 返修进度状态
    private String mAddTime;
    private String mUpdateTime;
    private String mRemark;

    public RepairProgressInfo(String serviceId, String status, String addTime, String updateTime, String remark) {
        mServiceId = serviceId;
        mRepairProgressStatus = status;
        mAddTime = addTime;
        mUpdateTime = updateTime;
        mRemark = remark;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    public String getRepairProgressStatus() {
        return mRepairProgressStatus;
    }

    public void setRepairProgressStatus(String repairProgressStatus) {
        this.mRepairProgressStatus = repairProgressStatus;
    }

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String addTime) {
        this.mAddTime = addTime;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    /**
     * Returns null when Tags.isJSONResultOK rejects the response; otherwise returns a list,
     * possibly empty.
     */
    public static ArrayList<RepairProgressInfo> fromJSONObject(JSONObject json) throws JSONException {
        ArrayList<RepairProgressInfo> list = null;
        if(Tags.isJSONResultOK(json)) {
            JSONArray addrJsonArray = json.getJSONArray("data");
            if(addrJsonArray != null) {
                list = new ArrayList<RepairProgressInfo>();
                for(int i = 0; i < addrJsonArray.length(); i++) {
                    // JSON null slots in the data array are skipped instead of failing
                    // getJSONObject.
                    if(!addrJsonArray.isNull(i)) {
                        JSONObject addrJsonObject = addrJsonArray.getJSONObject(i);
                        // All five keys are read with getString, so a single record missing any of
                        // them throws JSONException and no list is returned at all.
                        String serviceId = addrJsonObject.getString("service_id");
                        String status = addrJsonObject.getString("status_desc");
                        String addTime = addrJsonObject.getString("add_time");
                        String updateTime = addrJsonObject.getString("update_time");
                        String remark = addrJsonObject.getString("jc_remark");
                        list.add(new RepairProgressInfo(serviceId, status, addTime, updateTime, remark));
                    }
                }
            }
        }
        return list;
    }
}
