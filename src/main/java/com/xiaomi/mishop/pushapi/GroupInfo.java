/*
 * Describes a group and its members. It converts to and from a JSON object with keys type, id,
 * name and members, where each member holds role, id and nickname. toJSON output has the shape
 * fromJSON reads back, and enum values travel as their names.
 */
package com.xiaomi.mishop.pushapi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfo {
	public static enum Type {
		Unknown, 
		Muc, 
		Public, 
		NeedToVerify, 
		Private
	}
	
	public static enum MemberRole {
		Member, 
		Manager
	}
	
	public static class GroupMemberInfo {
		public final MemberRole role;
		public final String id;
		public final String nickname;
		
		public GroupMemberInfo(MemberRole role, String id, String nickname) {
			this.role = role;
			this.id = id;
			this.nickname = nickname;
		}
		
		public JSONObject toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put("role", this.role.name());
			json.put("id", this.id);
			json.put("nickname", this.nickname);
			return json;
		}
		
		public static GroupMemberInfo fromJSON(JSONObject json) throws Exception {
			GroupMemberInfo member = new GroupMemberInfo(MemberRole.valueOf(json.getString("role")), 
									 		 	 json.getString("id"), 
									 		 	 json.getString("nickname"));
			return member;
		}
	}
	
	public final Type type;
	public final String id;
	public final String name;
	/**
	 * Empty after the constructor. fromJSON appends parsed members, and callers may add members
	 * directly because the list is mutable.
	 */
	public final List<GroupMemberInfo> members = new ArrayList<GroupMemberInfo>();
	
	public GroupInfo(Type type, String id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", this.type.name());
		json.put("id", this.id);
		json.put("name", this.name);
		JSONArray jsArray = new JSONArray();
		// The array is attached before it is filled; org.json keeps that same array object, so the
		// members added below still appear in the output.
		json.put("members", jsArray);
		for (GroupMemberInfo m : this.members) {
			jsArray.put(m.toJSON());
		}
		
		return json;
	}
	
	public static GroupInfo fromJSON(String jsStr) throws Exception {
		return fromJSON(new JSONObject(jsStr));
	}
	
	/**
	 * Every key is required. A missing type, id, name or members key, or a type name that is not
	 * exactly a Type constant, throws, and one bad member aborts the whole parse.
	 */
	public static GroupInfo fromJSON(JSONObject json) throws Exception {
		GroupInfo group = new GroupInfo(Type.valueOf(json.getString("type")), 
							   json.getString("id"), 
							   json.getString("name"));
		JSONArray jsArray = json.getJSONArray("members");
		for (int i = 0, len = jsArray.length(); i < len; i++) {
			group.members.add(GroupMemberInfo.fromJSON(jsArray.getJSONObject(i)));
		}
		
		return group;
	}
}
