/*
 * Immutable pair of an auth token and a security value that converts to and from a single
 * comma-joined string; equals and hashCode compare both fields and handle nulls.
 */
package com.xiaomi.shop.request;

import android.text.TextUtils;

public final class ExtendedAuthToken {
	private static final String SP = ",";
	public final String authToken;
	public final String security;

	private ExtendedAuthToken(String authToken, String security) {
		this.authToken = authToken;
		this.security = security;
	}

	public static ExtendedAuthToken build(String authToken, String security) {
		return new ExtendedAuthToken(authToken, security);
	}

	/**
	 * Returns null for null or empty input, and whenever splitting on commas does not give exactly
	 * two parts: "a,b,c" gives three, and "a," gives one because split drops trailing empty
	 * strings.
	 */
	public static ExtendedAuthToken parse(String extendedAuthToken) {
		ExtendedAuthToken token = null;

		if (!TextUtils.isEmpty(extendedAuthToken)) {
			String[] pair = extendedAuthToken.split(SP);
			if (pair.length == 2) {
				token = new ExtendedAuthToken(pair[0], pair[1]);
			}

		}
		return token;
	}

	/**
	 * Round-trips through parse only when neither field contains a comma and security is neither
	 * null nor empty.
	 */
	public String toPlain() {
		return authToken + SP + security;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ExtendedAuthToken that = (ExtendedAuthToken) o;

		if (authToken != null ? !authToken.equals(that.authToken)
				: that.authToken != null)
			return false;
		if (security != null ? !security.equals(that.security)
				: that.security != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = authToken != null ? authToken.hashCode() : 0;
		result = 31 * result + (security != null ? security.hashCode() : 0);
		return result;
	}
}
