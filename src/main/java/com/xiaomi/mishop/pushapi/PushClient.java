/*
 * Keeps one process-wide push client. getInstance returns null until init gets a Context, and
 * later init calls change nothing.
 */
package com.xiaomi.mishop.pushapi;

import android.content.Context;

import com.xiaomi.mishop.pushapi.impl.PushClientImpl;

public class PushClient {
	private static IPushClient instance;
	
	public static synchronized IPushClient getInstance() {
		return instance;
	}
	
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new PushClientImpl(context);
		}
	}
}
