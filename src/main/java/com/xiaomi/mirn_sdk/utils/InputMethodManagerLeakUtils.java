/*
 * Reads three private fields of the input method service by reflection and sets to null each one
 * whose view belongs to the given context.
 */
package com.xiaomi.mirn_sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clears the views that InputMethodManager still holds from a finished activity.
 */
public class InputMethodManagerLeakUtils {

    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            // Each field is tried on its own: a field that is missing or blocked on this platform
            // throws and is skipped without affecting the other two.
            try {
                Field f = InputMethodManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object v = f.get(imm);
                // Compared by identity, so only views whose context is this exact object are
                // released.
                if (v instanceof View && ((View) v).getContext() == destContext) {
                    f.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
