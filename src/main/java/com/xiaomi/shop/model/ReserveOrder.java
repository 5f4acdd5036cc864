/*
 * Models a reservation order parsed from JSON, either as a full record from valueOfOrderDetail or
 * a short list row from valueOfOrderList. Raw codes are kept as strings; the static maps turn type
 * and status codes into string resource ids for display. getReserveTime builds a one-hour range
 * text from the reserve hour, and isOver decides whether the reservation has finished from its
 * status and end time.
 */
package com.xiaomi.shop.model;

import android.text.TextUtils;

import com.xiaomi.shop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveOrder {
    private static final String STATUS_CANCEL = "0";
    private static final String STATUS_RESERVED = "1";
    private static final String STATUS_ARRIVED = "2";
    private static final String STATUS_EXPIRED = "3";

    /**
     * Map code strings to R.string ids; the static block fills them once when the class loads.
     */
    private static Map<String, Integer> TYPE_STRING = new HashMap<String, Integer>();
    private static Map<String, Integer> STATUS_STRING = new HashMap<String, Integer>();

    static {
        TYPE_STRING.put("1", R.string.reserve_type_1);
        TYPE_STRING.put("2", R.string.reserve_type_2);
        TYPE_STRING.put("3", R.string.reserve_type_3);

        STATUS_STRING.put(STATUS_CANCEL, R.string.reserve_status_0);
        STATUS_STRING.put(STATUS_RESERVED, R.string.reserve_status_1);
        STATUS_STRING.put(STATUS_ARRIVED, R.string.reserve_status_2);
        STATUS_STRING.put(STATUS_EXPIRED, R.string.reserve_status_3);
    }

    private String mOrderId;
    private String mHomeName;
    private String mReserveDate;
    private String mReserveTime;
    private String mStatus;
    private String mType;
    private String mDesc;
    private String mHomeId;
    private String mUserName;

    private String mTel;


    private String mEndTime;

    /**
     * stopTime is kept as mEndTime, which isOver reads. Type, description, home id, user name and
     * phone are set afterwards through setters and stay null otherwise.
     */
    public ReserveOrder(String orderId, String homeName, String reserveDate,
                        String reserveTime, String stopTime, String status) {
        this.mOrderId = orderId;
        this.mHomeName = homeName;
        this.mReserveDate = reserveDate;
        this.mReserveTime = reserveTime;
        this.mEndTime = stopTime;
        this.mStatus = status;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getHomeName() {
        return mHomeName;
    }

    /**
     * Treats mReserveTime as a start hour and formats a one-hour range with two-digit hours: "9"
     * gives "09:00 - 10:00" and "14" gives "14:00 - 15:00". An empty or null time gives "".
     */
    private String getTimeStrFromTimeStart() {
        if (TextUtils.isEmpty(mReserveTime)) {
            return "";
        } else {
            // Text that is not an integer throws NumberFormatException.
            int start = Integer.valueOf(mReserveTime);
            int end = start + 1;
            String startStr = (start > 9) ? start + "" : ("0" + start);
            String endStr = (end > 9) ? end + "" : ("0" + end);
            return startStr + ":00 - " + endStr + ":00";
        }
    }

    /**
     * For example, date "D" and time "9" give "D 09:00 - 10:00"; with no time the result ends in a
     * trailing space.
     */
    public String getReserveTime() {
        return mReserveDate + " " + getTimeStrFromTimeStart();
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Cancelled ("0") and expired ("3") orders count as over without looking at the end time.
     */
    public boolean isOver() {
        boolean over = STATUS_CANCEL.equals(mStatus) || STATUS_EXPIRED.equals(mStatus);
        if (!over) {
            // mEndTime is compared as Unix seconds, so the current milliseconds are divided by
            // 1000; an end time one second in the past makes the order over.
            over = Long.valueOf(mEndTime) < System.currentTimeMillis() / 1000l;
        }
        return over;
    }

    /**
     * Returns 0 for any code not in STATUS_STRING, so callers must treat 0 as "no resource".
     */
    public int getStatusString() {
        return STATUS_STRING.containsKey(mStatus) ? STATUS_STRING.get(mStatus) : 0;
    }

    public String getType() {
        return mType;
    }

    public int getTypeString() {
        return TYPE_STRING.containsKey(mType) ? TYPE_STRING.get(mType) : 0;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getHomeId() {
        return mHomeId;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    /**
     * Returns null unless the result is OK and data contains a "mihome" object. Fields are read
     * with opt, so missing ones become empty strings rather than throwing.
     */
    public static ReserveOrder valueOfOrderDetail(JSONObject json) throws JSONException {
        if (Tags.isJSONResultOK(json)) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                String orderId = dataJson.optString("id");
                String date = dataJson.optString("reserve_date");
                String time = dataJson.optString("reserve_time");
                String status = dataJson.optString("reserve_status");
                String endTime = dataJson.optString("end_time");
                String type = dataJson.optString("reserve_type");
                String desc = dataJson.optString("desc");
                String userName = dataJson.optString("user_name");
                String tel = dataJson.optString("telphone");
                JSONObject mihome = dataJson.optJSONObject("mihome");
                if (mihome != null) {
                    String homeName = mihome.optString("name");
                    String homeId = mihome.optString("home_id");
                    ReserveOrder order = new ReserveOrder(orderId, homeName, date, time, endTime, status);
                    order.setHomeId(homeId);
                    order.setType(type);
                    order.setDesc(desc);
                    order.setUserName(userName);
                    order.setTel(tel);
                    return order;
                }
            }
        }
        return null;
    }

    /**
     * Always returns a list, empty on a failed result or with no "rows". Rows carry only id, name,
     * date, time, status and end time, so type, desc, home id, user name and phone stay null on
     * these orders.
     */
    public static ArrayList<ReserveOrder> valueOfOrderList(JSONObject json) throws JSONException {
        ArrayList<ReserveOrder> list = new ArrayList<ReserveOrder>();

        if (Tags.isJSONResultOK(json)) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                JSONArray rows = dataJson.optJSONArray("rows");
                if (rows != null) {
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject one = rows.optJSONObject(i);
                        if (one != null) {
                            String orderId = one.optString("id");
                            String homeName = one.optString("name");
                            String date = one.optString("reserve_date");
                            String time = one.optString("reserve_time");
                            String status = one.optString("reserve_status");
                            String endTime = one.optString("end_time");
                            ReserveOrder order = new ReserveOrder(orderId, homeName, date, time, endTime, status);
                            list.add(order);
                        }
                    }
                }
            }
        }
        return list;
    }

    public String getTel() {
        return mTel;
    }

    public void setTel(String mTel) {
        this.mTel = mTel;
    }
}
