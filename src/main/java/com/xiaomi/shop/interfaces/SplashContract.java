/*
 * Declares the splash screen's view, presenter and model roles. The presenter loads plugin info
 * from the network and tells the view when that completes. The model fetches splash, jump and APM
 * configuration data, with each result delivered later through a Volley listener.
 */
package com.xiaomi.shop.interfaces;

import com.android.volley.Response;
import com.xiaomi.shop.model.ApmConfig;
import com.xiaomi.shop2.entity.SplashInfoData;
import com.xiaomi.shop2.entity.StartInfoNew;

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
        void getSplashInfo(Response.Listener<StartInfoNew> listener);

        void getSplashInfoBySkyWheel(Response.Listener<SplashInfoData> listener);

        void cancle();

        void getJumpInfo(String jumpKey, Response.Listener<StartInfoNew.SplashInfo.JumpInfo> listener);

        void getApmConfig(Response.Listener<ApmConfig> callback);
    }
}
