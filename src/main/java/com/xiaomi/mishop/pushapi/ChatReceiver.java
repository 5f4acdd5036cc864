/*
 * Turns incoming commands into typed chat events. handleCommand matches the command name and
 * builds ChatMessage, ContactInfo or GroupInfo values from the Bundle. It hands the same object to
 * every registered ChatListener, then to this receiver's own overridable hook. The protected hooks
 * are empty, so a subclass overrides only what it needs. Unknown command names run no callbacks,
 * and parse errors escape handleCommand as exceptions.
 */
package com.xiaomi.mishop.pushapi;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.mishop.pushapi.impl.ClientImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public abstract class ChatReceiver extends com.xiaomi.mishop.pushapi.Receiver {
	
	protected void onMessage(ChatMessage m) {
		
	}
	
	protected void onResourceSegment(ResourceSegment seg) {
		
	}
	
	protected void onMessageSent(long requestId) {
		
	}
	
	protected void onGetUnSentMessages(long[] requestIds) {
		
	}
	
	protected void onContactList(List<ContactInfo> contacts) {
		
	}
	
	protected void onContactAdd(ContactInfo c) {
		
	}
	
	protected void onContactAgreed(ContactInfo c) {
		
	}
	
	protected void onBlacklist(List<String> clientIds) {
		
	}
	
	protected void onGroupList(List<GroupInfo> groupList) {
		
	}

	protected void onGroupInfo(GroupInfo g) {
		
	}
	
	protected void onGroupCreated(long requestId, GroupInfo g) {
		
	}
	
	protected void onGroupJoined(GroupInfo g) {
		
	}
	
	protected void onGroupJoinRejected(String gId) {
		
	}
	
	protected void onGroupJoinRequest(String gId, String cId) {
		
	}
	
	protected void onGroupQuit(String gId) {
		
	}
	
	protected void onGroupDismissed(String gId) {
		
	}
	

	/**
	 * Initializes the shared chat client on first use with the inherited context, so this returns
	 * an instance rather than null; later calls keep the existing instance.
	 */
	@Override
	protected final IChatClient getClient() {
		ChatClient.init(context);
		return ChatClient.getInstance();
	}

	@Override
	protected void handleCommand(Context context, ClientImpl client, String cmd, Bundle params)
			throws Exception {

		// This check stands apart from the else-if chain that starts with messageSent. One command
		// string matches only one name, so at most one branch runs.
		if ("getMessage".equals(cmd)){
			// A missing or malformed payload makes the ChatMessage constructor throw, so no
			// listener sees the message; a missing thumbnail just gives null bytes.
			ChatMessage m = new ChatMessage(params.getString("payload"), params.getByteArray("thumbnailImage"));
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onMessage(m);
				}
			}
			// Listeners run first, so this hook sees the event only after every registered
			// ChatListener has.
			this.onMessage(m);
		}
		if ("messageSent".equals(cmd)){
			// Bundle.getLong returns 0 when the key is missing.
			long requestId = params.getLong("requestId");
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onMessageSent(requestId);
				}
			}
			this.onMessageSent(requestId);
		}
		else if ("contactList".equals(cmd)){
			String[] contactIds = params.getStringArray("payload");
			List<ContactInfo> contacts = new ArrayList<ContactInfo>();
			// A missing id array yields an empty list, so listeners still get a non-null list.
			if (contactIds != null) {
				for (String id : contactIds) {
					contacts.add(new ContactInfo(id, "[nickname]"));
				}
			}
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onContactList(contacts);
				}
			}
			this.onContactList(contacts);
		}
		else if ("groupList".equals(cmd)){
			List<GroupInfo> groups = new ArrayList<GroupInfo>();
			String jsStr = params.getString("payload");
			// With no payload, no listener or hook is called. A malformed entry throws before any
			// delivery, because the whole list is built first.
			if (jsStr != null) {
    			JSONArray jsArray = new JSONArray(jsStr);
    			for (int i = 0, len = jsArray.length(); i < len; i++) {
    				groups.add(GroupInfo.fromJSON(jsArray.getJSONObject(i)));
    			}
    			for (Listener listener : listeners) {
    				if (listener instanceof ChatListener) {
    					((ChatListener) listener).onGroupList(groups);
    				}
    			}
    			this.onGroupList(groups);
			}
		}
		else if ("groupQuery".equals(cmd)){
			// fromJSON throws on a missing payload or any absent required field, which skips every
			// callback.
			GroupInfo g = GroupInfo.fromJSON(params.getString("payload"));
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onGroupInfo(g);
				}
			}
			this.onGroupInfo(g);
		}
		else if ("groupCreate".equals(cmd)){
			long requestId = params.getLong("requestId");
			// valueOf needs an exact Type name, so an unknown or missing groupType throws before
			// any callback. The new group has an empty member list.
			GroupInfo.Type type = GroupInfo.Type.valueOf(params.getString("groupType"));
			String id = params.getString("groupId");
			String name = params.getString("name");
			GroupInfo g = new GroupInfo(type, id, name);
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onGroupCreated(requestId, g);
				}
			}
			this.onGroupCreated(requestId, g);
		}
		else if ("blacklistList".equals(cmd)){
			String[] clients = params.getStringArray("payload");
			List<String> clientList;
			if (clients == null) {
				clientList = new ArrayList<String>();
			}
			else {
				// Arrays.asList gives a fixed-size list backed by the array, so listeners must not
				// add or remove entries. The null case gets an ordinary empty ArrayList.
				clientList = Arrays.asList(clients);
			}
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onBlacklist(clientList);
				}
			}
			this.onBlacklist(clientList);
		}
		else if ("contactAdd".equals(cmd)){
			String clientId = params.getString("clientId");
			// Only the client id comes from the command; every contact built here gets the same
			// constant nickname.
			ContactInfo c = new ContactInfo(clientId, "[nickname]");
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onContactAdd(c);
				}
			}
			this.onContactAdd(c);
		}
		else if ("contactAgree".equals(cmd)){
			String clientId = params.getString("clientId");
			ContactInfo c = new ContactInfo(clientId, "[nickname]");
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onContactAgreed(c);
				}
			}
			this.onContactAgreed(c);
		}
		else if ("groupAgree".equals(cmd)){
			// Unlike groupCreate, the joined group's full details, members included, arrive as a
			// JSON payload.
			GroupInfo group = GroupInfo.fromJSON(params.getString("payload"));
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onGroupJoined(group);
				}
			}
			this.onGroupJoined(group);
		}
		else if ("groupJoin".equals(cmd)){
			// Reports that a client asked to join a group. Both ids are read straight from the
			// Bundle and are null if absent.
			String groupId = params.getString("groupId");
			String clientId = params.getString("clientId");
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onGroupJoinRequest(groupId, clientId);
				}
			}
			this.onGroupJoinRequest(groupId, clientId);
		}
		else if ("groupReject".equals(cmd)){
			String groupId = params.getString("groupId");
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onGroupJoinRejected(groupId);
				}
			}
			this.onGroupJoinRejected(groupId);
		}
		else if ("groupQuit".equals(cmd)){
			String groupId = params.getString("groupId");
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onGroupQuit(groupId);
				}
			}
			this.onGroupQuit(groupId);
		}
		else if ("groupDismiss".equals(cmd)){
			String groupId = params.getString("groupId");
			for (Listener listener : listeners) {
				if (listener instanceof ChatListener) {
					((ChatListener) listener).onGroupDismissed(groupId);
				}
			}
			this.onGroupDismissed(groupId);
		}
	}
}
