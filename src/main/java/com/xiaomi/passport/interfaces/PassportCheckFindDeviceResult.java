/*
 * Plain holder for the outcome of a find-device status check, with public fields set directly;
 * checkOperationResult stays null until assigned.
 */
package com.xiaomi.passport.interfaces;

/**
 * 用户是否开启查找设备-返回结果
 * 
 * 
 */
public class PassportCheckFindDeviceResult {
	/**
	 * 当前状态，请求失败或者请求成功
	 * */
	public enum CheckOperationResult{
		SUCCESS,FAILED
	}
	/**
	 * 设备是否开启了查找功能
	 * */
	public boolean isOpen;
	/**
	 * sessionUserID
	 * */
	public String sessionUserId;
	/**
	 * 设备是否已经锁机
	 * */
	public boolean isLocked;
	/**
	 * 返回结果类型
	 * */
	public CheckOperationResult checkOperationResult;	
}
