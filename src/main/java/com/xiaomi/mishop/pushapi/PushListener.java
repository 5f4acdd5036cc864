/*
 * Push event callbacks with empty bodies; subclasses override only the events they handle.
 */
package com.xiaomi.mishop.pushapi;

import java.util.List;

public class PushListener extends Listener {
	
	public void onMessage(PushMessage m) {
		
	}

	public void onGetAllUserAccounts(List<String> userAccountList) {
		
	}

	public void onGetAllTopics(List<String> topicList) {
		
	}

}
