/*
 * Handles an account-login push. It parses the push JSON and, only for a non-system account whose
 * push came from another device, posts a high-priority notification that opens the push's uri in
 * the passport web view. When the push locale differs from the device locale, the title and body
 * are fetched again from the server in the device locale, and the push's uri is kept. Two other
 * entry points open web pages directly: one opens the uri inside a push, and one opens the device
 * list page built from the current account id and locale.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.xiaomi.accountsdk.account.URLs;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.account.utils.XMPassportUtil;
import com.xiaomi.accountsdk.hasheddeviceidlib.AccountDeviceIdManager;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.jsb.PassportJsbWebViewPageConfig;
import com.xiaomi.passport.ui.internal.PassportJsbWebViewActivity;
import com.xiaomi.verificationsdk.internal.CommonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端处理推送逻辑
 */
public class NotifyAccountLoginAbnormal {

    private final static String TAG = "NotifyAccountLoginAbnormal";

    private static final String NOTIFY_CHANNEL_NAME = "account_login_notify_channel_name";
    /**
     * Fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private static final int ACCOUNT_LOGIN_NOTIFICATION_ID = 1002;


    public static void messageNotification(String pushInfo) {
        AccountLogger.log(TAG, "messageNotification>>>pushInfo: " + pushInfo);
        // The thread check comes before the empty-input return, so it applies to every call; the
        // locale path below may wait on a server request.
        CommonUtils.checkWorkThreadAndThrow();
        if (TextUtils.isEmpty(pushInfo)) {
            return;
        }
        Application context = XMPassportSettings.getApplicationContext();
        String deviceId = AccountDeviceIdManager.getInstance().getDeviceId();
        //系统账号不进行通知；非系统账号只有在推送来自非本设备时才进行通知。
        boolean isSystemAccount = XiaomiAccountManager.get(context).isSystemAccount();
        try {
            JSONObject jsonObject = new JSONObject(pushInfo);
            String devId = jsonObject.optString("devId");
            boolean isCurDevIdAccount = TextUtils.equals(deviceId, devId);
            AccountLogger.log(TAG, "messageNotification>>>isSystemAccount=" + isSystemAccount + "  isCurDevice=" + isCurDevIdAccount);
            // Example: a non-system account whose push devId is "A" while this device's id is "B"
            // gets a notification; a matching id or a system account gets none.
            if (!isSystemAccount && !isCurDevIdAccount) {
                JSONObject notificationJSON = tryRequestNotifyMsgByLocal(jsonObject);
                showNotification(context, notificationJSON);
            }
        } catch (JSONException e) {
            AccountLogger.log(TAG, "messageNotification>>>Failed to parse pushInfo", e);
        }
    }

    public static JSONObject tryRequestNotifyMsgByLocal(JSONObject targetJson) throws JSONException {
        String systemLocale = XMPassportUtil.getISOLocaleString(Locale.getDefault());
        String sourceLocale = targetJson.optString("locale");
        // An absent locale key reads as an empty string, which never equals the system locale, so
        // such pushes always go through the server lookup.
        if (!TextUtils.equals(sourceLocale, systemLocale)) {
            //两种语言不一致，需要服务端重新处理
            JSONObject result = XMPassport.getNotificationContentByLocale(targetJson.getString("userId"),
                    targetJson.optString("loginDevice"), systemLocale, targetJson.optString("devId"));
            if (result != null) {
                AccountLogger.log(TAG, "tryRequestNotifyMsgByLocal>>>get notification content by locale");
                // The uri is copied from the push so that showNotification's required uri key is
                // present in the replacement content.
                result.put("uri", targetJson.getString("uri"));
            }

            // A null server reply falls back to the push's own title and body in its original
            // language.
            return result != null ? result : targetJson;
        }
        return targetJson;
    }

    public static void showNotification(Context appContext, JSONObject pushJSON) throws JSONException {
        if (pushJSON == null) {
            return;
        }
        String title = pushJSON.getString("title");
        String body = pushJSON.getString("body");
        String url = pushJSON.getString("uri");

        // Stays 0 when the package lookup fails, and is then passed unchanged as the small icon.
        int iconId = 0;
        try {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0);
            iconId = appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            AccountLogger.log(TAG, "showNotification>>>No application icon found");
        }

        Intent nfIntent = PassportJsbWebViewActivity.makeIntent(appContext, new PassportJsbWebViewPageConfig.Builder()
                .cookieFillConfig(PassportJsbWebViewPageConfig.CookieFillConfig.create(HttpCookies.COOKIE_URL_ACCOUNT_DOMAIN, false, "passportapi"))
                .url(url).build());

        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_UPDATE_CURRENT with the fixed request code 0 makes the pending intent carry the
        // latest uri; FLAG_IMMUTABLE is required for pending intents on recent Android versions.
        int pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, nfIntent, pendingIntentFlag);

        // Channels exist only from API 26; creating one whose id already exists does not add a
        // duplicate, so repeating this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL_NAME,
                    NOTIFY_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
        }
        // The channel id matches the one created above, and auto-cancel removes the notification
        // once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, NOTIFY_CHANNEL_NAME)
                .setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        nm.notify(ACCOUNT_LOGIN_NOTIFICATION_ID, builder.build());
    }

    public static void jumpToAccountLoginAbnormalPage(Context context, String pushInfo) {
        AccountLogger.log(TAG, "jumpToAccountLoginAbnormalPage>>>pushInfo=" + pushInfo);
        if (TextUtils.isEmpty(pushInfo)) {
            return;
        }
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(pushInfo);
            url = jsonObject.getString("uri");
        } catch (JSONException e) {
            AccountLogger.log(TAG, "jumpToAccountLoginAbnormalPage>>>Failed to parse pushInfo", e);

        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = PassportJsbWebViewActivity.makeIntent(context, new PassportJsbWebViewPageConfig.Builder()
                .cookieFillConfig(PassportJsbWebViewPageConfig.CookieFillConfig.create(HttpCookies.COOKIE_URL_ACCOUNT_DOMAIN, true, "passportapi"))
                .url(url).build());
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到设备列表管理 也就是设备登录/退出通知页面 中间的“设备管理”按钮
     */
    public static void jumpToDeviceSettingListPage(Context context) {
        Account account = XiaomiAccountManager.get(context).getXiaomiAccount();
        if (account == null) {
            AccountLogger.log(TAG, "jumpToDeviceSettingListPage>> no xiaomi account");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", account.name);
        // userId and _locale become query parameters of the device list URL, so the page follows
        // the current account and device language.
        params.put("_locale", com.xiaomi.accountsdk.utils.XMPassportUtil.getISOLocaleString(Locale.getDefault()));

        String url = URLs.URL_DEVICE_SETTING_LIST;
        Intent intent = PassportJsbWebViewActivity.makeIntent(context, new PassportJsbWebViewPageConfig.Builder()
                .cookieFillConfig(PassportJsbWebViewPageConfig.CookieFillConfig.create(HttpCookies.COOKIE_URL_ACCOUNT_DOMAIN, true, "passportapi"))
                .url(AnyUrl.make(url, params)).build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
