package com.xiaomi.shop2.widget.dialog;

import android.text.method.LinkMovementMethod;

/** The link movement method the dialogs' texts share, so their clickable spans receive taps. */
public class MyLinkMoveMethod extends LinkMovementMethod {
    private static MyLinkMoveMethod sInstance;

    public static MyLinkMoveMethod getInstance() {
        if (sInstance == null) {
            sInstance = new MyLinkMoveMethod();
        }
        return sInstance;
    }
}
