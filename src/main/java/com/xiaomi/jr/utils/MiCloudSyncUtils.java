package com.xiaomi.jr.utils;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import com.xiaomi.jr.accounts.XiaomiAccountManager;
import com.xiaomi.jr.api.ApiFactory;
import com.xiaomi.jr.common.http.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MiCloudSyncUtils {
    private static final String TAG = "MiFiCloudSyncUtils";

    private static final String KEY_LABEL = "label";
    private static final String KEY_SYNC = "sync";
    private static final String KEY_MASTER = "__MASTER__";

    /**
     * Try to set all cloud syncs of the Xiaomi account on.
     *
     * Note: Master sync will be turned on too, if off.
     *
     * @param context The context.
     * @return True if update was performed, false otherwise.
     */
    public static boolean setAllCloudSyncsOn(Context context) {
        // Enabling master sync is a device-wide setting that affects every account, not only the
        // Xiaomi one.
        if (isAccountReadyForCloudSync(context)) {
            if (!ContentResolver.getMasterSyncAutomatically()) {
                ContentResolver.setMasterSyncAutomatically(true);
            }
            Account xiaomiAccount = XiaomiAccountManager.getXiaomiAccount();
            for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
                // Only sync adapters for the "com.xiaomi" account type are touched.
                if (!TextUtils.equals(type.accountType, "com.xiaomi")) {
                    continue;
                }
                if (!ContentResolver.getSyncAutomatically(xiaomiAccount, type.authority)) {
                    ContentResolver.setSyncAutomatically(xiaomiAccount, type.authority, true);
                }
            }
            // Returns true once the account is ready, even if every sync was already on.
            return true;
        }
        return false;
    }

    /**
     * Try to set specified cloud sync on.
     *
     * Note: Master sync will be turned on too, if off.
     *
     * @param context The context.
     * @param authority The authority.
     * @return True if update was performed, false otherwise.
     */
    public static boolean setCloudSyncOn(Context context, String authority) {
        if (!isAccountReadyForCloudSync(context)) {
            return false;
        }
        if (!ContentResolver.getMasterSyncAutomatically()) {
            ContentResolver.setMasterSyncAutomatically(true);
        }
        Account xiaomiAccount = XiaomiAccountManager.getXiaomiAccount();
        // The authority is not checked against the com.xiaomi adapters before it is enabled.
        if (!ContentResolver.getSyncAutomatically(xiaomiAccount, authority)) {
            ContentResolver.setSyncAutomatically(xiaomiAccount, authority, true);
        }
        return true;
    }

    /**
     * Get the all sync statuses. The sync statuses will be stored in a JSONObject, and converted to a String.
     *
     * @param context The context.
     * @return The string of a JSONObject where keys are sync authorities, and values are objects holding
     * the sync status and the provider label. Key "__MASTER__" represents whether master sync is on (true)
     * or off (false). Null if the account is not ready for cloud sync.
     */
    public static String getCloudSyncStatusString(Context context) {
        if (!isAccountReadyForCloudSync(context)) {
            return null;
        }
        JSONObject jsonSyncStatus = new JSONObject();
        try {
            PackageManager packageManager = context.getPackageManager();
            Account xiaomiAccount = XiaomiAccountManager.getXiaomiAccount();
            boolean master = ContentResolver.getMasterSyncAutomatically();
            jsonSyncStatus.put(KEY_MASTER, master);
            for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
                if (!TextUtils.equals(type.accountType, "com.xiaomi")) {
                    continue;
                }
                // An authority is reported as syncing only when master sync is also on, whatever
                // its own setting.
                boolean sync = master && ContentResolver.getSyncAutomatically(xiaomiAccount, type.authority);
                ProviderInfo info = packageManager.resolveContentProvider(type.authority, 0);
                // Authorities without a resolvable content provider are left out of the result.
                if (info != null) {
                    CharSequence label = info.loadLabel(packageManager);
                    JSONObject syncObject = new JSONObject();
                    syncObject.put(KEY_SYNC, sync);
                    syncObject.put(KEY_LABEL, label);
                    jsonSyncStatus.put(type.authority, syncObject);
                }
            }
        } catch (JSONException e) {
            // On a JSONException the object built so far is still returned.
            e.printStackTrace();
        }
        return jsonSyncStatus.toString();
    }

    /**
     * Yields {"__MASTER__":false}, sent when the account is not ready for cloud sync.
     */
    private static String getCloudSyncOffString() {
        JSONObject jsonSyncStatus = new JSONObject();
        try {
            jsonSyncStatus.put(KEY_MASTER, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonSyncStatus.toString();
    }

    private static boolean isAccountReadyForCloudSync(Context context) {
        return XiaomiAccountManager.get().hasLoginSystemAccount(context);
    }

    public static void reportCloudSyncStatus(Context context) {
        // hasLogin differs from the system-account check in isAccountReadyForCloudSync, so status
        // can still be null below.
        if (!Client.isMiuiSystem() || !XiaomiAccountManager.get().hasLogin()) {
            return;
        }
        String status = getCloudSyncStatusString(context);
        if (TextUtils.isEmpty(status)) {
            status = getCloudSyncOffString();
        }
        // The request is enqueued and its result is not inspected here.
        ApiFactory.getInstance().getCloudService().reportStatus(status).enqueue(new SimpleCallback<>());
    }
}
