/*
 * Fetches upgrade data through three blocking calls. Each enqueues a Volley request on the shared
 * RequestQueueManager queue with a RequestFuture as listener, then waits on it, so callers must
 * run it off the main thread, as UpgradeViewModel does. getSkyTreeUpgradeInfo posts a JSON body
 * with app key, version, platform and optional user and device tokens. getUpgradeInfo queries an
 * apk version endpoint with the version and package name. getForceUpgradeInfo posts a config key
 * with a short retry policy. A failed request yields null rather than an exception.
 */
package com.xiaomi.shop.lib.upgrade

import android.text.TextUtils
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.xiaomi.shop2.ShopApp
import com.xiaomi.shop2.account.lib.LoginManager
import com.xiaomi.shop2.io.http.HostManager
import com.xiaomi.shop2.io.http.RequestQueueManager
import com.xiaomi.shop2.io.http.ShopJSONRequest
import com.xiaomi.shop2.util.Coder
import com.xiaomi.shop2.util.Device
import com.xiaomi.shop2.util.DeviceUtil
import com.xiaomi.shop2.util.Log
import org.json.JSONObject

class UpgradeRepository {

    fun getSkyTreeUpgradeInfo(): SkyTreeUpgrade.SkyTreeUpgradeInfo? {
        return try {
            // The future serves as both success and error listener, so a network error surfaces
            // later as an exception from get().
            val future = RequestFuture.newFuture<SkyTreeUpgrade>()
            val jsonObject = JSONObject()
            jsonObject.put("appKey", "com-xiaomi-shop")
            jsonObject.put("appVersion", SkyTreeUtils.getCurrentVersion())
            jsonObject.put("platform", "android")
            // uid and uToken are sent only for a non-empty stored user id, and uToken is the MD5
            // of that same id.
            if (LoginManager.getInstance() != null) {
                val accountId: String? = LoginManager.getInstance().prefUserId
                Log.i("SkyTreeUtils", "checkUpdate getPrefUserId  $accountId  getAccountId: ${LoginManager.getInstance().accountId}" )
                if (!TextUtils.isEmpty(accountId)) {
                    jsonObject.put("uid", accountId)
                    jsonObject.put("uToken", Coder.encodeMD5(accountId))
                }
            }

            if (DeviceUtil.getInstance() != null) {
                val oaid: String? = DeviceUtil.getInstance().oaidEncode
                if (!TextUtils.isEmpty(oaid)) {
                    //OAID 为空时不上报 dToken。
                    jsonObject.put("dToken", oaid)
                }
            }
            Log.i(SkyTreeUtils.TAG, "updateLib   jsonObject:  $jsonObject")
            // Caching is off, so every check reaches the server instead of reusing an earlier
            // answer.
            val skyTreeRequest: SkyTreeRequest<SkyTreeUpgrade> = SkyTreeRequest.builder<SkyTreeUpgrade>()
                .setUrl(HostManager.getSkytreeHost() + "/skytree/atlas/getApp")
                .setMiOneRequestJson(jsonObject.toString())
                .setClass(SkyTreeUpgrade::class.java)
                .setShouldCache(false)
                .setListner(future)
                .build() as SkyTreeRequest<SkyTreeUpgrade>
            RequestQueueManager.getInstance().addRequest(skyTreeRequest)
            // get() has no timeout and blocks until Volley delivers. An error is thrown here and
            // caught below, giving null, and a null response also gives null.
            val result = future.get()
            result?.appVersionInfo
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    fun getUpgradeInfo(): UpgradeInfo? {
        var future = RequestFuture.newFuture<UpgradeInfo>()
        val params = HashMap<String, String>()
        // Adding "" to the string changes nothing; the version is sent as its decimal text.
        params.put("version", Device.SHOP_VERSION.toString() + "")
        params.put("pkgName", ShopApp.instance.packageName)
        var request = ShopJSONRequest.builder<UpgradeInfo>()
            .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "apkversion/main")
            .addParams(params)
            .setClass(UpgradeInfo::class.java)
            .addHeader("App-Others", DeviceUtil.getDToken())
            .setListner(future).build() as ShopJSONRequest<UpgradeInfo>
        RequestQueueManager.getInstance().addRequest(request)
        var responseBean: UpgradeInfo? = null
        // Any exception is swallowed, so null means either a failed request or an empty response.
        try {
            responseBean = future.get()
        } catch (e: Exception) {
        }

        return responseBean
    }

    fun getForceUpgradeInfo(): ForceUpgradeInfo? {
        val future: RequestFuture<ForceUpgradeInfo> = RequestFuture.newFuture()
        val request: ShopJSONRequest<ForceUpgradeInfo> = ShopJSONRequest.builder<ForceUpgradeInfo>()
            .setTag(null)
            .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "app/config")
            .addParams("key", "android_force_upgrade")
            .setMethod(Request.Method.POST)
            .addIgnoreCacheKey("phone_name")
            .setClass(ForceUpgradeInfo::class.java)
            .setShouldCache(false)
            .setListner(future).build() as ShopJSONRequest<ForceUpgradeInfo>
        // Timeout is 2500 ms with one retry; Volley grows the timeout by itself times 1.0, so the
        // retry waits 5000 ms.
        request.setRetryPolicy(DefaultRetryPolicy(2500, 1, 1.0f))
        RequestQueueManager.getInstance().addRequest(request)
        var responseBean: ForceUpgradeInfo? = null
        try {
            responseBean = future.get()
        } catch (e: Exception) {
        }
        return responseBean
    }


}
