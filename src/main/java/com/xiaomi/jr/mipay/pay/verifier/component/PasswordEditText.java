/*
 * Configures ShortNumberEditText as a six-digit hidden field and narrows its input callback to a
 * single finished flag.
 */
package com.xiaomi.jr.mipay.pay.verifier.component;

import android.content.Context;
import android.util.AttributeSet;

import com.xiaomi.jr.norlatix.pay.verifier.component.ShortNumberEditText;

/**
 * The pay password cells: six hidden digits; the listener hears whether all are entered after
 * each change.
 */
public class PasswordEditText extends ShortNumberEditText {
    public static final int PASSWORD_LENGTH = 6;

    public interface PassInputListener {
        void onPassInput(boolean finished);
    }

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumberLength(PASSWORD_LENGTH);
        setNumberVisibility(false);
    }

    public void setPassInputListener(final PassInputListener listener) {
        setInputListener((text, count) -> {
            if (listener != null) {
                // True only when exactly six digits are in; a null listener still replaces any
                // earlier input listener but reports nothing.
                listener.onPassInput(count == PASSWORD_LENGTH);
            }
        });
    }

    public String getPassword() {
        return getNumbers();
    }

    public void clearPassword() {
        clearAll();
    }
}
