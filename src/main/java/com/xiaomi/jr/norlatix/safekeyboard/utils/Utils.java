/*
 * Helpers for the soft input method: one shows or hides it for a view, the other sets whether an
 * EditText opens it on focus.
 */
package com.xiaomi.jr.norlatix.safekeyboard.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.Method;

public class Utils {
    /**
     * hasFocus true asks to show the input method implicitly for the view; false hides it using
     * the view's window token.
     */
    public static void showSoftInputMethod(Context context, View view, boolean hasFocus) {
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)context.getSystemService((Context.INPUT_METHOD_SERVICE));
        if (hasFocus) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
        else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setShowSoftInputOnFocus(EditText editText, boolean showSoftInputOnFocus) {
        // Above Lollipop the public method is called directly; otherwise it is looked up by
        // reflection and invoked through PrivacyUtil, and any exception there is caught and
        // ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(showSoftInputOnFocus);
            return;
        }

        try {
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            PrivacyUtil.invoke(setShowSoftInputOnFocus, editText, showSoftInputOnFocus);
        }
        catch (Exception ignored) {
        }
    }
}
