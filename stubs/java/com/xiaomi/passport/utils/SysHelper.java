/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): its screen helpers,
 * called members only: showing or hiding a password, and the password rule (8 to 16 characters,
 * letters and digits both). */
package com.xiaomi.passport.utils;

import android.content.res.Resources;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

public class SysHelper {

    public static void updateShowPasswordState(EditText passwordView, ImageView toggle, boolean show, Resources res) {
        int selection = passwordView.getSelectionEnd();
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT
                | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (selection >= 0) {
            passwordView.setSelection(Math.min(selection, passwordView.length()));
        }
        toggle.setSelected(show);
    }

    public static boolean checkPasswordPattern(String password) {
        return password != null && password.length() >= 8 && password.length() <= 16
                && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }
}
