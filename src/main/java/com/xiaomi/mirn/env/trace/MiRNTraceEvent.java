/*
 * Carries one trace record: app name, a MiRNTraceType code, message, bundle info, free-form biz
 * data and duration. Instances come only from the two newEvent factories, since the constructor is
 * private. The getters return clone() results for MiRNBundleInfo values, while the setters store
 * references as given.
 */
package com.xiaomi.mirn.env.trace;

import android.text.TextUtils;

import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.io.Serializable;

/**
 * MiRN事件
 */
public class MiRNTraceEvent implements Serializable {

    //app名称
    private String appName;

    //事件标记Code
    @MiRNTraceType
    private int errorCode;

    //事件信息
    private String msg;

    //事件涉及的bundle
    private MiRNBundleInfo bundleInfo;

    //事件其他biz信息
    private Object biz;

    //本次事件耗时
    private long duration;

    public static MiRNTraceEvent newEvent(String appName,
                                          @MiRNTraceType int errorCode,
                                          String msg,
                                          MiRNBundleInfo bundleInfo,
                                          Object biz,
                                          long duration){
        return new MiRNTraceEvent(appName,errorCode,msg,bundleInfo,biz,duration);
    }

    /**
     * Shorthand for events with no timing: it forwards to the full factory with duration 0.
     */
    public static MiRNTraceEvent newEvent(String appName,
                                          @MiRNTraceType int errorCode,
                                          String msg,
                                          MiRNBundleInfo bundleInfo,
                                          Object biz){
        return newEvent(appName,errorCode,msg,bundleInfo,biz,0);
    }

    private MiRNTraceEvent(String appName,
                           @MiRNTraceType int errorCode,
                           String msg,
                           MiRNBundleInfo bundleInfo,
                           Object biz,
                           long duration) {

        // An empty or null app name is only logged, not rejected. MiRNInternalTracer later ignores
        // such events, but a listener set on MiRNTraceManager still receives them.
        if (TextUtils.isEmpty(appName)) {
            MiRNLogUtils.e("MIRN_YRNV3_SDK", "new MiRNTraceEvent: appName is Empty ! Please Check ! ");
        }

        this.appName = appName;
        this.errorCode = errorCode;
        this.msg = msg;
        this.bundleInfo = bundleInfo;
        this.biz = biz;
        this.duration = duration;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns bundleInfo.clone() instead of the stored reference, or null when no bundle is set.
     * MiRNTraceManager passes this result into the events it derives.
     */
    public MiRNBundleInfo getCom() {
        if(bundleInfo != null){
            return bundleInfo.clone();
        }else{
            return null;
        }
    }

    public void setCom(MiRNBundleInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    public Object getBiz() {
        // Only MiRNBundleInfo values are cloned. Any other biz object, including null, is returned
        // as the same reference.
        if(biz instanceof MiRNBundleInfo){
            return ((MiRNBundleInfo)biz).clone();
        }else{
            return biz;
        }
    }

    public void setBiz(Object biz) {
        this.biz = biz;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Fields are separated by a comma plus newline, and bundle info is printed under the key
        // com to match getCom and setCom.
        return "{" +
                "appName='" + appName + '\'' +
                ",\n errorCode=" + errorCode +
                ",\n msg='" + msg + '\'' +
                ",\n com=" + bundleInfo +
                ",\n biz=" + biz +
                ",\n duration=" + duration +
                '}';
    }
}
