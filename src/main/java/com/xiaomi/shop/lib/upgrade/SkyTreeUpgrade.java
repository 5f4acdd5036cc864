/*
 * Public-field data model for an upgrade configuration, plus the checks that turn it into an
 * UpgradeInfo. SkyTreeUpgradeInfo holds the latest package, and keeps its notice strategies as a
 * JSON string that getNoticeStrategyList parses on first use. isValid accepts the package only
 * when its version is newer than the running one. Each SkyTreeNoticeStrategy describes one
 * reminder with a version range and a reminder type. Version strings pass through
 * SkyTreeUtils.getVersionCode before being compared or copied.
 */
package com.xiaomi.shop.lib.upgrade;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.shop2.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SkyTreeUpgrade {

    public static int HOME_PAGE = 0;
    public static int MINE_PAGE = 1;
    public static int ALL_PAGE = 99;

    public static int MAIN_PAGE = 98;//内部逻辑使用


    public String platform;//渠道
    public String appKey;//天枢appKey
    public SkyTreeUpgradeInfo appVersionInfo;
    public String url;

    /**
     * Non-static inner class, so an instance created by ordinary code is tied to an enclosing
     * SkyTreeUpgrade.
     */
    public class SkyTreeNoticeStrategy {

        public String url;
        public String md5;
        public String newVersion;
        public int reminderType;//提醒类型 0强更 2弱更
        public String popTitle;
        public String popContents;//提醒内容
        public String updateMinVersion;
        public String updateMaxVersion;
        public int reminderLocation;

        /**
         * Any reminderType other than 0 or 2 counts as neither a force update nor a weak update.
         */
        public boolean isForceUpdate() {
            return reminderType == 0;
        }

        public boolean isWeakUpdate() {
            return reminderType == 2;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public String getMinVersionCode() {
            return SkyTreeUtils.getVersionCode(updateMinVersion);
        }

        public String getMaxVersionCode() {
            return SkyTreeUtils.getVersionCode(updateMaxVersion);
        }

        /**
         * Splits popContents on ';' into one entry per piece. Java's split drops trailing empty
         * pieces, so "a;b;" gives two entries. Returns null when popContents is null or empty.
         */
        public ArrayList<String> getUpdateLog() {
            try {
                if (!TextUtils.isEmpty(popContents)) {
                    //1.4.0.24;修复u%bug
                    String[] split = popContents.split(";");
                    if (split != null && split.length > 0) {
                        return new ArrayList(Arrays.asList(split));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ArrayList<String> strings = new ArrayList<>();
                strings.add(popContents);
                return strings;
            }
            return null;
        }

        /**
         * Only null bounds fail; empty strings still count as valid.
         */
        public boolean isVail() {
            if (updateMinVersion == null || updateMaxVersion == null) {
                return false;
            }
            return true;
        }

    }

    /**
     * Latest-release record; noticeStrategy holds the raw JSON text of the strategy list.
     */
    public class SkyTreeUpgradeInfo {
        public String url;
        public String md5;
        public String version;//最新版本号
        public String updateContent;
        public String noticeStrategy;
        public int forceUpdateType;//2：强制更新
        public int isUpdateAllVersion = 0;//是否更新所有版号

        public List<SkyTreeNoticeStrategy> noticeStrategyList;

        /**
         * Always sets need_update to true and file_size to 0, since neither comes from this
         * record. The returned object is null only if the UpgradeInfo constructor throws.
         */
        public UpgradeInfo parseToUpgradeInfo() {
            UpgradeInfo upgradeInfo = null;
            try {
                upgradeInfo = new UpgradeInfo();

                upgradeInfo.update_url = url;
                upgradeInfo.version = SkyTreeUtils.getVersionCode(version);

                upgradeInfo.need_update = true;
                upgradeInfo.force_update = isForceUpdate();

                upgradeInfo.file_md5 = md5;
                upgradeInfo.file_size = 0;

                upgradeInfo.update_log = getUpdateLog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return upgradeInfo;
        }


        /**
         * Parses once and caches the list, so later calls return the cached list even if
         * noticeStrategy changes. A parse error leaves the cache null, and the next call tries
         * again; an empty string yields null.
         */
        public List<SkyTreeNoticeStrategy> getNoticeStrategyList() {
            try {
                if (noticeStrategyList == null) {
                    if (!TextUtils.isEmpty(noticeStrategy)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<SkyTreeNoticeStrategy>>() {
                        }.getType();
                        List<SkyTreeNoticeStrategy> skyTreeNoticeStrategies = gson.fromJson(noticeStrategy, type);
                        if (skyTreeNoticeStrategies != null) {
                            noticeStrategyList = skyTreeNoticeStrategies;
                        }
                    }
                }
            } catch (Exception e) {
                noticeStrategyList = null;
            }
            return noticeStrategyList;
        }

        /**
         * Same splitting as SkyTreeNoticeStrategy.getUpdateLog, applied to updateContent instead.
         */
        private ArrayList<String> getUpdateLog() {
            String updateContentTmp = updateContent;
            ArrayList<String> updateLog = null;
            try {
                if (!TextUtils.isEmpty(updateContentTmp)) {
                    //1.4.0.24;修复u%bug
                    String[] split = updateContentTmp.split(";");
                    if (split != null && split.length > 0) {
                        return new ArrayList(Arrays.asList(split));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ArrayList<String> strings = new ArrayList<>();
                strings.add(updateContentTmp);
                return strings;
            }
            return updateLog;
        }

        /**
         * Here a force update means forceUpdateType 2, unlike the strategy's reminderType, where 0
         * means force.
         */
        public boolean isForceUpdate() {
            return forceUpdateType == 2;
        }

        public boolean isUpdateAllVersion() {
            // Only 1 counts as true; the default 0 and any other value mean false.
            return isUpdateAllVersion == 1;
        }

        /**
         * Requires url, version and noticeStrategy to be non-empty, then demands a strictly newer
         * version. When compareVersion of the new and current codes gives zero or less, as for the
         * same version, it logs both strings and returns false.
         */
        public boolean isValid() {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version) || TextUtils.isEmpty(noticeStrategy)) {
                return false;
            }

            String currentVersion = SkyTreeUtils.getCurrentVersion();
            if (SkyTreeUtils.compareVersion(SkyTreeUtils.getVersionCode(version), SkyTreeUtils.getVersionCode(currentVersion)) <= 0) {
                Log.i(SkyTreeUtils.TAG, "isValid 最新版本 不大于当前版本  currentVersion " + currentVersion + " newVersion " + version);
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            // noticeStrategyList and isUpdateAllVersion are left out of this text.
            return "SkyTreeUpgradeInfo{" +
                    "url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", version='" + version + '\'' +
                    ", updateContent='" + updateContent + '\'' +
                    ", forceUpdateType=" + forceUpdateType +
                    ", noticeStrategy=" + noticeStrategy +
                    '}';
        }
    }
}
