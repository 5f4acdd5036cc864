/*
 * Parses reservation availability into one ReserveDateInfo per day key of the response's data
 * object, each holding a list of TimeBean slots. A day that reports status 0 or 2 gets a single
 * unavailable bean carrying its "desc" text instead of slots. Slots within a day are sorted by
 * time text, and days by their key text.
 */
package com.xiaomi.shop.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveDateInfo {
    private String mReserveDay; // 预约日期日
    private ArrayList<TimeBean> mReserveTimeList;//预约时间list
    private int mStatus; //0http无数据,1有时间列表,2错误.

    public ReserveDateInfo() {
        mReserveTimeList = new ArrayList<TimeBean>();
    }

    public String getReserveDay() {
        return mReserveDay;
    }

    public void setReserveDay(String reserveDay) {
        this.mReserveDay = reserveDay;
    }

    public ArrayList<TimeBean> getReserveTimeList() {
        return mReserveTimeList;
    }

    public void setmReserveTimeList(ArrayList<TimeBean> reserveTimeList) {
        this.mReserveTimeList = reserveTimeList;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setmStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Always returns a list, never null; it stays empty when the result is not OK.
     */
    public static ArrayList<ReserveDateInfo> fromJSONObject(JSONObject json) throws JSONException {
        ArrayList<ReserveDateInfo> list = new ArrayList<ReserveDateInfo>();
        if (Tags.isJSONResultOK(json)) {
            JSONObject dateJsonObject = json.getJSONObject("data");
            if (dateJsonObject != null) {
                Iterator dateIterator = dateJsonObject.keys();
                while (dateIterator.hasNext()) {
                    // A fresh list per day, so slots never leak between days.
                    ArrayList<TimeBean> dateList = new ArrayList<TimeBean>();
                    ReserveDateInfo reserverDateInfo = new ReserveDateInfo();
                    String dayStr = dateIterator.next().toString();
                    reserverDateInfo.setReserveDay(dayStr);

                    JSONObject dayJsonObject = dateJsonObject.getJSONObject(dayStr);
                    int status = dayJsonObject.getInt("status");
                    if (status == 0 || status == 2) { // 0.HTTP 无数据 2：错误 则timeBean添加desc
                        // The desc message is stored in the time field with available set to 0.
                        // setmStatus is not called on this path, so getStatus stays at its default
                        // 0 for both status 0 and status 2.
                        TimeBean timeBean = new TimeBean();
                        timeBean.setAvailable(0);
                        timeBean.setTime(dayJsonObject.getString("desc"));
                        dateList.add(timeBean);
                    } else {
                        // Only days with a time list have their status written, so here getStatus
                        // returns the value read from "status".
                        reserverDateInfo.setmStatus(status);
                        // Each value under "timelist" must be an object with "available" and
                        // "time", or getInt/getString throws and the whole parse fails.
                        JSONObject timeListJsonObject = dayJsonObject.getJSONObject("timelist");
                        Iterator timeIterator = timeListJsonObject.keys();
                        while (timeIterator.hasNext()) {
                            TimeBean timeBean = new TimeBean();
                            String timeId = timeIterator.next().toString();

                            JSONObject timeJsonObject = timeListJsonObject.getJSONObject(timeId);
                            int available = timeJsonObject.getInt("available");
                            timeBean.setAvailable(available);

                            String time = timeJsonObject.getString("time");
                            timeBean.setTime(time);
                            dateList.add(timeBean);
                        }

                        // 时间段排序
                        Collections.sort(dateList, new Comparator<TimeBean>() {
                            @Override
                            public int compare(TimeBean timeBean1, TimeBean timeBean2) {
                                // Plain string comparison, so "09:00" sorts before "14:00" while
                                // "9:00" would sort after "14:00".
                                return timeBean1.getTime().compareTo(timeBean2.getTime());
                            }
                        });
                    }
                    reserverDateInfo.setmReserveTimeList(dateList);
                    list.add(reserverDateInfo);
                }

                // 日期排序
                Collections.sort(list, new Comparator<ReserveDateInfo>() {
                    @Override
                    public int compare(ReserveDateInfo dateInfo1, ReserveDateInfo dateInfo2) {
                        return dateInfo1.mReserveDay.compareTo(dateInfo2.mReserveDay);
                    }
                });
            }
        }
        return list;
    }

    /**
     * One reservation slot, or for a status 0/2 day a placeholder whose time field holds the
     * server's message.
     */
    public static class TimeBean {
        private String time;
        private int available; // 是否可以预约. 0:否;1:是

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getAvailable() {
            return available;
        }

        public void setAvailable(int available) {
            this.available = available;
        }
    }
}
