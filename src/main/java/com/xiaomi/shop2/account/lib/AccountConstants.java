/*
 * Collects the string keys and integer codes shared by the account code: preference names,
 * broadcast actions, intent extra keys, update kinds and activity request codes. Keeping them here
 * lets a writer and a reader of the same preference, broadcast or extra use identical spellings.
 */
package com.xiaomi.shop2.account.lib;

public class AccountConstants {
	public static final String ACCOUNT_SYSTEM_TYPE = "com.xiaomi";
	public static final String DEFAULT_SERVICE_ID = "eshopmobile";
	/**
	 * Joins several user names into one stored string, so no name may contain a comma.
	 */
	public static final String USER_NAME_SEPARATOR = ",";
	
	// pref
	   public static final String PREF_LOGIN_SYSTEM = "pref_login_system";
	   public static final String PREF_IS_USE_SYSTEM = "pref_is_use_system";
	   
	   public static final String KEY_ENCRYPTED_USER_ID = "encrypted_user_id";
	   
	   /**
	    * Uses the android.accounts namespace, matching the platform's account broadcast naming.
	    */
	   public static final String ACTION_LOGIN_ACCOUNTS_PRE_CHANGED = "android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED";
	   
	   public static final String SYSTEM_LOGIN_ACCOUNTS_SUCCESS = "system_login_accounts_success";
	   
	   public static final String SYSTEM_LOGIN_ACCOUNTS_POST_CHANGED = "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED";
	   
	   /**
	    * Same suffix as the system action but under com.xiaomi.accounts, so receivers can tell a
	    * local change from a system one.
	    */
	   public static final String LOCAL_LOGIN_ACCOUNTS_POST_CHANGED = "com.xiaomi.accounts.LOGIN_ACCOUNTS_POST_CHANGED";
	   
	   public static final String EXTRA_KEY_SERVICE_TOKEN = "key_service_token";
	   public static final String EXTRA_KEY_USER_ID = "key_user_id";
	   public static final String EXTRA_KEY_SECURITY = "key_security";
	   public static final String EXTRA_KEY_C_USER_ID = "key_c_user_id";
	   public static final String EXTRA_ACCOUNT = "extra_account";
	   public static final String EXTRA_UPDATE_TYPE = "extra_update_type";
	   /**
	    * Two distinct update kinds, 1 for removal and 2 for addition.
	    */
	   public static final int TYPE_REMOVE = 0x01;
	   public static final int TYPE_ADD = 0x02;
	   /**
	    * Preference keys; the short ones are used as written, and changing any string orphans
	    * values already saved under the old key.
	    */
	   public static final String PREF_PH = "pref_ph";
	   public static final String PREF_UID = "pref_uid";
	   public static final String PREF_SLH = "pref_slh";
	   public static final String PREF_PASS_TOKEN = "pref_pass_token";
	   public static final String PREF_C_UID = "pref_c_uid";
	   public static final String PREF_HAS_LOGIN="pref_has_login";
	   public static final String PREF_CACHE_SERVICE_TOKEN_LIST = "pref_cache_service_token_list";
	   public static final String PREF_KEY_ENCRYTION_USER_ID="pref_key_user_ecryption_id";
	   
	   
	   // activity request code
	   public final static int ACTIVITY_REQUEST_CODE_LOGIN = 0x03;
	   public final static int ACTIVITY_REQUEST_CODE_REGISTER = 0x04;
}
