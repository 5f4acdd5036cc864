/*
 * Declares the account operations the shop code needs, expressed with android.accounts types:
 * listing accounts, reading passwords and user data, getting, refreshing and invalidating tokens,
 * adding and removing accounts, changing passwords and handling login QR codes. Methods taking an
 * AccountManagerCallback and Handler follow AccountManager's asynchronous signature style,
 * returning a future where one is declared.
 */
package com.xiaomi.shop2.Listener;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public interface IShopAccountManager {

	/**
	 * 获取当前账户
	 * 
	 * @return 用户账户
	 */
	Account getAccount();

	Account[] getAccounts();

	Account[] getAccountsByType(String type);

	void removeXiaomiAccount(AccountManagerCallback<Bundle> callback, Handler handler);

	/**
	 * 获取用户密码
	 * 
	 * @return 用户密码
	 */
	String getPassword(Account account);

	/**
	 * Like the matching AccountManager overloads, this one takes a notifyAuthFailure flag and the
	 * next takes an Activity, so a caller can choose how an authentication prompt is raised.
	 */
	AccountManagerFuture<Bundle> getAuthToken(Account account, String sid, Bundle options, boolean notifyAuthFailure,
			AccountManagerCallback<Bundle> callback, Handler handler);

	AccountManagerFuture<Bundle> getAuthToken(Account account, String sid, Bundle options, Activity activity,
			AccountManagerCallback<Bundle> callback, Handler handler);

	void addAccount(String xiaomiaccounttype2, String sServiceID, String[] strings, Bundle options, Activity activity,
			AccountManagerCallback<Bundle> mAccountAuthenticatorCallback, Handler handler);

	/**
	 * These mode methods let callers query or switch between a system and a local account source.
	 */
	boolean canUseSystem();

	void setUseSystem();

	void setUseLocal();

	String getAccountAuthToken(String accountType);

	String getUserData(String key);

	Intent loginoutSystem();

	boolean isChildAccount();

	void startChangePassword();

	String refreshServiceToken(String serverId);

	boolean isUseSystem();

	String getEncryptedUserId();

	boolean isMiAccountLoginQRCodeScanResult(String str);

	void handleLoginQRCodeScanResult(String str, Activity context, Bundle extras, Handler handler);

	void invalidateAuthToken(String sServiceToken);
}
