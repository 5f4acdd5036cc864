package com.xiaomi.jr.mipay.codepay.validate;

/**
 * What the confirm page's footer shows: the password cells, a confirm button, or progress while
 * the trade is sent.
 */
public enum FooterViewType {
    PASSWORD,
    BUTTON,
    LOADING
}
