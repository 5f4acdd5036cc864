package com.xiaomi.shop2.Listener;

/**
 * A page that handles back itself; true when it did.
 */
public interface OnBackPressedListener {
    boolean onBackPressed();
}
