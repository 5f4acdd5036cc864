/*
 * Handles messages from the shop push channel and sets up its registration, topics and delivery
 * window. Registration starts only while the push preference is on; type-0 messages become a
 * status-bar notification, and every message that converts to a Message is posted to EventBus,
 * with ad-type ones also stored on ShopApp. The static setTopics and setAcceptTime send the wanted
 * topic set and window to PushClient, sharing ShopPushMessageReceiver's preference keys and hour
 * defaults. Notifications use one fixed id, so each new one replaces the last.
 */
package com.xiaomi.shop2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.xiaomi.mishop.pushapi.PushClient;
import com.xiaomi.mishop.pushapi.PushMessage;
import com.xiaomi.mishop.pushapi.PushReceiver;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.activity.PushIntentForwardActivity;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.MipushMsgUtils;
import com.xiaomi.shop2.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPushReceiver extends PushReceiver {
    
    private static final String TOPIC = "tmishop"; //小米商城的push公告
    /**
     * Fixed id, so a new notification replaces the one still shown.
     */
    private static final int NOTIFICATION_ID = 9527;
    /**
     * Fetched on first notify and reused afterwards.
     */
    private NotificationManager mNotifyManager;
    
    @Override
    public void checkRegister() {
        if (PreferenceUtil.getBooleanPref(ShopApp.instance,
                ShopPushMessageReceiver.PREF_KEY_ENABLE_PUSH, true)) {
            //只有用户能接收推送的时候，我们再请求注册
            ShopApp.initMiShopPush();
        }
    }
    
    /**
     * Only type 0 is shown as a notification, but every message, whatever its type, is still
     * converted and posted below.
     */
    @Override
    public void onMessage(PushMessage m) {
        super.onMessage(m);
        if (m != null) {
            switch (m.getType()) {
                case 0:
                    notify(m);
                    break;
                default:
                    break;
            }
            Message msgEvent = MipushMsgUtils.getMessageByShopPush(m);
            if (msgEvent != null) {
                // Same ad check as the MiPush pass-through path: obj's content field must hold
                // JSON with msgType ad; a parse failure is printed and the event is still posted.
                if (msgEvent.obj != null) {
                    String mgsStr = msgEvent.obj.toString();
                    try {
                        JSONObject json = new JSONObject(mgsStr);
                        String content = json.optString("content");
                        JSONObject contentJson = new JSONObject(content);
                        if (contentJson != null) {
                            String msgType = contentJson.optString("msgType");
                            if (TextUtils.equals("ad", msgType)) {
                                if (ShopApp.instance != null) {
                                    ShopApp.instance.mAdPushMessage = msgEvent;
                                }
                            }
                        }      
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                EventBus.getDefault().post(msgEvent);
            }
        }
    }
    
    @Override
    public void onGetAllUserAccounts(List<String> userAccounts) {
        super.onGetAllUserAccounts(userAccounts);
    }
    
    @Override
    public void onGetAllTopics(List<String> topics) {
        super.onGetAllTopics(topics);
    }
    
    /**
     * Unlike the MiPush version, the city topic is added only when the city name is non-empty, a
     * shop-version topic is included, and the whole set goes to resetTopicsToSubscribe instead of
     * being compared here.
     */
    public static void setTopics() {
        Set<String> topicsNeedSubscribe = new HashSet<String>();
        topicsNeedSubscribe.add(TOPIC);
        topicsNeedSubscribe.add("t" + Device.DEVICE);
        topicsNeedSubscribe.add("t" + Device.MODEL);
        if (!TextUtils.isEmpty(ShopApp.cityName)) {
            topicsNeedSubscribe.add("t" + ShopApp.cityName);
        }
        topicsNeedSubscribe.add("t" + Device.SHOP_VERSION_STRING);
        PushClient.getInstance().resetTopicsToSubscribe(topicsNeedSubscribe);
    }
    
    /**
     * Same rule as the MiPush register path: stored hours at minute 0 when the time flag is on,
     * otherwise 00:00 to 23:59.
     */
    public static void setAcceptTime() {
        //set push time
        if (PreferenceUtil.getBooleanPref(ShopApp.instance,
                ShopPushMessageReceiver.PREF_KEY_ENABLE_PUSH_TIME, true)) {
            long from = ShopPushMessageReceiver.getPushTimeFrom();
            long to = ShopPushMessageReceiver.getPushTimeTo();
            PushClient.getInstance().setAcceptTime((int)from, 0, (int)to, 0);
        } else {
            PushClient.getInstance().setAcceptTime(0, 0, 23, 59);
        }
    }
    
    /**
     * 在通知栏上显示消息，app在前台和后台时打开不同的页面
     *  
     * @param m
     */
    private void notify(PushMessage m) {
        if (ShopApp.instance != null) {
            // The timestamp is treated as seconds and multiplied by 1000 because setWhen expects
            // milliseconds.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(m.getTitle())
                    .setContentText(m.getDesc())
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setWhen(m.getTimestamp() * 1000L);
            Intent forwardIntent = null;
            if (ShopApp.isActivityVisible()) {
                forwardIntent = new Intent(context, PushIntentForwardActivity.class);
                forwardIntent.putExtra("json", m.getContent());
                // The msgid travels with the JSON in both branches so the opened page receives it.
                forwardIntent.putExtra("mishoppush_msgId", m.getMsgid());
                forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                forwardIntent = new Intent();
                forwardIntent.setClassName(ShopApp.instance.getPackageName(), 
                        "com.xiaomi.shop.activity.MainTabActivity");
                 
                forwardIntent.setAction(Intent.ACTION_MAIN);
                forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                     | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("actionType", "miPush");
                bundle.putString("extra_splashinfo", m.getContent());
                bundle.putLong("mishoppush_msgId", m.getMsgid());
                forwardIntent.putExtras(bundle);
                
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means intents for the same target share one
            // PendingIntent, whose extras are replaced by the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    forwardIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            
            if (mNotifyManager == null) {
                mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Posting under the fixed id replaces any earlier shop push notification.
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
        
    }
}
