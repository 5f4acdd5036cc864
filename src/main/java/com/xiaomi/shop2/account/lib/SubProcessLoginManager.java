/*
 * Relays login and logout between the app's processes through broadcasts addressed only to this
 * app's package. A process that finishes a login or logout calls broadcastLogin or
 * broadcastLogout, which put the login data into Intent extras under the shared key constants.
 * Every process that has called regLoginBroadcastReceiver gets the intent in mLoginReceiver and
 * replays the change on its own LoginManager. Sender and receiver must use the same key constants,
 * and unregistering needs the same mLoginReceiver object, so both calls should go through
 * getInstance().
 */
package com.xiaomi.shop2.account.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Log;

public class SubProcessLoginManager {

    private static final String TAG = "SubProcessLoginManager";

    /**
     * Created on the first getInstance() call and then kept for the life of the process.
     */
    private static SubProcessLoginManager sSubProcessLoginManager;

    public final static String BROADCAST_ACTION_LOGIN = "com.xiaomi.shop2.ShopApp.action_login";

    public final static String BROADCAST_ACTION_LOGOUT = "com.xiaomi.shop2.ShopApp.action_logout";

    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROADCAST_ACTION_LOGIN.equals(action)) {
                // A missing flag defaults to true, so an intent without LOGIN_IS_SYSTEM is handled
                // as a system login.
                boolean isSystem = intent.getBooleanExtra(LOGIN_IS_SYSTEM, true);
                LoginManager loginManager = LoginManager.getInstance();
                String authToken = intent.getStringExtra(LOGIN_AUTH_TOKEN);
                String cUserId = intent.getStringExtra(LOGIN_PREF_ID);
                String userId = intent.getStringExtra(LOGIN_USER_ID);
                // The two branches pass the same token and ids and differ only in which
                // LoginManager entry point receives them.
                if (isSystem) {
                    loginManager.subProcessOnLoginSystem(authToken, cUserId, userId);
                    Log.d(TAG,
                            "receive system login broadcast, cUser=%s, userId=%s..",
                            cUserId, userId);
                } else {
                    Log.d(TAG, "receive login broadcast., cUser=%s, userId=%s..",
                            cUserId, userId);
                    loginManager.subProcessOnLogin(authToken, cUserId, userId);
                }
            } else if (BROADCAST_ACTION_LOGOUT.equals(action)) {
                Log.d(TAG, "receive logout broadcast.");
                // Logout carries no extras; this process applies it locally through
                // LoginManager.logout().
                LoginManager.getInstance().logout();
            } else {
                Log.d(TAG, "receive unknown broadcast.");
            }
        }
    };

    public static final String LOGIN_IS_SYSTEM = "login_is_system";

    public static final String LOGIN_AUTH_TOKEN = "login_auto_token";

    public static final String LOGIN_PREF_ID = "login_pref_id";

    public static final String LOGIN_USER_ID = "login_user_id";

    protected SubProcessLoginManager() {
    }

    public static SubProcessLoginManager getInstance() {
        if (sSubProcessLoginManager == null) {
            sSubProcessLoginManager = new SubProcessLoginManager();
        }
        return sSubProcessLoginManager;
    }

    public void broadcastLogin(boolean isSystemLogin, String authToken, String cUserId,
            String userId) {
        Intent intent = new Intent();
        // Setting the package keeps the broadcast from reaching receivers in other apps.
        intent.setPackage(ShopApp.instance.getPackageName());
        intent.setAction(BROADCAST_ACTION_LOGIN);
        intent.putExtra(LOGIN_IS_SYSTEM, isSystemLogin);
        intent.putExtra(LOGIN_AUTH_TOKEN, authToken);
        intent.putExtra(LOGIN_PREF_ID, cUserId);
        intent.putExtra(LOGIN_USER_ID, userId);
        ShopApp.instance.sendBroadcast(intent);
        Log.d(TAG, "broadcastLogin.");
    }

    public void broadcastLogout() {
        Intent intent = new Intent();
        intent.setPackage(ShopApp.instance.getPackageName());
        intent.setAction(BROADCAST_ACTION_LOGOUT);
        ShopApp.instance.sendBroadcast(intent);
        Log.d(TAG, "broadcastLogout.");
    }

    public void regLoginBroadcastReceiver() {
        if (Log.isDebug()) {
            Log.d(TAG, "regLoginBroadcastReceiver, p=%s.", Process.myPid());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_LOGIN);
        filter.addAction(BROADCAST_ACTION_LOGOUT);
        // Android 13 added the export flag for runtime receivers; RECEIVER_NOT_EXPORTED accepts
        // only broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ShopApp.instance.registerReceiver(mLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ShopApp.instance.registerReceiver(mLoginReceiver, filter);
        }
    }

    public void unregLoginBroadcastReceiver() {
        if (Log.isDebug()) {
            Log.d(TAG, "unregLoginBroadcastReceiver, p=%s.", Process.myPid());
        }
        // Android throws IllegalArgumentException for a receiver that is not registered, so call
        // this only after regLoginBroadcastReceiver.
        ShopApp.instance.unregisterReceiver(mLoginReceiver);
    }

}
