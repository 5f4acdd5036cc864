/*
 * Rate-limits calls per integer key. Each key lazily gets its own limiter, stored in a shared
 * static map; time() asks that limiter whether the current call should be refused, and reset()
 * clears its counters. Limiters created by time() always use the default window of 30 seconds and
 * 5 calls.
 */
package com.xiaomi.youpin.common.util;

import android.util.SparseArray;

public class LimitUtils {

    public static final int MICS_TOKEN = 11;
    public static final int MIOT_TOKEN = 12;

    private static final SparseArray<ILimiter> container = new SparseArray<>();

    /**
     * Returns true when the call is refused. A key seen for the first time gets a fresh limiter,
     * so its first call is always allowed.
     */
    public static boolean time(int key) {
        ILimiter limiter = container.get(key);
        if(limiter==null) {
            limiter = new TimeCountLimiter();
            container.put(key,limiter);
        }
        return limiter.limit();
    }

    /**
     * A key never passed to time() has no limiter, so resetting it does nothing.
     */
    public static void reset(int key) {
        ILimiter limiter = container.get(key);
        if(limiter!=null){
            limiter.reset();
        }
    }

    static class TimeCountLimiter implements ILimiter{
        //限流时间间隔
        private long limitTime = 30*1000;
        //在间隔中可获取次数
        private int count = 5;
        //上次获取时间
        private long lastTime;
        //已经获取次数
        private int lastCount;

        public TimeCountLimiter() {
        }

        public TimeCountLimiter(long limitTime, int count) {
            this.limitTime = limitTime;
            this.count = count;
        }

        /**
         * 获取权限
         * @return 是否被限流
         */
        @Override
        public boolean limit() {
            long curTime = System.currentTimeMillis(); //获取当前时间
            long lastTime = this.lastTime;
            // The counter grows on every call, refused or not, and refused calls leave lastTime
            // unchanged, so the window is timed from the last allowed call. With the defaults,
            // calls 1 to 5 inside 30 seconds pass, call 6 is refused, and the first call more than
            // 30 seconds after call 5 restarts the count at 1.
            this.lastCount = this.lastCount + 1 ;
            // lastTime is 0 before the first call and after reset(), so that state never takes
            // this branch.
            if(lastTime > 0 &&(curTime-lastTime) > limitTime){ //说明已经超过一个限制区间，重置计数器和最近区间开始时间
                lastCount = 1;
                this.lastTime = curTime;
                return false;
            }
            if(this.lastCount >0 && this.lastCount > count){//如果该请求在间隔区间内，且已经获取资源的次数超过限制次数，则拒绝
                return true;
            }
            this.lastTime = curTime;
            return false;
        }

        @Override
        public void reset() {
            lastCount = 0;
            lastTime = 0;
        }
    }

    interface ILimiter{
        boolean limit();
        void reset();
    }
}
