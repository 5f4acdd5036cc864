/*
 * Declares the view, presenter and model roles of a safe-mode screen: the presenter runs an
 * upgrade through its delegate and reports download start and upgrade-info results back to the
 * view, while the model declares nothing.
 */
package com.xiaomi.shop.interfaces;

import com.xiaomi.shop.lib.upgrade.UpgradeDelegate;

public interface SafeModeContract {

    interface ISafeModeView {
        /**
         * 开始下载
         */
        void onDownloadStart();

        /**
         * 获取升级信息加载结果
         */
        void onUpgradeInfoLoad(boolean hasNewUpdate ,boolean update);
    }

    interface ISafeModePresenter {

        UpgradeDelegate getUpgradeDelegate();

        /**
         * 是否在下载
         */
        boolean isApkDownload();

        /**
         * 升级
         */
        void upgrade();

        /**
         * 释放
         */
        void release();
    }

    interface ISafeModeModel {
    }
}
