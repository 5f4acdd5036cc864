/*
 * Receives MiPush SDK callbacks and turns shop push payloads into screens or notifications.
 * onReceiveMessage drops alias-addressed pushes meant for another user and unregisters that alias.
 * Other pushes are wrapped in a MsgParam and posted to the handler from
 * ShopApp.getPushMsgHandler(). PushMsgHandler parses the JSON content and, for each type_id,
 * either starts the target activity directly or calls notifyWatermark. onCommandResult records the
 * outcome of SDK commands, and after a successful "register" it sets the user aliases and
 * subscribes to the shop topic.
 */
package com.xiaomi.shop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.shop.activity.CampaignActivity;
import com.xiaomi.shop.activity.OrderListActivity;
import com.xiaomi.shop.activity.ProductDetailsActivity;
import com.xiaomi.shop.activity.PushIntentForwardActivity;
import com.xiaomi.shop.util.UserClickStatistic;
import com.xiaomi.shop.xmsf.account.LoginManager;
import com.xiaomi.shop.util.NotificationUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPushMessageReceiver extends PushMessageReceiver {

    /**
     * Each push type has its own id, which is used both as the notification id and as the
     * PendingIntent request code, so a newer push of a type replaces the older one.
     */
    public static final int NOTIFICATION_ID_ORDER = 453154;
    public static final int NOTIFICATION_ID_CAMPAIGN = 453155;
    public static final int NOTIFICATION_ID_SALE_OUT_REFILL = 453156;
    public static final int NOTIFICATION_ID_ORDER_REMIND = 453157;
    
    private static final String TOPIC = "mishop";

    private String mRegId;
    /**
     * Stays -1 until the first command result arrives; after that it holds the SDK result code of
     * the latest command.
     */
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;

    /**
     * Registers four aliases, prefixes 0 to 3 followed by an underscore and the id. Each one is
     * exactly two characters longer than the id and ends with "_" + id, so it passes the alias
     * check in onReceiveMessage.
     */
    public static void setAlias(String id) {
        MiPushClient.setAlias(ShopApp.getContext(), "0_" + id, null);
        MiPushClient.setAlias(ShopApp.getContext(), "1_" + id, null);
        MiPushClient.setAlias(ShopApp.getContext(), "2_" + id, null);
        MiPushClient.setAlias(ShopApp.getContext(), "3_" + id, null);
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // A topic, when present, takes precedence, so mAlias is only updated for pushes that carry
        // no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        String alias = message.getAlias();
        String id = LoginManager.getInstance().getUserId();
        // A push addressed to an alias that is not of the form "N_" + logged-in user id is dropped
        // and that alias is unregistered. If either the alias or the user id is empty, the message
        // is always handed on.
        if (!TextUtils.isEmpty(alias) && !TextUtils.isEmpty(id)
                && (alias.length() != id.length() + 2 || !alias.endsWith("_" + id))) {
            // For id "123", alias "2_123" has length 5 = 3 + 2 and ends with "_123", so it is
            // handed on. Alias "12_123" has length 6 and is unset. Alias "2_9123" also has length
            // 6 and ends with "123" but not "_123", so it is unset too.
            MiPushClient.unsetAlias(ShopApp.getContext(), alias, null);
        } else {
            // A Message holds a single obj, so the context and the push are bundled into one
            // MsgParam for the handler.
            Message msg = Message.obtain();
            MsgParam msgParam = new MsgParam();
            msgParam.context = context;
            msgParam.message = message;
            msg.obj = msgParam;
            ShopApp.getPushMsgHandler().sendMessage(msg);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if (arguments != null) {
            // A "register" result carries the registration id as its only argument. Aliases can
            // only be set once the user id is known, so a logged-out user gets just the topic
            // subscription here.
            if ("register".equals(command) && arguments.size() == 1) {
                mRegId = arguments.get(0);
                if (LoginManager.getInstance().hasLogin()) {
                    String id = LoginManager.getInstance().getUserId();
                    if (!TextUtils.isEmpty(id)) {
                        setAlias(id);
                    }
                }
                MiPushClient.subscribe(ShopApp.getContext(), TOPIC, null);
            } else if (("set-alias".equals(command) 
                    || "unset-alias".equals(command)) && arguments.size() == 1) {
                // The same field records both set and unset results, so it ends up holding
                // whichever alias command reported last.
                mAlias = arguments.get(0);
            } else if ((MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)
                    || MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) && arguments.size() == 1) {
                mTopic = arguments.get(0);
            } else if ("accept-time".equals(command) && arguments.size() == 2) {
                mStartTime = arguments.get(0);
                mEndTime = arguments.get(1);
            }
        }
        // These are recorded for every command, even when the argument list is null or the command
        // matches none of the branches above.
        mResultCode = message.getResultCode();
        mReason = message.getReason();
    }
    
    private static class MsgParam {
        Context context;
        MiPushMessage message;
    }
    
    /**
     * Expects msg.obj to be a MsgParam, as built in onReceiveMessage. Any other obj type fails the
     * cast.
     */
    public static class PushMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            MsgParam msgParam = (MsgParam) msg.obj;
            JSONObject jsonObject = null;
            try {
                // Content that is not valid JSON leaves jsonObject null, and the push is then
                // silently ignored.
                jsonObject = new JSONObject(msgParam.message.getContent());
            } catch (JSONException e) {
                // do nothing
            }
            if (jsonObject != null) {
                Context context = msgParam.context;
                // 0 - 订单
                // 1 - 活动
                // 2 - 缺货补货通知
                // 3 - 订单支付提醒
                String typeId = jsonObject.optString("type_id");
                if ("0".equals(typeId)) {
                    String orderId = jsonObject.optString("order_id");
                    String title = jsonObject.optString("title");
                    String description = jsonObject.optString("description");
                    Intent intent = new Intent(context, OrderListActivity.class);
                    intent.setAction("com.xiaomi.shop.view_order");
                    intent.putExtra("com.xiaomi.shop.extra_payment_order_id", orderId);
                    // Only type 0 sets this fragment tag. The payment reminder (type 3) opens the
                    // same activity and action without it.
                    intent.putExtra("com.xiaomi.shop.extra_go_to_fragment", "tag_order_express");
                    // A message reporting isNotified opens its screen at once. Otherwise the app
                    // builds its own notification, and the screen opens only when the user taps
                    // it.
                    if (msgParam.message.isNotified()) {
                        // Starting an activity from a non-activity Context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        notifyWatermark(context, NOTIFICATION_ID_ORDER, title, description, intent);
                    }
                } else if ("1".equals(typeId)) {
                    String url = jsonObject.optString("url");
                    String title = jsonObject.optString("title");
                    String description = jsonObject.optString("description");
                    // The campaign intent comes from CampaignActivity with the pushed URL, and it
                    // is marked so the activity can tell it was opened from a push.
                    Intent intent = CampaignActivity.getStandardIntentToMe(context, url);
                    intent.putExtra("com.xiaomi.shop.extra_campaign_from_push", true);
                    if (msgParam.message.isNotified()) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        notifyWatermark(context, NOTIFICATION_ID_CAMPAIGN, title, description, intent);
                    }
                } else if ("2".equals(typeId)) {
                    String productId = jsonObject.optString("product_id");
                    String title = jsonObject.optString("title");
                    String description = jsonObject.optString("description");
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("com.xiaomi.shop.extra_product_id", productId);
                    if (msgParam.message.isNotified()) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        notifyWatermark(context, NOTIFICATION_ID_SALE_OUT_REFILL, title, description, intent);
                    }
                } else if ("3".equals(typeId)) {
                    String orderId = jsonObject.optString("order_id");
                    String title = jsonObject.optString("title");
                    String description = jsonObject.optString("description");
                    Intent intent = new Intent(context, OrderListActivity.class);
                    intent.setAction("com.xiaomi.shop.view_order");
                    intent.putExtra("com.xiaomi.shop.extra_payment_order_id", orderId);
                    if (msgParam.message.isNotified()) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        notifyWatermark(context, NOTIFICATION_ID_ORDER_REMIND, title, description, intent);
                    }
                }
            }
        }
    }
    
    /**
     * Fills in the legacy public Notification fields directly and sets text through
     * NotificationUtil.setLatestEventInfo. It uses the default notification sound, and the
     * notification clears itself when tapped.
     */
    public static void notifyWatermark(Context context, int notificationId, String title, String description, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.app_icon;
        notification.tickerText = description;
        notification.when = System.currentTimeMillis();
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A tap does not open the target directly. It goes through PushIntentForwardActivity,
        // which receives the target intent and the notification id as extras.
        Intent forwardIntent = new Intent(context, PushIntentForwardActivity.class);
        forwardIntent.putExtra("EXTRA_INTENT", intent);
        forwardIntent.putExtra("EXTRA_NOTIFICATION_ID", notificationId);
        // Using the notification id as the request code keeps one PendingIntent per push type.
        // FLAG_UPDATE_CURRENT swaps in the newest extras, so an older notification of the same
        // type cannot open a stale target, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, forwardIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationUtil.setLatestEventInfo(notification, context, title, description, pendingIntent);
        // Reusing the same id replaces any notification of this type that is still showing, rather
        // than stacking a second one.
        manager.notify(notificationId, notification);
        // Counts one display under "PUSH", keyed by the id as text, for example "453155" for a
        // campaign.
        UserClickStatistic.addOne("PUSH", "" + notificationId, "DISPLAY");
    }
}
