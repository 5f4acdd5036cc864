/*
 * Fetches a server-described push by id and shows it as a notification, holding it back during
 * quiet hours. execute checks the push preference, then either stores the id for later or clears
 * the stored id, fetches the data through getWaterMarkInfoById and dispatches on type_id to one of
 * four act methods. checkWaterMark replays a stored id on ThreadPool. Each act method builds a
 * target intent and hands it to notifyWatermark with its own fixed id, which wraps it in a
 * PushIntentForwardActivity intent, posts it and counts the display.
 */
package com.xiaomi.shop.xmsf.miui.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.CampaignActivity;
import com.xiaomi.shop.activity.OrderListActivity;
import com.xiaomi.shop.activity.ProductDetailsActivity;
import com.xiaomi.shop.activity.PushIntentForwardActivity;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ThreadPool;
import com.xiaomi.shop.util.UserClickStatistic;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.util.NotificationUtil;

import org.json.JSONObject;

public class ShopWaterMark {
	
	/**
	 * Returns the "data" object only when getStatus reports 0 and requestJSON gives a non-null
	 * object; any other status, a null response or a missing "data" gives null.
	 */
	public static JSONObject getWaterMarkInfoById(String waterMarkId) {
		JSONObject dataJson = null;
		Request request = new Request(HostManager.getUserPush());
		request.addParam("watermark", waterMarkId);
		int status = request.getStatus();
		if (status == 0) {
			JSONObject json = request.requestJSON();
			if (json != null) {
				dataJson = json.optJSONObject("data");
			}
		}
		return dataJson;
	}
	
	/**
	 * Uses the device's local time; for example, 20:59 gives false, while 21:00 and 08:59 give
	 * true.
	 */
	public static boolean isSleepTime() {
		Time now = new Time();
		now.setToNow();
		if (now.hour < 9 || now.hour >= 21) {
			return true;
		}
		return false;
	}
	
	public static void checkWaterMark(final Context context) {
		// Runs on ThreadPool, so the call returns at once and the stored id is read later.
		ThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				String waterMarkId = Utils.Preference.getStringPref(context, "pref_key_shop_push_id", null);
				// If execute finds it is still sleep time, it stores the id again, so it stays
				// pending until a check in waking hours.
				if (!TextUtils.isEmpty(waterMarkId)) {
					ShopWaterMark.execute(context, waterMarkId);
				}
			}
		});
	}
	
	public static void execute(Context context, String waterMarkId) {
		boolean enablePush = Utils.Preference.getBooleanPref(context, "pref_key_enable_push", true);
		// Disabled push drops the id without storing it, so it is not replayed later.
		if (!enablePush) {
			return;
		}
		
		if (isSleepTime()) {
			// Only one id is kept; a newer one arriving during sleep time overwrites the pending
			// one.
			Utils.Preference.setStringPref(context, "pref_key_shop_push_id", waterMarkId);
		} else {
			// Cleared before the fetch, so a failed fetch or an unknown type is not retried.
			Utils.Preference.removePref(context, "pref_key_shop_push_id");
			JSONObject data = null;
			
			data = getWaterMarkInfoById(waterMarkId);
			if (data != null) {
				// optString returns "" for a missing key, so absent fields reach the act methods
				// as empty strings and an absent type matches no branch.
				String type = data.optString("type_id");
				
				if ("0".equals(type)) {
					String orderId = data.optString("order_id");
					String title = data.optString("title");
					String desc = data.optString("description");
					
					actOrderShippedPush(context, title, desc, orderId);
				} else if ("1".equals(type)) {
					String url = data.optString("url");
					String title = data.optString("title");
					String desc = data.optString("description");
					
					actRecommendCampaignPush(context, title, desc, url);
				} else if ("2".equals(type)) {
					String productId = data.optString("product_id");
					String title = data.optString("title");
					String desc = data.optString("description");
					
					actSaleOutRefillPush(context, title, desc, productId);
				} else if ("3".equals(type)) {
					String orderId = data.optString("order_id");
					String title = data.optString("title");
					String desc = data.optString("description");
					
					actOrderRemindPush(context, title, desc, orderId);
				}
			}
		}
	}
	
	// 订单发货更新
	public static void actOrderShippedPush(Context context, String title, String desc, String orderId) {
		// Opens the order list for this order and asks it to show the tag_order_express fragment,
		// under id 453154.
		Intent intent = new Intent(context, OrderListActivity.class);
		intent.setAction("com.xiaomi.shop.view_order");
		intent.putExtra("com.xiaomi.shop.extra_payment_order_id", orderId);
		intent.putExtra("com.xiaomi.shop.extra_go_to_fragment", "tag_order_express");
		notifyWatermark(context, 453154, title, desc, intent);
	}
	
	// 推荐活动
	public static void actRecommendCampaignPush(Context context, String title, String desc, String url) {
		// Builds the campaign intent for url; id 453155 is shared with the listener's webView
		// pushes.
		Intent intent = CampaignActivity.getStandardIntentToMe(context, url);
		intent.putExtra("com.xiaomi.shop.extra_campaign_from_push", true);
		notifyWatermark(context, 453155, title, desc, intent);
	}
	
	// Refill机型售罄
	public static void actSaleOutRefillPush(Context context, String title, String desc, String productId) {
		// Only the product id is passed, whereas the listener's recommend push also sets the phone
		// flag.
		Intent intent = new Intent(context, ProductDetailsActivity.class);
		intent.putExtra("com.xiaomi.shop.extra_product_id", productId);
		notifyWatermark(context, 453156, title, desc, intent);
	}
	
	//订单提醒
	public static void actOrderRemindPush(Context context, String title, String desc, String orderId) {
		// Same target as actOrderShippedPush but without the fragment extra and under id 453157,
		// so both can be shown at once.
		Intent intent = new Intent(context, OrderListActivity.class);
		intent.setAction("com.xiaomi.shop.view_order");
		intent.putExtra("com.xiaomi.shop.extra_payment_order_id", orderId);
		notifyWatermark(context, 453157, title, desc, intent);
	}
	
	/**
	 * pendingIntent is the target activity intent, not a PendingIntent; it is nested in the
	 * forwarder intent as EXTRA_INTENT.
	 */
	public static void notifyWatermark(Context context, int notifyId, String title, String body, Intent pendingIntent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.icon = R.drawable.app_icon;
		// The ticker shows the body, whereas the listener uses the title.
		notification.tickerText = body;
		notification.when = System.currentTimeMillis();
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent forwardIntent = new Intent(context, PushIntentForwardActivity.class);
		forwardIntent.putExtra("EXTRA_INTENT", pendingIntent);
		forwardIntent.putExtra("EXTRA_NOTIFICATION_ID", notifyId);

		// FLAG_ONE_SHOT lets the click fire once; FLAG_UPDATE_CURRENT gives an existing
		// PendingIntent with the same id the newest extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, forwardIntent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationUtil.setLatestEventInfo(notification, context, title, body, contentIntent);
		// Reusing notifyId replaces any notification of the same kind still showing.
		manager.notify(notifyId, notification);

		UserClickStatistic.addOne("PUSH", notifyId + "","DISPLAY");
	}
	
	
}
