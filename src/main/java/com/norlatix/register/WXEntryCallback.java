package com.norlatix.register;

/**
 * The WeChat pay / mini-program callback the cashier registers with WxEntryRegister.
 */
public interface WXEntryCallback {
}
