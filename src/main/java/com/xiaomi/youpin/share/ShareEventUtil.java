/*
 * Passes share events inside the app through LocalBroadcastManager, and records, per Context, the
 * receivers registered here so a page can drop them all at once. Senders put fields into Intent
 * extras under the KEY constants, and receivers read them back with the getters, which supply
 * defaults. The registry is a WeakHashMap guarded by locking on itself, so an entry disappears
 * once its Context is garbage-collected, even if it was never unregistered.
 */
package com.xiaomi.youpin.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 分享事件（应用内广播）：
 * "share.sdk" 为微信/微博 SDK 回来的结果（transaction、success、errorCode、errorMsg、channel）；
 * "share.success" / "share.fail" / "share.cancel" 告诉调用方分享的结果；
 * "share.gen_poster.success" 在海报保存成功后发出。
 */
public class ShareEventUtil {

    public static final String ACTION_SDK = "share.sdk";
    public static final String ACTION_SUCCESS = "share.success";
    public static final String ACTION_FAIL = "share.fail";
    public static final String ACTION_CANCEL = "share.cancel";
    public static final String ACTION_GEN_POSTER_SUCCESS = "share.gen_poster.success";

    public static final String KEY_TRANSACTION = "transaction";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MSG = "errorMsg";
    public static final String KEY_CHANNEL = "channel";

    /** 每个页面登记过的接收者，页面销毁时一并注销 */
    private static final Map<Context, List<BroadcastReceiver>> sReceivers = new WeakHashMap<>();

    private static void register(Context context, BroadcastReceiver receiver, String action) {
        if (context == null || receiver == null) {
            return;
        }
        // The receiver is registered with the broadcast manager before it is recorded; a receiver
        // registered twice is recorded twice in the list.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
        synchronized (sReceivers) {
            List<BroadcastReceiver> list = sReceivers.get(context);
            if (list == null) {
                list = new ArrayList<>();
                sReceivers.put(context, list);
            }
            list.add(receiver);
        }
    }

    private static void unregister(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        // The broadcast manager removes the receiver for all of its filters, so either unregister
        // method works for a receiver of any action; list.remove drops only the first recorded
        // occurrence.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        synchronized (sReceivers) {
            List<BroadcastReceiver> list = sReceivers.get(context);
            if (list != null) {
                list.remove(receiver);
            }
        }
    }

    public static void registerSDKShareEvent(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_SDK);
    }

    public static void unregisterSDKShareEvent(Context context, BroadcastReceiver receiver) {
        // Identical to unregisterGenPosterSuccessEvent, because the action is not needed to
        // unregister.
        unregister(context, receiver);
    }

    public static void registerGenPosterSuccessEvent(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_GEN_POSTER_SUCCESS);
    }

    public static void unregisterGenPosterSuccessEvent(Context context, BroadcastReceiver receiver) {
        unregister(context, receiver);
    }

    /** 注销该页面仍登记着的全部接收者 */
    public static void unregisterShareEvent(Context context) {
        List<BroadcastReceiver> list;
        synchronized (sReceivers) {
            // The entry is removed under the lock and the receivers are unregistered outside it,
            // which keeps the lock short; a Context with nothing recorded does nothing.
            list = sReceivers.remove(context);
        }
        if (list != null) {
            for (BroadcastReceiver receiver : list) {
                // Receivers already removed with the single unregister methods are no longer in
                // the list, so they are not unregistered again here.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
        }
    }

    /** SDK 回调（微信、微博的结果页）用它交回一次分享的结果 */
    public static void sendSDKShareEvent(Context context, String transaction, String channel,
                                         boolean success, int errorCode, String errorMsg) {
        // The fields travel as extras and are read back with getTranscation, isShareSuccess,
        // getErrorCode, getErrorMsg and getChannel.
        Intent intent = new Intent(ACTION_SDK);
        intent.putExtra(KEY_TRANSACTION, transaction);
        intent.putExtra(KEY_CHANNEL, channel);
        intent.putExtra(KEY_SUCCESS, success);
        intent.putExtra(KEY_ERROR_CODE, errorCode);
        intent.putExtra(KEY_ERROR_MSG, errorMsg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendShareSuccessEvent(Context context, String channel) {
        Intent intent = new Intent(ACTION_SUCCESS);
        intent.putExtra(KEY_CHANNEL, channel);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // A success on the poster channel also fires ACTION_GEN_POSTER_SUCCESS, so poster
        // receivers are notified without listening to every success.
        if ("poster".equals(channel)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_GEN_POSTER_SUCCESS));
        }
    }

    public static void sendShareFailEvent(Context context, String channel, int errorCode, String errorMsg) {
        Intent intent = new Intent(ACTION_FAIL);
        intent.putExtra(KEY_CHANNEL, channel);
        intent.putExtra(KEY_ERROR_CODE, errorCode);
        intent.putExtra(KEY_ERROR_MSG, errorMsg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendShareCancelEvent(Context context) {
        // A cancel intent carries no extras, so the getters return their defaults on it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CANCEL));
    }

    public static String getTranscation(Intent intent) {
        return intent.getStringExtra(KEY_TRANSACTION);
    }

    public static boolean isShareSuccess(Intent intent) {
        // Defaults to false when the extra is missing, so a fail or cancel intent reads as not
        // successful.
        return intent.getBooleanExtra(KEY_SUCCESS, false);
    }

    public static int getErrorCode(Intent intent) {
        // Returns -1 when the extra is absent, as on a success or cancel intent.
        return intent.getIntExtra(KEY_ERROR_CODE, -1);
    }

    public static String getErrorMsg(Intent intent) {
        return intent.getStringExtra(KEY_ERROR_MSG);
    }

    public static String getChannel(Intent intent) {
        return intent.getStringExtra(KEY_CHANNEL);
    }
}
