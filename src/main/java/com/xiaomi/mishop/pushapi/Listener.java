/*
 * Base callbacks for login success, login failure and a broken connection, all empty.
 */
package com.xiaomi.mishop.pushapi;

public class Listener {

	public void onLogined(String userAccount) {
		
	}
	
	public void onBroken() {
		
	}
	
	public void onLoginFailed(LoginError err) {
		
	}
	
}
