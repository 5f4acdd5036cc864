/*
 * Receives MiPush SDK callbacks and keeps the device's alias, topics and delivery window in line
 * with the logged-in account and stored preferences. onCommandResult drives setup: after a
 * register reply it reports the regId, applies the accept time, sets or clears the account alias
 * and reconciles topics. Later set-alias and unset-alias replies flip a stored flag that
 * doSetAlias reads to choose between the SDK's cached setAlias and a reflective call to its
 * private setCommand. Received messages go through ShopApp.pushMsgHandler to an activity, while
 * arrived and pass-through messages are posted to EventBus, with ad-type ones also kept on
 * ShopApp. Arrival and click callbacks report the message's batch id to StatService.
 */
package com.xiaomi.shop2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mishop.pushapi.PushClient;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.activity.PushIntentForwardActivity;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.MipushMsgUtils;
import com.xiaomi.shop2.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "ShopPushMessageReceiver";
    public static final int NOTIFICATION_ID_CAMPAIGN = 453155;
    public static final int NOTIFICATION_ID_ORDER = 453154;
    public static final int NOTIFICATION_ID_ORDER_REMIND = 453157;
    public static final int NOTIFICATION_ID_SALE_OUT_REFILL = 453156;
    /**
     * These preference keys are also read by ShopPushReceiver; the time flag decides whether the
     * stored from/to hours or the full-day window is applied.
     */
    public static final String PREF_KEY_ENABLE_PUSH = "pref_key_enable_push";
    public static final String PREF_KEY_ENABLE_PUSH_TIME = "pref_key_enable_push_time";
    public static final String PREF_KEY_ENABLE_PUSH_TIME_FROM = "pref_key_new_enable_push_time_from";
    public static final String PREF_KEY_ENABLE_PUSH_TIME_TO = "pref_key_new_enable_push_time_to";
    /**
     * Absent means true, so until the first set-alias reply arrives doSetAlias bypasses the SDK's
     * alias cache.
     */
    private static final String PREF_KEY_HAS_UNSET_ALIAS = "pref_key_has_unset_alias";

    private static final String COMMAND_SET_ALIAS = "set-alias";
    private static final String TOPIC = "tmishop"; //小米商城的push公告
    /**
     * Last values seen by the callbacks below; mResultCode stays -1 until the first command result
     * arrives.
     */
    private String mTopic;
    private String mAlias;
    private String mMessage;
    private String mCommand;
    private String mStartTime;
    private String mEndTime;
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;

    /**
     * Reconciles the SDK's current subscriptions with the wanted set: unwanted topics are
     * unsubscribed, wanted ones already held are dropped from the set, and only the rest are
     * subscribed. Example: held {tmishop, tX} and wanted {tmishop, tA, tB, tC} gives one
     * unsubscribe (tX) and three subscribes.
     */
    private static void setTopics() {
        Set<String> topicsNeedSubscribe = new HashSet<String>();
        topicsNeedSubscribe.add(TOPIC);
        topicsNeedSubscribe.add("t" + Device.DEVICE);
        topicsNeedSubscribe.add("t" + Device.MODEL);
        topicsNeedSubscribe.add("t" + ShopApp.cityName);
        
        List<String> topics = MiPushClient.getAllTopic(ShopApp.instance);
        for (String topic : topics) {
            if (!topicsNeedSubscribe.contains(topic)) {
                //如果原来已经订阅，但现在不需要订阅了
                MiPushClient.unsubscribe(ShopApp.instance, topic, null);
            } else {
                //已经订阅，不需要再订阅
                topicsNeedSubscribe.remove(topic);
            }
        }
        //当前还没订阅的，继续订阅
        for (String topic : topicsNeedSubscribe) {
            MiPushClient.subscribe(ShopApp.instance, topic, null);
        }
    }
    
    /**
     * Binds the device to alias "na_" + uid (uid 123 gives na_123), first unsetting each other
     * non-empty alias the SDK reports; an alias equal to the target is left alone, and doSetAlias
     * is then called for the target.
     */
    public static void setAlias(String uid) {
        String alias = "na_" + uid;
        
        // 先清理掉其它已经绑定的alias
        List<String> aliases = MiPushClient.getAllAlias(ShopApp.instance);
        boolean has = false;
        if (aliases != null) {
            for (String a : aliases) {
                if (!TextUtils.isEmpty(a)) {
                    if (!TextUtils.equals(alias, a)) {
                        MiPushClient.unsetAlias(ShopApp.instance, a, null);
                    }
                }
            }
        }
        if (!has) {
            doSetAlias(ShopApp.instance, alias, null);
        }
    }
    
    /**
     * Unsets each non-empty alias the SDK reports; a null list does nothing.
     */
    public static void unsetAlias() {
        List<String> aliases = MiPushClient.getAllAlias(ShopApp.instance);
        if (aliases != null)
            for (String a : aliases) {
                if (!TextUtils.isEmpty(a))
                    MiPushClient.unsetAlias(ShopApp.instance, a, null);
            }
    }
    
    /**
     * The flag is true by default and after an unset-alias reply, and false after a set-alias
     * reply, so the cache is bypassed only until an alias set has been confirmed.
     */
    private static void doSetAlias(Context context, String alias,
            String category) {
        boolean hasUnsetAlias = PreferenceUtil.getBooleanPref(
                ShopApp.instance, PREF_KEY_HAS_UNSET_ALIAS, true);
        if (hasUnsetAlias) {
            // 绕过 MiPushClient.setAlias 的本地缓存直接设置
            noCacheSetAlias(context, alias, category);
        } else {
            MiPushClient.setAlias(context, alias, category);
        }
    }
    
    /**
     * Sends set-alias with the alias as its only argument; returns false both for an empty alias,
     * where nothing is sent, and for a failed reflective call, where MiPushClient.setAlias has
     * been used instead.
     */
    private static boolean noCacheSetAlias(Context context, String alias, String category) {
        if (TextUtils.isEmpty(alias)) {
            Log.e(TAG, "error: alias is empty in noCacheSetAlias .");
            return false;
        }
        ArrayList<String> args = new ArrayList<String>();
        args.add(alias);
        boolean bSucc = setCommand(context, COMMAND_SET_ALIAS, args, category);
        if (!bSucc) {
            Log.w(TAG, "warning: no cache set alias failed, will set alias through MiPushClient.setAlias.");
            MiPushClient.setAlias(context, alias, category);
        }
        return bSucc;
    }

    // 通过反射调用 MiPushClient 的私有 setCommand
    protected static boolean setCommand(Context context, String command, ArrayList<String> args, String category) {
        // These types must match the private method's signature exactly, or getDeclaredMethod
        // throws and the caller takes the fallback path.
        Class<?>[] parameterTypes = new Class<?>[]{Context.class, String.class, ArrayList.class, String.class};
        Object[] params = new Object[]{context, command, args, category};
        boolean bInvokeSucc = false;
        try {
            Method methodSetCommand = MiPushClient.class.getDeclaredMethod("setCommand", parameterTypes);
            // Needed because the method is private; without it invoke throws
            // IllegalAccessException.
            methodSetCommand.setAccessible(true);
            // A null target works only because the method is static.
            methodSetCommand.invoke(null, params);
            bInvokeSucc = true;
        } catch (Exception e) {
            Log.e(TAG, "invoke MiPushClient.setCommand failed, have you update the sdk??", e);
        }
        return bInvokeSucc;
    }

    /**
     * Forwards the message to the handler when it has no alias, no account id is known, or its
     * alias is the current "na_" + uid; a message for any other alias instead unsets that alias.
     */
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        
        String alias = message.getAlias();
        String uid = LoginManager.getInstance().getAccountId();
        // 如果规则改了，把旧的规则里面的alias给unset掉
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(uid) || alias.equals("na_" + uid)) {
            // The context and message travel in a MsgParam so PushMsgHandler handles them on its
            // own looper rather than on the SDK's callback thread.
            Message msg = Message.obtain();
            MsgParam p = new MsgParam();
            p.context = context;
            p.message = message;
            msg.obj = p;
            ShopApp.pushMsgHandler.sendMessage(msg);
        } else {
            MiPushClient.unsetAlias(ShopApp.instance, alias, null);
        }
    }

    /**
     * Click feedback uses eventid 1, which selects the second event code in handlePushFeedback.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        handlePushFeedback(context, miPushMessage.getContent(), 1);
    }

    /**
     * Reports arrival with eventid 0, passes any dpush_msgid to PushClient, then posts the
     * converted Message to EventBus when conversion succeeds.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        handlePushFeedback(context, miPushMessage.getContent(), 0);
    
        ignoreMiShopPushMessage(miPushMessage.getContent());
        
        Message eventMsg = MipushMsgUtils.getMessageByMiPush(miPushMessage);
        if (eventMsg != null) {
            EventBus.getDefault().post(eventMsg);
        }
    }

    /**
     * Same sequence as arrival, with ad-type messages also stored on ShopApp before posting.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        handlePushFeedback(context, miPushMessage.getContent(), 0);
    
        ignoreMiShopPushMessage(miPushMessage.getContent());
        
        Message eventMsg = MipushMsgUtils.getMessageByMiPush(miPushMessage);
        if (eventMsg != null) {
            
            // 广告类消息记到 ShopApp 上
            if (eventMsg.obj != null) {
                // obj must be JSON whose content field is itself a JSON string, e.g. content
                // holding {"msgType":"ad"}. A missing content gives an empty string, so the inner
                // parse throws JSONException, which is printed, and the event is still posted
                // below.
                String mgsStr = eventMsg.obj.toString();
                try {
                    JSONObject json = new JSONObject(mgsStr);
                    String content = json.optString("content");
                    JSONObject contentJson = new JSONObject(content);
                    if (contentJson != null) {
                        String msgType = contentJson.optString("msgType");
                        if (TextUtils.equals("ad", msgType)) {
                            ShopApp.instance.mAdPushMessage = eventMsg;
                        }
                    }      
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            EventBus.getDefault().post(eventMsg);
        }
    }
    
    /**
     * Maps the content to MiPushFeedbackInfo and, when batch_id is present, posts a StatService
     * event whose code is chosen by eventid (0 gives the first, any other value the second) with
     * batch_id and the raw content as parameters. Every exception is swallowed so feedback can't
     * interrupt message handling.
     */
    private void handlePushFeedback(Context context, String content, int eventid) {
        try {
            MiPushFeedbackInfo info = JSONUtil.parse(content, MiPushFeedbackInfo.class);
            if (info != null && !TextUtils.isEmpty(info.mBatchId)) {
                HashMap<String, String> params = new HashMap<String, String>(1);
                params.put("batch_id", info.mBatchId);
                // add content for KeyValue
                params.put("context", null == context ? "null" : content.toString());
                StatService.onPostEvent(context, 
                        0 == eventid ? "20000000300000001" : "20000000300000002", 
                        info.mBatchId, 
                        params);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 把收到的消息中的 dpush_msgid 交给 PushClient 忽略
     * @param content
     */
    private void ignoreMiShopPushMessage(String content) {
        // Example: content {"dpush_msgid":"42"} calls ignoreMessage(42L); a value that is not a
        // decimal long, or content that is not JSON, is printed and skipped.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                if (!TextUtils.isEmpty(json.optString("dpush_msgid"))) {
                    long batchId  = Long.parseLong(json.optString("dpush_msgid"));
                    PushClient.getInstance().ignoreMessage(batchId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each command updates only the fields tied to its argument count; a reply whose arguments
     * don't match is ignored apart from the result code and reason.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onCommandResult, message is : %s", message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if (arguments != null) {
            // A register reply carries the new regId as its single argument and triggers the full
            // setup that follows.
            if ("register".equals(command) && arguments.size() == 1) {
                mRegId = arguments.get(0);
                
                // 向server汇报 regId map miui shop account id
                MiPushRegIdManager.getInstance().setRegIdToServer(mRegId, LoginManager.getInstance().getAccountId());
                
                //set push time
                if (PreferenceUtil.getBooleanPref(ShopApp.instance, PREF_KEY_ENABLE_PUSH_TIME, true)) {
                    long from = getPushTimeFrom();
                    long to = getPushTimeTo();
                    MiPushClient.setAcceptTime(ShopApp.instance, (int)from, 0, (int)to, 0, null);
                } else {
                    MiPushClient.setAcceptTime(
                            ShopApp.instance, 0, 0, 23, 59, null);
                }
                
                // The alias is set only for a logged-in account with a non-empty uid; in every
                // other case all aliases are cleared.
                boolean alias = false;;
                if (LoginManager.getInstance().hasLogin()) {
                    // 登录过
                    String uid = LoginManager.getInstance().getAccountId();
                    if (!TextUtils.isEmpty(uid)) {
                        alias = true;
                        setAlias(uid);
                    }  
                } 
                if (!alias) {
                    //没登录过，就尝试unset
                    unsetAlias();
                }

                //设置小米公告的topic
                setTopics();
                
            } else if (COMMAND_SET_ALIAS.equals(command) && arguments.size() == 1) {
                // 向服务器汇报 regId map miui shop account id 先清空regId
                MiPushRegIdManager.getInstance().setRegIdToServer(null, LoginManager.getInstance().getAccountId());
                
                // After clearing the reported regId, the flag is set false so later doSetAlias
                // calls use the SDK's cached setAlias.
                mAlias = arguments.get(0);
                
                //设置本地不再缓存
                PreferenceUtil.setBooleanPref(ShopApp.instance, PREF_KEY_HAS_UNSET_ALIAS, false);
    
            } else if ("unset-alias".equals(command) && arguments.size() == 1) {
                // 向服务器汇报 regId 为null
                MiPushRegIdManager.getInstance().setRegIdToServer(null, null);
        
                // Setting the flag true makes the next doSetAlias bypass the SDK cache, which may
                // still hold the removed alias.
                mAlias = arguments.get(0);
                PreferenceUtil.setBooleanPref(ShopApp.instance, PREF_KEY_HAS_UNSET_ALIAS, true);
                
            } else if (("subscribe-topic".equals(command)
                            || "unsubscibe-topic".equals(command)) 
                            &&  arguments.size() == 1) {
                mTopic = arguments.get(0);
            } else if ("accept-time".equals(command) && arguments.size() == 2) {
                // accept-time replies carry start and end as two arguments.
                mStartTime = arguments.get(0);
                mEndTime = arguments.get(1);
            }
        }
        
        // Recorded for every command reply, even when arguments is null.
        mResultCode = message.getResultCode();
        mReason = message.getReason();
    }
    
    /**
     * Start hour of the accepted window, default 8; used by both receivers.
     */
    public static long getPushTimeFrom() {
        return PreferenceUtil.getLongPref(ShopApp.instance,
                PREF_KEY_ENABLE_PUSH_TIME_FROM, 8);
    }
    
    /**
     * End hour of the accepted window, default 23.
     */
    public static long getPushTimeTo() {
        return PreferenceUtil.getLongPref(ShopApp.instance,
                PREF_KEY_ENABLE_PUSH_TIME_TO, 23);
    }
    
    /** 在 Handler 的消息队列上处理推送消息，而不是在 MiPush SDK 线程上 */
    public static class PushMsgHandler extends Handler {
        /**
         * Acts only on notified messages with non-empty content while ShopApp.instance exists. A
         * visible activity gets the JSON through PushIntentForwardActivity; otherwise
         * MainTabActivity is started by class name with CLEAR_TOP, receiving the JSON as
         * extra_splashinfo and actionType miPush.
         */
        @Override
        public void handleMessage(final Message msg) {
            
            MsgParam p = (MsgParam) msg.obj;
            
            String str = p.message.getContent();
            if (ShopApp.instance != null && p.message.isNotified()) {
                if (!TextUtils.isEmpty(str)) {
                    if (ShopApp.isActivityVisible()) {
                        Intent forwardIntent = new Intent(p.context, PushIntentForwardActivity.class);
                        forwardIntent.putExtra("json", str);
                        // NEW_TASK is required because the receiver's context is not an Activity.
                        forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        p.context.startActivity(forwardIntent);
                    } else {
                        Intent forwardIntent = new Intent();
                        forwardIntent.setClassName(ShopApp.instance.getPackageName(), 
                                "com.xiaomi.shop.activity.MainTabActivity");
                         
                        forwardIntent.setAction(Intent.ACTION_MAIN);
                        forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                             | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putString("actionType", "miPush");
                        bundle.putString("extra_splashinfo", str);
                        forwardIntent.putExtras(bundle);
                        p.context.startActivity(forwardIntent);
                    }
                }
            }
        }
    }
    
    /**
     * Only batch_id is mapped, through the fastjson JSONField name.
     */
    public static class MiPushFeedbackInfo {
        @JSONField(name = "batch_id")
        public String mBatchId;

        @Override
        public String toString() {
            return "MiPushFeedbackInfo{" +
                    "mBatchId='" + mBatchId + '\'' +
                    '}';
        }
    }
    
    /**
     * Carries the context and message from onReceiveMessage to PushMsgHandler.
     */
    private static class MsgParam {
        Context context;
        MiPushMessage message;
    }
}
