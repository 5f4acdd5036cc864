/*
 * Base for a payment request: subclasses supply its parameters and endpoint URL, and processResult
 * returns results unchanged unless overridden.
 */
package com.xiaomi.shop.pay.ui;

import android.app.Activity;

import java.util.HashMap;

public abstract class AbsBankgo {
	public abstract HashMap<String, String> getParams();

	public abstract String getUrl();

	public String processResult(String result) {
		return result;
	}

	public final void execute(Activity activity) {

	}
}
