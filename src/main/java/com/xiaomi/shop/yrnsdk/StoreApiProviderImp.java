/*
 * Adapts the shop app to the store SDK's provider contract. onInitial publishes payment, share and
 * environment flags to the StoreApiManager, registers three wallet pay providers and sets up
 * sharing. Most other overrides answer the SDK's queries by forwarding to XmPluginHostApi,
 * CoreApi, LoginManager or ShopApp. Login state goes out through getUserInfo, which packs the uid,
 * per-sid service tokens, pass token and mode into one map. Values the SDK writes back arrive
 * through setSharedValue, which keeps the base class behaviour and also mirrors the cart count
 * into ShopApp on the main thread.
 */
package com.xiaomi.shop.yrnsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dorleno.ypdpay.YPDPayManager;
import com.dorleno.ypdpaymicash.MiCashProvider;
import com.dorleno.ypdpaymicash.MiCreditInstalProvider;
import com.dorleno.ypdpaymicash.MiInstalProvider;
import com.xiaomi.shop.pay2.norlatix.ShopAccountProviderWrapper;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop.yrnsdk.core.CoreApi;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.UpdateCountEvent;
import com.xiaomi.youpin.app_sdk.common.AbsStoreApiProviderImpl;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.xiaomi.youpin.youpin_common.StoreApiManager;
import com.xiaomi.youpin.youpin_common.StoreApiProvider;
import com.xiaomi.youpin.youpin_common.api.IStoreCallback;
import com.xiaomi.youpin.youpin_common.api.StoreBaseCallback;
import com.xiaomi.youpin.youpin_constants.GlobalSetting;
import com.xiaomi.youpin.youpin_constants.YPStoreConstant;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreApiProviderImp extends AbsStoreApiProviderImpl {
    private static final String ACCOUNT_TYPE = "com.xiaomi";
    private static final String TAG = "StoreApiProviderImp";

    /**
     * Bound to the main looper so the cart count write and its EventBus post in setSharedValue run
     * on the UI thread, whatever thread the SDK calls from.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onInitial(StoreApiManager storeApiManager) {
        // Each flag is written once here at init; later calls such as checkWxAppInstalled are not
        // repeated, so installing or removing the WeChat app afterwards leaves the published
        // PAY_WXPAY value as it was.
        storeApiManager.addParam(YPStoreConstant.PAY_ALIPAY, true);
        storeApiManager.addParam(YPStoreConstant.PAY_UCASHIER, true);
        storeApiManager.addParam(YPStoreConstant.PAY_NORLATIX, true);
        storeApiManager.addParam(YPStoreConstant.PAY_NORLATIX_INSTALMENT, true);
        storeApiManager.addParam("share", true);
        storeApiManager.addParam(YPStoreConstant.PAY_WXPAY, checkWxAppInstalled());
        storeApiManager.addParam("extern_share", false);
        storeApiManager.addParam("installmentUrl", "store://m.store.example/miloan");
        // Staging mirrors the host's test-environment switch at init time, the same value
        // isTestEnv reports on demand.
        storeApiManager.addParam("Staging", XmPluginHostApi.instance().isTestEnv());
        storeApiManager.addParam("Channel", channel());
        // The wallet channels pay with the shop's own accounts
        ShopAccountProviderWrapper accounts = new ShopAccountProviderWrapper();
        // All three wallet providers share the single accounts wrapper created above, so they see
        // the same account source.
        YPDPayManager.getInstance().addPayProvider(new MiCashProvider(accounts));
        YPDPayManager.getInstance().addPayProvider(new MiInstalProvider(accounts));
        YPDPayManager.getInstance().addPayProvider(new MiCreditInstalProvider(accounts));
        // The store's share screens share through the shop's WeChat api
        YouPinShareApi.init(new YouPinShareApi.ShareConfig(AppCache.getIWXAPI(), new YPShareDependency(), true, true));
    }

    /**
     * getPackageInfo throws NameNotFoundException when the WeChat package (com.tencent.mm) is
     * absent, which becomes false; flags 0 asks for no extra package details, since only presence
     * matters here.
     */
    boolean checkWxAppInstalled() {
        PackageInfo info = null;
        try {
            info = ShopApp.getAppContext().getPackageManager().
                    getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return info != null;
    }

    @Override
    public String channel() {
        return GlobalSetting.CHANNEL;
    }

    @Override
    public void setPreferenceValue(String key, Object value) {
        XmPluginHostApi.instance().setPreferenceValue(key, value);
    }

    @Override
    public Object getPreferenceValue(String key, Object defValue) {
        return XmPluginHostApi.instance().getPreferenceValue(key, defValue);
    }

    @Override
    public boolean isTestEnv() {
        return XmPluginHostApi.instance().isTestEnv();
    }

    @Override
    public boolean isDevMode(){
        return XmPluginHostApi.instance().isDevMode();
    }

    @Override
    public String getUserId() {
        return CoreApi.getInstance().getMiId();
    }

    @Override
    public void openLoginPage(Activity activity) {
        // A null activity ends the call quietly, with no login screen and no error to the caller.
        if (activity == null) {
            return;
        }

        // This overload checks that the host api instance exists before starting login; the ticket
        // overload below calls it directly.
        if (XmPluginHostApi.instance() != null) {
            XmPluginHostApi.instance().login(activity);
        }
    }

    @Override
    public void openLoginPage(Activity activity, String ticket) {
        if (activity == null) {
            return;
        }

        XmPluginHostApi.instance().login(activity, ticket);
    }

    @Override
    public void onReceivedLoginRequest(final WebView webView, String url, String account, String sid, @Nullable StoreApiProvider.OnReceivedLoginRequestCallback callback) {

    }

    @Override
    public void refreshServiceToken(String sid, StoreBaseCallback<com.xiaomi.youpin.youpin_common.login.MiServiceTokenInfo> callback) {

    }

    @Override
    public void onUnAuthorized() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public String getServiceToken(String sid) {
        // Returns null both when LoginManager holds no extended token for this sid and passes
        // through whatever authToken the token carries otherwise.
        ExtendedAuthToken extendedAuthToken = LoginManager.getInstance().getExtendedAuthToken(sid);
        return extendedAuthToken == null ? null : extendedAuthToken.authToken;
    }

    @Override
    public String registerAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public boolean isLogin() {
        return CoreApi.getInstance().isMiLoggedIn();
    }

    @Override
    public boolean isSystemAccount() {
        return CoreApi.getInstance().isMiSystemAccount();
    }

    @Override
    public void getUserInfo(IStoreCallback<Map<String, Object>> callback) {
        // Without a MiID login the callback gets onFailed(-1, "not login") and no map is built
        // beyond this empty one.
        Map<String, Object> result = new HashMap<>();
        if (!CoreApi.getInstance().isMiLoggedIn()) {
            if (callback != null) {
                callback.onFailed(-1, "not login");
            }
            return;
        }
        result.put("uid", CoreApi.getInstance().getMiId());

        Map<String, String> tokenMap = new HashMap<>();
        // A null token list leaves tokenMap empty; if two entries share a sid, the later one
        // overwrites the earlier. Example: entries (a, t1) and (b, t2) give {a: t1, b: t2}.
        List<MiServiceTokenInfo> allToken = CoreApi.getInstance().getAllMiServiceToken();
        if (allToken != null) {
            for (MiServiceTokenInfo miServiceTokenInfo : allToken) {
                tokenMap.put(miServiceTokenInfo.sid, miServiceTokenInfo.serviceToken);
            }
        }
        result.put("token", tokenMap);
        result.put("passToken", CoreApi.getInstance().getMiPassToken());
        // mode is always UserMode.NORMAL here, the string "xiaomi".
        result.put("mode", UserMode.NORMAL);
        if (callback != null) {
            // isLogin is re-queried and added only when a callback exists; with a null callback
            // the assembled map is simply dropped.
            result.put("isLogin", CoreApi.getInstance().isMiLoggedIn());
            callback.onSuccess(result);
        }
    }

    @Override
    public Context getAppContext() {
        return ShopApp.getAppContext();
    }

    @Override
    public boolean isTVMode() {
        return false;
    }

    @Override
    public boolean isWechatGuestAccount() {
        return false;
    }

    @Override
    public Map<String, Object> getAppInfoParams() {
        return null;
    }

    @Override
    public void setSharedValue(String key, final String value, IStoreCallback<Void> callback) {
        // The base class handles storage first; the branches below only add side effects for
        // particular keys.
        super.setSharedValue(key, value, callback);

        if ("redpoint_cart".equals(key)) {
            // A null or empty value is ignored, so the current cart count stays as it is rather
            // than being reset.
            if (!TextUtils.isEmpty(value)) {
                try {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parsing happens inside the posted task: "12" sets sShoppingCount
                                // to 12 and then posts UpdateCountEvent, so subscribers read the
                                // new count; "abc" throws NumberFormatException, caught below,
                                // leaving the count unchanged and posting no event.
                                ShopApp.sShoppingCount = Integer.parseInt(value);
                                EventBus.getDefault().post(new UpdateCountEvent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("redpoint_discover".equals(key)) {

        }
    }
}
