/*
 * Wraps Android's WebView CookieManager to write, read, expire and clear cookies for a domain.
 * Writes go through addCookie, which builds a name=value string scoped to path / and the given
 * domain. Reads go through getCookieByUrl: getCookieValue parses its raw semicolon-separated
 * string, and the two remove methods scan it for names to overwrite with an expired entry. The
 * overloads without a manager argument use the process-wide CookieManager.getInstance() singleton,
 * so they all share one cookie store.
 */
package com.xiaomi.retail.mirnsdk2.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.xiaomi.retail.mirnsdk2.log.MRnLog;

/**
 * Cookie相关方法的工具类
 */
public class MiRNCookieManager {

	private static final String TAG = "MiRNCookieManager";

	public static void addCookie(String cookieName, String cookieValue, String domain) {
		addCookie(CookieManager.getInstance(), cookieName, cookieValue, domain);
	}

	/**
	 * 在Cookie中加入一个cookie
	 * @param manager		cookieManager 实例
	 * @param cookieName	cookie的名字
	 * @param cookieValue	cookie的value
	 * @param domain		需要设置cookie的webview域名
	 */
	public static void addCookie(CookieManager manager, String cookieName, String cookieValue, String domain) {
		// Any empty argument makes the call a silent no-op with no log line, unlike the
		// null-manager case below.
		if (TextUtils.isEmpty(cookieName) || TextUtils.isEmpty(cookieValue) || TextUtils.isEmpty(domain)) {
			return;
		}

		if (manager == null) {
			MRnLog.w(TAG, "addCookie, cookieManager is null");
			return;
		}
		// The written string is name=value;path=/;domain=domain, so name uid, value 42 and domain
		// d give uid=42;path=/;domain=d.
		manager.setCookie(domain,cookieName + "=" + cookieValue + ";path=/;domain=" + domain);
		MRnLog.d(TAG,"setCookie, domain: " + domain + " ;name: " + cookieName + " ;value: "+ cookieValue);
	}

	/**
	 * 根据cookie名和域名获取单个cookie
	 * @param name			cookie名
	 * @param domain		需要获取cookie的webview域名
	 * @return cookie 返回单个cookie,不存在返回空字符串
	 */
	public static String getCookieValue(String name, String domain) {
		String cookieStr = getCookieByUrl(domain);
		if (TextUtils.isEmpty(cookieStr)) {
			return "";
		}
		String[] cookies = cookieStr.split(";");
		if (cookies == null) {
			return "";
		}
		String targetValue = "";
		for (String cookie : cookies) {
			String[] kvArray = cookie.split("=");
			// Entries are split on '=' and must give exactly two parts, so an entry whose value
			// itself holds '=' is skipped, as is one with no '='. The loop does not stop at a
			// match, so a repeated name yields its last value; for a=1; b=2 and name b the result
			// is 2.
			if (kvArray == null || kvArray.length != 2) {
				continue;
			}
			String key = kvArray[0].trim();
			String value = kvArray[1].trim();
			if (TextUtils.equals(name, key)) {
				targetValue = value;
			}
		}
		return targetValue;
	}

	/**
	 * 通过url获取webview的所有cookie
	 *
	 * @param domain url
	 * @return url对应的所有cookie
	 */
	public static String getCookieByUrl(String domain) {
		return getCookieByUrl(CookieManager.getInstance(), domain);
	}

	/**
	 * 通过url获取webview的所有cookie
	 * @param manager	CookieManager实例
	 * @param domain	带"http://"的url或域名
	 * @return String	url对应的所有cookie
	 */
	public static String getCookieByUrl(CookieManager manager, String domain) {
		if (TextUtils.isEmpty(domain)) {
			return "";
		}

		if (manager == null) {
			return "";
		}
		// getCookie returns null when nothing is stored for this url, which is why callers test
		// the result with TextUtils.isEmpty.
		String cookie = manager.getCookie(domain);
		MRnLog.d(TAG, "getCookie, " + domain + "," + cookie);
		return cookie;
	}

	/**
	 * 根据cookie名和url清除单个cookie
	 * @param cookieKey		cookie名
	 * @param domain		cookie的下发域名
	 */
	public static void removeCookieByName(String cookieKey, String domain) {
		String cookieStr = getCookieByUrl(domain);
		if (TextUtils.isEmpty(cookieStr)) {
			return;
		}
		MRnLog.d(TAG, "removeCookie,url:" + domain + ",name:" + cookieKey);
		String[] cookies = cookieStr.split(";");
		if (cookies.length > 0) {
			for (String str : cookies) {
				String[] kvArray = str.split("=");
				if (kvArray.length > 0) {
					String name = kvArray[0];
					if (TextUtils.isEmpty(name)) {
						continue;
					}
					// Names are trimmed before comparing because every entry after the first keeps
					// the space that follows its ';'. Only the first matching name is overwritten,
					// through addCookie, with a value carrying an expiry in the past.
					if (TextUtils.equals(name.trim(), cookieKey)) {
						addCookie(cookieKey, kvArray[0] + "=EXPIRED; domain=" + domain + "; expires=Thu, 01-Dec-1994 16:00:00 GMT", domain);
						break;
					}
				}
			}
		}
	}

	/**
	 * 清除cookie
	 * @param url 域名地址
	 */
	public static void removeCookie(String url) {
		String cookie = getCookieByUrl(url);
		if (TextUtils.isEmpty(cookie)) {
			MRnLog.d(TAG, "removeCookie,url:" + url + ", cookies is empty");
			return;
		}

		MRnLog.d(TAG, "removeCookie,url:" + url);
		String[] cookies = cookie.split(";");
		if (cookies.length > 0) {
			for (String str : cookies) {
				String[] kvArray = str.split("=");
				String name = kvArray[0];
				if (kvArray.length > 0 && !TextUtils.isEmpty(name)) {
					// Each name found is overwritten, as split and untrimmed, with an expired
					// entry for the same url.
					addCookie(name, name + "=EXPIRED; domain=" + url + "; expires=Thu, 01-Dec-1994 16:00:00 GMT", url);
				}
			}
		}
	}

	/**
	 * 清除所有cookie
	 *
	 * @param callBack 清除完成后回调
	 */
	public static void removeAllCookies(ValueCallback<Boolean> callBack) {
		MRnLog.d(TAG, "removeAllCookies");
		CookieManager.getInstance().removeAllCookies(callBack);
	}

}
