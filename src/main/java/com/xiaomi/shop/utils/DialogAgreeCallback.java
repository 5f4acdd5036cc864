/*
 * Callback pair for a dialog's agree and disagree choices.
 */
package com.xiaomi.shop.utils;

/**
 * 弹窗的同意与不同意回调
 */

public interface DialogAgreeCallback {
	void onAgreeYes();
	void onAgreeNo();
}
