package com.xiaomi.assemble.control;

import android.app.Activity;

public class HmsPushConfig {

	// Hms 平台上的 app id
	final static String HMS_APP_ID = "YOUR_HMS_APP_ID";

	/**
	 * Whatever this flag holds, configActivity only logs a warning, and no activity is stored.
	 */
	final static boolean ALLOW_UPDATE_DIALOG = false;

	// log switch
	final static boolean DEBUG = true;


	/**
	 * 如果开启了 ALLOW_UPDATE_DIALOG，需要调用此方法
	 */
	public static void configActivity(Activity activity) {
		HmsPushManager.initActivity(activity);
	}

}
