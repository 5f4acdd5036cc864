/*
 * Callbacks to run an upgrade and to check or request install and download permissions.
 */
package com.xiaomi.shop.lib.upgrade;

/**
 * 升级监听.
 */
public interface UpgradeListener {
    void upgrade();

    boolean getInstallPermission();

    boolean checkDownloadPermission();

    void requestDownloadPermission();
}
