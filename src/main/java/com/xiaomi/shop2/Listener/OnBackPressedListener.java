package com.xiaomi.shop2.Listener;

/** A page that may handle the back key before its activity does. */
public interface OnBackPressedListener {
    /** Returns true when the back key was handled here. */
    boolean onBackPressed();
}
