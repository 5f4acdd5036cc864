/*
 * Data holder for an upgrade check result: changelog lines, download URL, target version, update
 * and force flags, file size and file MD5.
 */
package com.xiaomi.shop.lib.upgrade;

import java.util.ArrayList;

/**
 * App更新信息.
 */
public class UpgradeInfo {
    public ArrayList<String> update_log; // 更新信息
    public String update_url; // 更新的url
    public String version; // 更新的版本号
    public boolean need_update; // 是否需要更新
    public boolean force_update; // 是否强制更新
    public long file_size; // 文件大小
    public String file_md5; // 文件md5值

    @Override
    public String toString() {
        // Prints every field for logging. Null fields appear as "null".
        return "UpgradeInfo{" +
                "update_log=" + update_log +
                ", update_url='" + update_url + '\'' +
                ", version='" + version + '\'' +
                ", need_update=" + need_update +
                ", force_update=" + force_update +
                ", file_size=" + file_size +
                ", file_md5='" + file_md5 + '\'' +
                '}';
    }
}
