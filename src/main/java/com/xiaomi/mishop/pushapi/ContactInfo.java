package com.xiaomi.mishop.pushapi;

/**
 * A chat contact as the push channel reports it: the client id and a nickname.
 */
public class ContactInfo {
	public final String id;
	public final String nickname;

	public ContactInfo(String id, String nickname) {
		this.id = id;
		this.nickname = nickname;
	}
}
