/*
 * Builds the JSON request body for a bundle-update query and turns a stored response back into
 * bundle infos. getRequestStrFromBean copies the app name, platform, branch, module names, API
 * levels, engine version and map version from the request bean, then addUid appends user
 * identifiers when a user ID is available. getAssetsBuiltinBundle parses the response text with
 * Gson as a list of AdapterAssetsBundleInfoBean and passes it to convertBundleToMiRN.
 */
package com.xiaomi.shop.yrnsdk.mirn.config.youpin.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleRequestBean;
import com.xiaomi.mirn.env.utils.MiRNJsonParserUtils;
import com.xiaomi.mirn.net.impl.MiRNNetDefaultBeanImpl;
import com.xiaomi.youpin.common.util.crypto.MD5Utils;
import com.xiaomi.youpin.youpin_common.StoreApiManager;

import java.lang.reflect.Type;
import java.util.List;

public class SkyTreeBeanImpl extends MiRNNetDefaultBeanImpl {

    @Override
    public String getRequestStrFromBean(MiRNBundleRequestBean requestBean) {
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("appKey", requestBean.getAppName());
        requestObject.addProperty("platform", requestBean.getPlatform());
        requestObject.addProperty("branch", requestBean.getBranch());

        JsonArray modules = new JsonArray();
        // moduleNames is always sent; a null or empty module list gives an empty array.
        if (requestBean.getModule() != null && !requestBean.getModule().isEmpty()) {
            for (String localName : requestBean.getModule()) {
                modules.add(localName);
            }
        }
        requestObject.add("moduleNames", modules);
        requestObject.addProperty("maxNativeApiLevel", requestBean.getMaxNativeApiLevel());
        // maxCommonJSApiLevel is left out of the body when the request bean holds null.
        if (requestBean.getMaxCommonJSApiLevel() != null) {
            requestObject.addProperty("maxCommonJSApiLevel", requestBean.getMaxCommonJSApiLevel());
        }
        requestObject.addProperty("rnEngineVersion", requestBean.getRnEngineVersion());
        requestObject.addProperty("moduleIdMapVersion", requestBean.getModuleIdMapVersion());
        addUid(requestObject);
        return MiRNJsonParserUtils.toJsonString(requestObject);
    }

    /**
     * Adds uid and its MD5 digest as uToken only when a store API provider exists and returns a
     * non-empty user ID; any exception is printed and swallowed, so the body is still built
     * without them.
     */
    private static void addUid(JsonObject requestObject) {
        try {
            if (StoreApiManager.getInstance() != null && StoreApiManager.getInstance().getStoreApiProvider() != null) {
                String userId = StoreApiManager.getInstance().getStoreApiProvider().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    requestObject.addProperty("uToken", MD5Utils.getMd5Digest(userId));
                    requestObject.addProperty("uid", userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MiRNBundleInfo> getAssetsBuiltinBundle(String lastResponseStr) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<AdapterAssetsBundleInfoBean>>() {
        }.getType();
        // Gson returns null for empty or null input, which convertBundleToMiRN turns into an empty
        // list; malformed JSON throws out of this method.
        List<AdapterAssetsBundleInfoBean> beans = gson.fromJson(lastResponseStr, type);
        return AdapterAssetsBundleInfoBean.convertBundleToMiRN(beans);
    }
}
