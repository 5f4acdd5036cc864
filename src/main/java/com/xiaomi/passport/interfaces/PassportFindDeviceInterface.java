/*
 * Contract for find-device support: one call queries find and lock status, another reacts to a
 * successful login.
 */
package com.xiaomi.passport.interfaces;

import android.content.Context;

public interface PassportFindDeviceInterface {
	/*
	 * 检测查找设备 功能的开启状态，是否锁机等。
	 * @param 当前应用的application
	 */
	public  PassportCheckFindDeviceResult checkFindDeviceStatus(Context context);
	
	/**
	 * Called with the application context and the caller's isMiuiSystem flag.
	 */
	public void onLoginSuccess(Context applicationContext,
			boolean isMiuiSystem);
}
