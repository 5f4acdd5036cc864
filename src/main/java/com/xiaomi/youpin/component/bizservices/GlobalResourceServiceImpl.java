/*
 * Router service, registered under the key ResourceService, that POSTs a page type to
 * /mtop/mf/reach/resource through XmPluginHostApi. A non-empty reply is parsed into a
 * ReachAllResourceBean and passed to onUpdateReachResourceSucc, and a failure goes to
 * onUpdateReachResourceFailed. The isLoading flag drops any call made while a request is in
 * flight, and the dropped caller's callback is never invoked.
 */
package com.xiaomi.youpin.component.bizservices;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sankuai.waimai.router.annotation.RouterService;
import com.xiaomi.plugin.AsyncCallback;
import com.xiaomi.plugin.JsonParserUtils;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.data.ReachAllResourceBean;

@RouterService(interfaces = {IGlobalResourceService.class}, key = "ResourceService")
public class GlobalResourceServiceImpl implements IGlobalResourceService {

    // Set just before sending and cleared in both callbacks, so a failed request does not block
    // later ones.
    boolean isLoading = false;
    @Override
    public void requestReachResource(int pageType, final ResourceCallback resourceCallback) {
        if (isLoading) {
            return;
        }
        // The body is a two-element array: an empty object first, then the page type. For example,
        // pageType 3 gives [{},{"pageType":3}].
        JsonArray array = new JsonArray();
        array.add(new JsonObject());
        JsonObject object = new JsonObject();
        object.addProperty("pageType",pageType);
        array.add(object);
        isLoading = true;
        XmPluginHostApi.instance().sendYouPinNewRequest("POST", "/mtop/mf/reach/resource",
                array.toString(), false, false, new AsyncCallback<String, com.xiaomi.plugin.Error>() {
            @Override
            public void onSuccess(String response) {
                isLoading = false;
                // A null or empty response clears the flag but calls neither callback method, so
                // the caller hears nothing back.
                if (!TextUtils.isEmpty(response)) {
                    Log.d("requestReachResource :", response);
                    if (!TextUtils.isEmpty(response) && resourceCallback != null) {
                        ReachAllResourceBean data = JsonParserUtils.parse(response,ReachAllResourceBean.class);
                        resourceCallback.onUpdateReachResourceSucc(data);
                    }
                }
            }

            @Override
            public void onFailure(com.xiaomi.plugin.Error error) {
                isLoading = false;
                if (resourceCallback != null) {
                    resourceCallback.onUpdateReachResourceFailed(error);
                }
            }
        });
    }
}
