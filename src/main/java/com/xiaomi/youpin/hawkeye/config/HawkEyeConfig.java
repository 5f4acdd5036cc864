/*
 * Holds the HawkEye settings and builds them through a fluent Builder. HawkEyeConfig has only
 * getters, and its fields are written only by Builder.build, which copies the builder's current
 * values into a new instance. A caller chains Builder setters, each of which returns the same
 * builder, and then calls build. Settings changed on the builder afterwards do not reach configs
 * that were already built. The builder starts with default upload, logging, network-filter and
 * storage implementations, upload over 4G turned on and a minimum block time of 2000. App id, app
 * version and page listener stay null until they are set.
 */
package com.xiaomi.youpin.hawkeye.config;

import com.xiaomi.youpin.hawkeye.network.DefaultNetWorkFilterImpl;
import com.xiaomi.youpin.hawkeye.network.INetWorkRecordFilter;
import com.xiaomi.youpin.hawkeye.storage.DBSaveImpl;
import com.xiaomi.youpin.hawkeye.storage.ISaveData;
import com.xiaomi.youpin.hawkeye.timecounter.IPageListener;
import com.xiaomi.youpin.hawkeye.upload.DefaultUploadImpl;
import com.xiaomi.youpin.hawkeye.upload.IUpload;
import com.xiaomi.youpin.hawkeye.utils.HLogDefaultLoggingDelegate;
import com.xiaomi.youpin.hawkeye.utils.ILoggingDelegate;

/**
 * A HawkEyeConfig made with the implicit constructor instead of Builder.build has every field
 * null, false or zero, so its getters return those values rather than the builder's defaults.
 */
public class HawkEyeConfig {
    private String mAppId;
    private boolean isDebugOpen;
    private String mAppVersion;
    private boolean isUploadWith4G;
    private IUpload mUpload;
    private ILoggingDelegate mLoggingDelegate;
    private long mMinBlockTime;
    private long mMemoryRecordTime;
    private INetWorkRecordFilter mWorkRecordFilter;
    private IPageListener mPageListener;
    private ISaveData mSaveData;

    public String getAppId() {
        return mAppId;
    }

    public boolean isDebugOpen() {
        return isDebugOpen;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public boolean isUploadWith4G() {
        return isUploadWith4G;
    }

    public IUpload getUpload() {
        return mUpload;
    }

    public ILoggingDelegate getLoggingDelegate() {
        return mLoggingDelegate;
    }


    public long getMinBlockTime() {
        return mMinBlockTime;
    }

    public long getMemoryRecordTime() {
        return mMemoryRecordTime;
    }

    public INetWorkRecordFilter getWorkRecordFilter() {
        return mWorkRecordFilter;
    }

    public IPageListener getPageListener() {
        return mPageListener;
    }

    public ISaveData getSaveData() {
        return mSaveData;
    }

    /**
     * Each setter stores its argument as given, with no null or range check, so passing null
     * replaces a default implementation with null.
     */
    public static final class Builder {
        private String mAppId;
        private boolean isDebugOpen;
        private String mAppVersion;
        /**
         * Defaults to true, so a built config has upload over 4G on unless isUploadWith4G(false)
         * is called.
         */
        private boolean isUploadWith4G = true;
        private IUpload upload;
        private ILoggingDelegate mLoggingDelegate;
        private long mMinBlockTime = 2000;
        /**
         * 1000 * 60 gives 60000, and because the field is final, every config this builder builds
         * gets 60000 as its memory record time.
         */
        private final long memoryRecordTime = 1000 * 60;
        private INetWorkRecordFilter mWorkRecordFilter;
        private IPageListener pageListener;
        private ISaveData saveData;

        /**
         * Creates a new default object for each of the four implementations per builder, so two
         * builders never share these defaults.
         */
        public Builder() {
            upload = new DefaultUploadImpl();
            mLoggingDelegate = new HLogDefaultLoggingDelegate();
            mWorkRecordFilter = new DefaultNetWorkFilterImpl();
            saveData = new DBSaveImpl();
        }

        /**
         * Static factory that gives the same defaults as new Builder().
         */
        public static Builder HawkEyeConfig() {
            return new Builder();
        }

        public Builder isDebugOpen(boolean isDebugOpen) {
            this.isDebugOpen = isDebugOpen;
            return this;
        }

        public Builder setAppVersion(String mAppVersion) {
            this.mAppVersion = mAppVersion;
            return this;
        }

        public Builder isUploadWith4G(boolean isUploadWith4G) {
            this.isUploadWith4G = isUploadWith4G;
            return this;
        }

        public Builder setUpload(IUpload upload) {
            this.upload = upload;
            return this;
        }

        public Builder setLoggingDelegate(ILoggingDelegate mLoggingDelegate) {
            this.mLoggingDelegate = mLoggingDelegate;
            return this;
        }

        public Builder setMinBlockTime(long mMinBlockTime) {
            this.mMinBlockTime = mMinBlockTime;
            return this;
        }

        public Builder setMemoryRecordTime(long recordTime) {
            return this;
        }


        public Builder setNetWorkRecordFilter(INetWorkRecordFilter workRecordFilter) {
            mWorkRecordFilter = workRecordFilter;
            return this;
        }

        public Builder setPageListener(IPageListener pageListener) {
            this.pageListener = pageListener;
            return this;
        }

        public Builder setSaveData(ISaveData saveData) {
            this.saveData = saveData;
            return this;
        }

        public Builder setAppId(String appId) {
            this.mAppId = appId;
            return this;
        }

        /**
         * Values are read when build is called. Calling it twice gives two configs with separate
         * scalar fields that share the same upload, logging, filter, listener and storage objects.
         */
        public HawkEyeConfig build() {
            HawkEyeConfig hawkEyeConfig = new HawkEyeConfig();
            hawkEyeConfig.isUploadWith4G = isUploadWith4G;
            hawkEyeConfig.mUpload = upload;
            hawkEyeConfig.mAppVersion = mAppVersion;
            hawkEyeConfig.isDebugOpen = isDebugOpen;
            hawkEyeConfig.mMinBlockTime = mMinBlockTime;
            hawkEyeConfig.mMemoryRecordTime = memoryRecordTime;
            hawkEyeConfig.mLoggingDelegate = mLoggingDelegate;
            hawkEyeConfig.mWorkRecordFilter = mWorkRecordFilter;
            hawkEyeConfig.mPageListener = pageListener;
            hawkEyeConfig.mSaveData = saveData;
            hawkEyeConfig.mAppId = mAppId;
            return hawkEyeConfig;
        }

    }
}
