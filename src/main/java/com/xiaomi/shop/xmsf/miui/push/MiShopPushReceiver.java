/*
 * Turns push broadcasts of type "watermark" into local notifications and stored watermark records.
 * onReceive keeps the context in a field and moves the work to ThreadPool. The two user-push names
 * go to handleShopWaterMark, which stores the value and hands it to ShopWaterMark. Other names go
 * to handleMiuiWaterMark, which fetches messages from the server. parseWaterMark posts one
 * notification for each recognised message, and only when parsing raises no exception does
 * updateWaterMark write the new value into the stats table that MicloudPushProvider reads.
 */
package com.xiaomi.shop.xmsf.miui.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MainActivity;
import com.xiaomi.shop.activity.ProductDetailsActivity;
import com.xiaomi.shop.db.DBContract;
import com.xiaomi.shop.model.WaterMarkInfo;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.Statistic;
import com.xiaomi.shop.util.ThreadPool;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.util.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MiShopPushReceiver extends BroadcastReceiver {
	
	private static final String TAG = "MiShopPushReceiver";
	
	/**
	 * Notification ids. Posting again with the same id replaces the earlier notification, so each
	 * kind shows at most one entry.
	 */
	public static final int NOTIFICATION_ID_CAMPAIGN = 453155;				// 活动
	public static final int NOTIFICATION_ID_ORDER = 453154;					// 订单提醒
	public static final int NOTIFICATION_ID_SALE_OUT_REFILL = 453156;
	public static final int NOTIFICATION_ID_ORDER_REMIND = 453157;
	public static final int NOTIFICATION_ID_RECOMMEND = 453158;
	public static final int NOTIFICATION_ID_WEBDATA = 453160;
	public static final int NOTIFICATION_ID_MAIN_PAGE = 453159;				// 显示购物车首页
	private static final int NOTIFICATION_ID_EVENT_INCOMING = 453151;		// 推送即将开始活动
	private static final int NOTIFICATION_ID_EVENT_ONGING = 453152;			// 推送进行中的活动
	private static final int NOTIFICATION_ID_PRODUCT_RECOMEND = 453153;		// 推送推荐商品
	
	/**
	 * Set by onReceive and read by every helper, including on the pool thread, so no helper may
	 * run before onReceive has stored it.
	 */
	private Context mContext;

	@Override
	public void onReceive(final Context context, Intent intent) {
		mContext = context;
		String action = intent.getAction();
		final String pushType = intent.getStringExtra("pushType");
		final String pushName = intent.getStringExtra("pushName");
		final String pushData = intent.getStringExtra("pushData");

		LogUtil.d(TAG, "receive broadcast { action=" + action + ", pushType=" + pushType + ", pushName=" + pushName
				+ ", pushData=" + pushData + "}");
		
		// Broadcasts with any other pushType are only logged and then dropped.
		if ("watermark".equals(pushType)) {
			if (!TextUtils.isEmpty(pushName) && !TextUtils.isEmpty(pushData)) {
				// Runs on the pool because the handlers do network and content-provider I/O, which
				// must not block onReceive on the main thread.
				ThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						// These two names count as user pushes; every other name is fetched from
						// the server.
						if ("miui.mishop.event_user_push".equals(pushName)
								|| "miui.mishop.test_event_user_push".equals(pushName)) {
							handleShopWaterMark(pushName, pushData);
						} else {
							handleMiuiWaterMark(pushName, pushData);
						}
					}
				});

			} else {
				LogUtil.d(TAG, "pushName is null from push message");
			}
		}
	}
	
	private void handleShopWaterMark(String pushName, String waterMarkId) {
		LogUtil.d(TAG, "receive shop water mark:" + waterMarkId);
		// The record is stored before ShopWaterMark runs, so it is written whatever that call does
		// afterwards.
		updateWaterMark(mContext, pushName, String.valueOf(waterMarkId));
		ShopWaterMark.execute(mContext, waterMarkId);		
	}
	
	private void handleMiuiWaterMark(String pushName, String pushData) {
		Map<String, String> waterMarkMap = new HashMap<String, String>();
		// Sends the pushed value minus one, e.g. pushData "120" is sent as "119". A non-numeric
		// pushData makes Long.valueOf throw here, before any request is sent.
		waterMarkMap.put(pushName, String.valueOf(Long.valueOf(pushData) - 1));
		String waterMarkInfo = MiuiWaterMark.getWaterMarksInfo(waterMarkMap);
		// The stored value advances only on a parsed response. A failed request returns null, the
		// JSONObject constructor then throws, and parseWaterMark returns false.
		if (parseWaterMark(waterMarkInfo)) {
			updateWaterMark(mContext, pushName, String.valueOf(pushData));
		}
	}

	/**
	 * The message types that the push preference can silence.
	 */
	private boolean isUserChoicePush(String pushType) {
		return "miui.mishop.event_incoming".equals(pushType)
				|| "miui.mishop.event_ongoing".equals(pushType)
				|| "miui.mishop.product_recommend".equals(pushType);
	}

	/**
	 * 解析水印信息
	 * 
	 * @param watermarkinfo JSON string
	 * @return is successful
	 */
	private boolean parseWaterMark(String watermarkinfo) {
		try {
			JSONObject ja = new JSONObject(watermarkinfo);
			ArrayList<WaterMarkInfo> list = WaterMarkInfo.valueOf(ja);
			if (list != null && list.size() > 0) {
				for (WaterMarkInfo info : list) {
					// With the preference off (it defaults to on), these three types are skipped
					// entirely, including the arrival statistic.
					if (isUserChoicePush(info.getType()) && !Utils.Preference.getBooleanPref(mContext, "pref_key_enable_push", true)) {
						continue;
					}
					if ("miui.mishop.event_incoming".equals(info.getType())) {
						parseEventIncoming(info);
					}  else if ("miui.mishop.event_ongoing".equals(info.getType())) {
						parseEventOngoing(info);
					} else if ("miui.mishop.product_recommend".equals(info.getType())) {
						parseProductRecommended(info);
					}
					// Logged for each message that was not skipped, including types that have no
					// notification branch.
					Statistic.logWaterMark(mContext, info.getType(), String.valueOf(info.getPushTime()), "arrive");
				}
			}
			// True even when the list is null or empty, so an empty response still advances the
			// stored watermark.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void parseEventIncoming(WaterMarkInfo info) {
		// Messages without a link URL are dropped with no notification.
		if (!TextUtils.isEmpty(info.getLinkUrl())) {
			String title = info.getTitle();
			String body = info.getDescribtion();
			
			// ACTION_VIEW on the URL lets the system choose the activity from the link itself.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(info.getLinkUrl()));
			intent.putExtra("com.xiaomi.shop.extra_push_time", info.getPushTime());
			notifyWatermark(NOTIFICATION_ID_EVENT_INCOMING, title, body, intent);
		}
	}
	
	private void parseEventOngoing(WaterMarkInfo info) {
		if (!TextUtils.isEmpty(info.getLinkUrl())) {
			String title = info.getTitle();
			String body = info.getDescribtion();
			Intent intent = new Intent(mContext, MainActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP
            // closes activities above an existing MainActivity in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.xiaomi.shop.action_show_activity");
			intent.putExtra("com.xiaomi.shop.extra_push_time", info.getPushTime());
			notifyWatermark(NOTIFICATION_ID_EVENT_ONGING, title, body, intent);
		}
	}
	
	private void parseProductRecommended(WaterMarkInfo info) {
		// Gated on the product id rather than a link, since this intent carries only the id.
		if (!TextUtils.isEmpty(info.getProductId())) {
			String title = info.getTitle();
			String body = info.getDescribtion();
			Intent intent = new Intent(mContext, ProductDetailsActivity.class);
			intent.putExtra("com.xiaomi.shop.extra_product_id", info.getProductId());
			intent.putExtra("com.xiaomi.shop.extra_push_time", info.getPushTime());
			notifyWatermark(NOTIFICATION_ID_PRODUCT_RECOMEND, title, body, intent);
		}
	}
	
	/**
	 * Posts an auto-cancelling notification with the default sound; the same id replaces any
	 * earlier one.
	 */
	@SuppressWarnings("deprecation")
	private void notifyWatermark(int id, String title, String describtion, Intent intent) {
		NotificationManager nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = new Notification();
		notif.icon = R.drawable.app_icon;
		notif.tickerText = describtion;
		notif.when = System.currentTimeMillis();
		notif.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		// Request code 0 is used for all notifications, so intents that are equal apart from
		// extras share one PendingIntent. FLAG_UPDATE_CURRENT replaces its extras with the latest
		// push time, and FLAG_ONE_SHOT lets it fire once.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationUtil.setLatestEventInfo(notif, mContext, title, describtion, contentIntent);
		nm.notify(id, notif);
	}
	
	/**
	 * Upserts the water_mark row whose stats value starts with the name. The first match is
	 * updated by _id; when there is no match, a new row is inserted.
	 */
	private void updateWaterMark(Context context, String name, String time) {
		Cursor c = context.getContentResolver().query(DBContract.DataStats.CONTENT_URI, 
				new String[] { "_id" }, 
				"type='water_mark'" + " AND stats LIKE ?",
				new String[] { name + "%" }, null);
		ContentValues values = new ContentValues();
		values.put("stats", DBContract.DataMimeType.formatWaterMark(name, time));
		try {
			// A null cursor is treated like no match and leads to an insert.
			if (c == null || c.getCount() <= 0) {
				values.put("type", "water_mark");
				context.getContentResolver().insert(DBContract.DataStats.CONTENT_URI, values);
			} else {
				if (c.moveToFirst()) {
					long id = c.getLong(0);
					context.getContentResolver().update(DBContract.DataStats.CONTENT_URI, values, "_id=" + id, null);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
