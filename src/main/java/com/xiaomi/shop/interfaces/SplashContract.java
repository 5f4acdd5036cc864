package com.xiaomi.shop.interfaces;

public interface SplashContract {

    interface ISplashView {
        void initAllPluginInfoFromNetComplete();
    }

    interface ISplashPresenter {
        void doInitAllPluginInfoFromNet();

        void destory();

        void clear();

        void release();
    }

    interface ISplashModel {
    }
}
