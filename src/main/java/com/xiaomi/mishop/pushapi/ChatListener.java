/*
 * Callbacks for chat events. Every method is empty, so a subclass overrides only the events it
 * needs. ChatReceiver calls these on each registered ChatListener before its own matching hook.
 */
package com.xiaomi.mishop.pushapi;

import java.util.List;

public class ChatListener extends Listener {

	public void onMessage(ChatMessage m) {
		
	}
	
	public void onResourceSegment(ResourceSegment seg) {
		
	}
	
	public void onMessageSent(long requestId) {
		
	}
	
	public void onGetUnSentMessages(long[] requestIds) {
		
	}
	
	public void onContactList(List<ContactInfo> contacts) {
		
	}
	
	public void onContactAdd(ContactInfo c) {
		
	}
	
	public void onContactAgreed(ContactInfo c) {
		
	}
	
	public void onBlacklist(List<String> clientIds) {
		
	}
	
	/**
	 * ChatReceiver calls this only when the group list payload is present; with no payload nothing
	 * is delivered.
	 */
	public void onGroupList(List<GroupInfo> groupList) {
		
	}

	public void onGroupInfo(GroupInfo g) {
		
	}
	
	public void onGroupCreated(long requestId, GroupInfo g) {
		
	}
	
	public void onGroupJoined(GroupInfo g) {
		
	}
	
	public void onGroupJoinRejected(String gId) {
		
	}
	
	public void onGroupJoinRequest(String gId, String cId) {
		
	}
	
	public void onGroupQuit(String gId) {
		
	}
	
	public void onGroupDismissed(String gId) {
		
	}
}
