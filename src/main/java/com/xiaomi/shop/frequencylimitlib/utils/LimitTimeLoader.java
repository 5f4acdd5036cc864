/*
 * Ties one limit rule to one key and drives CycleLimitManager with it. The key is deviceID, plus
 * "_" and userID when userID is non-empty. The window start comes from TimeUtil.reverseStartTime
 * for the configured unit, duration and calendar mode. checkDBAccess counts the key's rows from
 * the window start to now, insertDBEntry records one row stamped now, and deleteDBEntry removes
 * rows older than the window start; all three rebuild the same key and window, so they act on the
 * same rows.
 */
package com.xiaomi.shop.frequencylimitlib.utils;

import android.app.Application;
import android.text.TextUtils;

import com.xiaomi.shop.frequencylimitlib.CycleLimitManager;
import com.xiaomi.shop.frequencylimitlib.bean.YPFrequencyLimitTimeUnit;

public class LimitTimeLoader {
    /**
     * Passed to CycleLimitManager.getInstance; it must be non-null if this loader is the first to
     * create that instance.
     */
    private Application application;
    private YPFrequencyLimitTimeUnit timeUnit;
    private String deviceID;
    private String userID;
    private int limitNum;
    private boolean useCalendarNumber;
    private int duration;

    public LimitTimeLoader(Builder builder){
        this.application = builder.application;
        this.timeUnit = builder.timeUnit;
        this.useCalendarNumber = builder.useCalendarNumber;
        this.deviceID = builder.deviceID;
        this.userID = builder.userID;
        this.limitNum = builder.limitNum;
        this.duration = builder.duration;
    }

    //查询是否仍在上限以内
    public boolean checkDBAccess(){
        //排列组合生成scheduleID存入数据库进行区分
        StringBuffer stringBuffer = new StringBuffer(deviceID);
        if(!TextUtils.isEmpty(userID)){
            stringBuffer.append("_").append(userID);
        }
        long startTime = TimeUtil.reverseStartTime(useCalendarNumber,duration,timeUnit);
        long endTime = TimeUtil.getCurrentTimeMills();
        // True means the count is still below limitNum, so one more entry fits. With the default
        // limitNum of Integer.MAX_VALUE it is true unless the query fails.
        boolean overLimit = CycleLimitManager.getInstance(application).queryWithinLimit(stringBuffer.toString(), startTime, endTime, limitNum);
        return overLimit;
    }

    //清空数据库所有数据，一般不需要使用.
    public void deleteDBTable(){
        CycleLimitManager.getInstance(application).deleteTable();
    }

    //插入数据库
    public long insertDBEntry(){
        //排列组合生成scheduleID存入数据库进行区分
        StringBuffer stringBuffer = new StringBuffer(deviceID);
        if(!TextUtils.isEmpty(userID)){
            stringBuffer.append("_").append(userID);
        }
        long currentTimeMills = TimeUtil.getCurrentTimeMills();
        // Stores duration and limitNum alongside the row; a null timeUnit makes name() throw.
        long insertData = CycleLimitManager.getInstance(application).insertData(stringBuffer.toString(), currentTimeMills,duration,timeUnit.name(),limitNum);
        return insertData;
    }

    //数据库清理，只清理上限周期外的数据。
    public long deleteDBEntry(){
        //排列组合生成scheduleID存入数据库进行区分
        StringBuffer stringBuffer = new StringBuffer(deviceID);
        if(!TextUtils.isEmpty(userID)){
            stringBuffer.append("_").append(userID);
        }
        long startTime = TimeUtil.reverseStartTime(useCalendarNumber,duration,timeUnit);
        // The window start is recomputed on each call. In calendar day mode, for example, a call
        // made after midnight removes all of the previous day's rows.
        long rowsDeleted = CycleLimitManager.getInstance(application).deleteData(stringBuffer.toString(), startTime);
        return rowsDeleted;
    }


    public static class Builder{
        private Application application;
        /**
         * The defaults give a one-day calendar window with no effective cap, because limitNum is
         * Integer.MAX_VALUE.
         */
        private YPFrequencyLimitTimeUnit timeUnit = YPFrequencyLimitTimeUnit.DAY;
        private String deviceID;
        private String userID;
        private int limitNum = Integer.MAX_VALUE;
        private boolean useCalendarNumber = true;
        private int duration = 1;

        public Builder application(Application application){
            this.application = application;
            return this;
        }

        public Builder deviceID(String deviceID){
            this.deviceID = deviceID;
            return this;
        }

        public Builder userID(String userID){
            this.userID = userID;
            return this;
        }

        /**
         * 若useCalendarNumber为true,频率限制会根据自然周期（分钟、小时除外），比如限制1周一次，即当前周无法再推。
         * 若useCalendarNumber为false,频率限制会根据当前时间往前数几个时间单位，简单说就是正常的1小时以内，1周以内等。
         */
        public Builder useCalendarNumber(boolean useCalendarNumber){
            this.useCalendarNumber = useCalendarNumber;
            return this;
        }

        /**
         * 代表限流时间段的数量，默认1即一个时间单位内。比如时间单位为小时，即1小时只能一条
         */
        public Builder duration(int duration){
            this.duration = duration;
            return this;
        }

        public Builder timeUnit(YPFrequencyLimitTimeUnit timeUnit){
            this.timeUnit = timeUnit;
            return this;
        }

        //这里的上限一般配合 duration 生效
        public Builder limitNum(int limitNum){
            this.limitNum = limitNum;
            return this;
        }

        public LimitTimeLoader build(){
            return new LimitTimeLoader(this);
        }
    }



}
