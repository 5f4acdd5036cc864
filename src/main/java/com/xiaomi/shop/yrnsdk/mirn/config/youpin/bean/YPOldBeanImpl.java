/*
 * Parses a stored response into bundle infos through Gson and convertBundleToMiRN, as
 * SkyTreeBeanImpl does, but on the YouPin base implementation, whose request building is inherited
 * unchanged.
 */
package com.xiaomi.shop.yrnsdk.mirn.config.youpin.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.net.impl.MiRNNetYouPinBeanImpl;

import java.lang.reflect.Type;
import java.util.List;

public class YPOldBeanImpl extends MiRNNetYouPinBeanImpl {

    @Override
    public List<MiRNBundleInfo> getAssetsBuiltinBundle(String lastResponseStr) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<AdapterAssetsBundleInfoBean>>() {
        }.getType();
        List<AdapterAssetsBundleInfoBean> beans = gson.fromJson(lastResponseStr, type);
        return AdapterAssetsBundleInfoBean.convertBundleToMiRN(beans);
    }
}
