/*
 * Keeps one process-wide instance that gives the SDK the application context, the host callbacks
 * and read-only views of the account state held by LoginManager. initial must run before
 * getInstance, which otherwise returns null. Only the first call's arguments are kept, and later
 * calls change nothing. Each account query asks LoginManager's singleton again, so results follow
 * its current state rather than a snapshot taken at startup.
 */
package com.xiaomi.shop.yrnsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.shop.yrnsdk.MiServiceTokenInfo;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoreApi {
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check of initial also sees
     * a fully built object.
     */
    private static volatile CoreApi sInstance;
    private static final Object sLock = new Object();
    private final Context mContext;
    private final CoreHostApi mCoreHostApi;
    Handler mUIHandler;

    private CoreApi(Context context, CoreHostApi coreHostApi) {
        mContext = context;
        mCoreHostApi = coreHostApi;
        // Bound to the main looper, so anything posted through it runs on the UI thread whichever
        // thread created the instance.
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance is set, and the
     * inner test stops two racing first calls from both building one.
     */
    public static void initial(Context context, CoreHostApi coreHostApi) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new CoreApi(context, coreHostApi);
                }
            }
        }
    }


    public static CoreApi getInstance() {
        return sInstance;
    }

    public CoreHostApi getCoreHostApi(){
        return mCoreHostApi;
    }

    public Context getAppContext() {
        return mContext;
    }

    public boolean isMiLoggedIn() {
        return LoginManager.getInstance().hasLogin();
    }

    public String getMiId() {
        return LoginManager.getInstance().getAccountId();
    }

    public String getMiEncryptedUserId() {
        return LoginManager.getInstance().getEncryptedUserId();
    }

    public boolean isMiSystemAccount() {
        return LoginManager.getInstance().isSystemLogin;
    }

    public String getMiPassToken() {
        return LoginManager.getInstance().getPassToken();
    }

    /**
     * Returns null for a null or empty sid without asking LoginManager, and also returns null when
     * it has no token for that sid.
     */
    public String getMiServiceToken(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return null;
        }

        ExtendedAuthToken extendedAuthToken = LoginManager.getInstance().getExtendedAuthToken(sid);
        return extendedAuthToken == null ? null : extendedAuthToken.authToken;

    }

    /**
     * Never returns null: when LoginManager gives no map, the result is an empty list. Each map
     * entry becomes one MiServiceTokenInfo with its key as sid, in the map's iteration order.
     */
    public List<MiServiceTokenInfo> getAllMiServiceToken() {
        Map<String, ExtendedAuthToken> serviceTokenMap = LoginManager.getInstance().getWebRequiredCachedServiceTokens();
        List<MiServiceTokenInfo> serviceTokenInfoList = new ArrayList<>();
        if (serviceTokenMap != null) {
            for (Map.Entry<String, ExtendedAuthToken> entry : serviceTokenMap.entrySet()) {
                String serviceId = entry.getKey();
                String serviceToken = entry.getValue().authToken;
                String security = entry.getValue().security;

                MiServiceTokenInfo serviceTokenInfo = new MiServiceTokenInfo();
                serviceTokenInfo.sid = serviceId;
                serviceTokenInfo.serviceToken = serviceToken;
                serviceTokenInfo.ssecurity = security;
                serviceTokenInfoList.add(serviceTokenInfo);
            }
        }
        return serviceTokenInfoList;

    }
}
