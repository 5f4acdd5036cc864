/*
 * Keeps one process-wide chat client. getInstance returns null until init gets a Context, and
 * later init calls change nothing.
 */
package com.xiaomi.mishop.pushapi;

import android.content.Context;

import com.xiaomi.mishop.pushapi.impl.ChatClientImpl;

public class ChatClient {
	private static IChatClient instance;
	
	public static synchronized IChatClient getInstance() {
		return instance;
	}
	
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new ChatClientImpl(context);
		}
	}

}
