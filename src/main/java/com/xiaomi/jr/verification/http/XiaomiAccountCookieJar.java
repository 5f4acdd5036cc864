/*
 * Holds one account identity (a cUserId or userId plus a service token) in a single shared
 * instance and hands it to OkHttp as cookies. Callers fill the fields through the setters or from
 * an intent's extras or data URI. On each OkHttp request, loadForRequest builds fresh cookies, but
 * only for URLs under the verification API base. Response cookies are never stored, so the fields
 * set here are the only source of what gets sent.
 */
package com.xiaomi.jr.verification.http;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.verification.Constants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class XiaomiAccountCookieJar implements CookieJar {
	private static final String TAG = "XiaomiAccountCookieJar";

	/**
	 * Eagerly created singleton; the private constructor keeps every caller on this one instance,
	 * so fields set anywhere reach every request.
	 */
	private static XiaomiAccountCookieJar sInstance = new XiaomiAccountCookieJar();

	public static XiaomiAccountCookieJar getInstance() {
		return sInstance;
	}

	private XiaomiAccountCookieJar() {
	}

	private String mCUserId;
	private String mUserId;
	private String mServiceToken;

	public void setCUserId(String cUserId) {
		mCUserId = cUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public void setServiceToken(String serviceToken) {
		mServiceToken = serviceToken;
	}

	/**
	 * Accepts the extras only when the service token and at least one of cUserId or userId are
	 * non-empty; otherwise nothing changes and false is returned. If cUserId is present it is
	 * stored; otherwise cUserId is cleared so the userId cookie is sent. Example: userId "u1" with
	 * serviceToken "t" returns true, leaving cUserId null and userId "u1".
	 */
	public boolean updateByIntentExtra(Bundle bundle) {
		boolean hasValidUid = false;
		String cUserId = bundle.getString("cUserId");
		String userId = bundle.getString("userId");
		String serviceToken = bundle.getString("serviceToken");

		if (((!TextUtils.isEmpty(cUserId) || !TextUtils.isEmpty(userId))) && !TextUtils.isEmpty(serviceToken)) {
			hasValidUid = true;
			if (!TextUtils.isEmpty(cUserId)) {
				setCUserId(cUserId);
			} else {
				setCUserId(null);
				setUserId(userId);
			}
			setServiceToken(serviceToken);
		}

		return hasValidUid;
	}

	/**
	 * Same rule as updateByIntentExtra, applied to query parameters; a null URI returns false.
	 */
	public boolean updateByIntentData(Uri uri) {
		if (uri != null) {
			String cUserId = uri.getQueryParameter("cUserId");
			String userId = uri.getQueryParameter("userId");
			String serviceToken = uri.getQueryParameter("serviceToken");

			if ((!TextUtils.isEmpty(cUserId) || !TextUtils.isEmpty(userId)) && !TextUtils.isEmpty(serviceToken)) {
				if (!TextUtils.isEmpty(cUserId)) {
					setCUserId(cUserId);
				} else {
					setCUserId(null);
					setUserId(userId);
				}
				setServiceToken(serviceToken);
				return true;
			}
		}
		return false;
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url) {
		MifiLog.d(TAG, "XiaomiAccountCookieJar.loadForRequest - " + url);

		List<Cookie> cookies = new ArrayList<>();
		// Matches by prefix on the full URL string; any other URL gets an empty list.
		if (url.toString().startsWith(Constants.VERIFICATION_API_URL_BASE)) {
			makeAccountCookie(cookies, Constants.VERIFICATION_API_URL_BASE);
		}

		return cookies;
	}

	/**
	 * Adds to and returns the passed list, scoping each cookie to the base URL's host and path;
	 * nothing is added if the base fails to parse.
	 */
	private List<Cookie> makeAccountCookie(List<Cookie> cookies, String urlBase) {
		HttpUrl httpUrl = HttpUrl.parse(urlBase);
		if (httpUrl != null) {
			String domain = httpUrl.host();
			String path = httpUrl.encodedPath();
			// cUserId takes precedence over userId
			if (!TextUtils.isEmpty(mCUserId)) {
				Cookie cUserIdCookie = new Cookie.Builder()
						.domain(domain)
						.path(path)
						.name("cUserId")
						.value(mCUserId)
						.httpOnly()
						.secure()
						.build();
				cookies.add(cUserIdCookie);
			} else if (!TextUtils.isEmpty(mUserId)) {
				Cookie cUserIdCookie = new Cookie.Builder()
						.domain(domain)
						.path(path)
						.name("userId")
						.value(mUserId)
						.httpOnly()
						.secure()
						.build();
				cookies.add(cUserIdCookie);
			}

			// The token cookie is added whether or not an id cookie was made.
			if (!TextUtils.isEmpty(mServiceToken)) {
				Cookie serviceTokenCookie = new Cookie.Builder()
						.domain(domain)
						.path(path)
						.name("serviceToken")
						.value(mServiceToken)
						.httpOnly()
						.secure()
						.build();
				cookies.add(serviceTokenCookie);
			}
			MifiLog.d(TAG, "XiaomiAccountCookieJar.makeAccountCookie - " + cookies.size() + " cookies"
					+ ", domain = " + domain
					+ ", path = " + path);
		}
		return cookies;
	}
}
