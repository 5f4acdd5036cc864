package com.xiaomi.shop2.plugin.lib;

import android.text.TextUtils;

import java.io.File;

/**
 * 插件描述：id、版本、下载地址、本地文件与下载优先级。优先级越小越急：实时下载的插件先下，
 * 可推迟的等空闲时，只在退出应用且连着 wifi 时下载的最后。
 */
public class PluginInfo implements java.io.Serializable {
    public static final int PLUGIN_PRIORITY_REALTIME = 0;
    public static final int PLUGIN_PRIORITY_DEFAULT = 100;
    public static final int PLUGIN_PRIORITY_EXIT_AT_WIFI = 200;

    public String id;
    public String title;
    public String version;
    public String path;
    public String rootFragment;
    public int priority = PLUGIN_PRIORITY_DEFAULT;
    public String parentVersion;
    public String md5;
    public String onlineTime;
    public String localPath;
    public long syncTimeMillis;
    public String emergencyVersion;
    public String localAssetPath;
    public String localPatchPath;
    public int patchStatus;

    /**
     * Usable: it has an id and a version and its file is on disk.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(localPath) && new File(localPath).isFile();
    }

    public boolean checkVersion(PluginInfo other) {
        return other != null && TextUtils.equals(version, other.version);
    }

    public boolean checkMd5(PluginInfo other) {
        return other != null && TextUtils.equals(md5, other.md5);
    }

    /**
     * A caller that asks for a version prefix can't use a plugin of another version line; an
     * empty prefix takes any version.
     */
    public boolean pluginCannotBeUsed(String versionPrefix) {
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        return !TextUtils.isEmpty(versionPrefix) && !version.startsWith(versionPrefix);
    }

    public boolean downloadCanDelayed() {
        return priority > PLUGIN_PRIORITY_REALTIME;
    }

    public boolean downloadMustAfterExitAtWifi() {
        return priority >= PLUGIN_PRIORITY_EXIT_AT_WIFI;
    }

    public void deepCopy(PluginInfo other) {
        if (other == null) {
            return;
        }
        id = other.id;
        title = other.title;
        version = other.version;
        path = other.path;
        rootFragment = other.rootFragment;
        priority = other.priority;
        parentVersion = other.parentVersion;
        md5 = other.md5;
        onlineTime = other.onlineTime;
        localPath = other.localPath;
        syncTimeMillis = other.syncTimeMillis;
        emergencyVersion = other.emergencyVersion;
        localAssetPath = other.localAssetPath;
        localPatchPath = other.localPatchPath;
        patchStatus = other.patchStatus;
    }

    @Override
    public String toString() {
        return "PluginInfo{id=" + id + ", version=" + version + ", priority=" + priority + ", localPath=" + localPath + "}";
    }
}
