/*
 * Serializable record of one installed bundle: its identity, bridge compatibility, download and
 * install data, revoke and error flags, and recent crash messages keyed by time string. addError
 * prunes entries more than a day old before adding. The count methods total the entries, match
 * them by message substring, or take those from the last five minutes.
 */
package com.xiaomi.mirn_sdk.bundle;

import com.xiaomi.mirn_sdk.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BundleInfo implements Serializable {
    /**
     * Starts dependency and errors as empty collections, so the methods below can use them without
     * null checks.
     */
    public BundleInfo() {
        dependency = new ArrayList<>();
        errors = new HashMap<>();
    }

    public String appName;  // 应用名称
    public String module;           // 模块名称，bundle名称
    public String version;          // 版本号
    /**
     * Must equal the consumer's map version exactly for isLegalBundle to accept this bundle.
     */
    public String mapVersion;          // bridge map 版本号
    /**
     * Accepted when it is not greater than the consumer's common API version.
     */
    public int commonApiLevel;          // Common API版本号
    public boolean hasError;        // bundle是否出错
    public String downloadUrl;    // 下载地址
    public String bundleMD5;      // bundle的MD5值
    public String installPath;    // 安装路径
    public String makeTime;        // 打包构建时间
    public String buildNum;         // 打包构建号
    public List<DependencyBean> dependency; // 依赖其它的包
    public Map<String, String> errors; // 24小时内所有崩溃time-error
    public boolean offline; // 是否是离线包
    /**
     * Revoked entries are skipped by loadLocalBundle's selection loops, and saveBundleInfo keeps a
     * stored true.
     */
    public boolean revoke; // 是否已撤回

    public static class DependencyBean implements Serializable {
        public String module;
        public String version;

        @Override
        public String toString() {
            return "DependencyBean{" +
                    "module='" + module + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }

    // in millisecond
    private static final long DAY_MILLISECOND = 1000 * 60 * 60 * 24;
    /**
     * Five minutes is 300,000 ms, and the day above is 86,400,000 ms.
     */
    private static final long FIVE_MINUTE_MILLISECOND = 1000 * 60 * 5;

    /**
     * Entries more than a day older than millis are removed, measured from millis rather than the
     * clock. The error is then stored under millis as formatted by TimeUtils, so an equal time
     * string replaces the older message.
     */
    public void addError(long millis, String error) {
        Iterator<String> strings = errors.keySet().iterator();
        while (strings.hasNext()) {
            String time = strings.next();
            if (millis - TimeUtils.string2Millis(time) > DAY_MILLISECOND) {
                strings.remove();
            }
        }
        errors.put(TimeUtils.millis2String(millis), error);
    }

    public int getDailyCrashCount() {
        // Counts the entries left after the last addError pruning; nothing is pruned here.
        return errors.keySet().size();
    }

    public int getFixedCrashCount(String error) {
        int count = 0;
        Collection<String> values = errors.values();
        for (String value : values) {
            // Counts entries whose message contains error as a substring, not only exact matches.
            if (value.contains(error)) {
                count++;
            }
        }
        return count;
    }

    public int getCrashCountInFiveMinute() {
        int count = 0;
        Set<String> strings = errors.keySet();
        for (String time : strings) {
            long millis = TimeUtils.string2Millis(time);
            // Uses the current clock, unlike addError, and an entry exactly 300,000 ms old is not
            // counted.
            if (System.currentTimeMillis() - millis < FIVE_MINUTE_MILLISECOND) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String toString() {
        return "BundleInfo{" +
                "appName='" + appName + '\'' +
                ", module='" + module + '\'' +
                ", version='" + version + '\'' +
                ", mapVersion='" + mapVersion + '\'' +
                ", hasError=" + hasError +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", bundleMD5='" + bundleMD5 + '\'' +
                ", installPath='" + installPath + '\'' +
                ", makeTime='" + makeTime + '\'' +
                ", buildNum='" + buildNum + '\'' +
                ", dependency=" + dependency +
                ", errors=" + errors +
                ", revoke=" + revoke +
                ", offline=" + offline +
                '}';
    }
}
