/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): its screen helpers,
 * called members only: showing or hiding a password, the password rule (8 to 16 characters,
 * letters and digits both), putting a login step in the login screen's place, the soft keyboard,
 * and an account's saved avatar (none is saved here). */
package com.xiaomi.passport.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;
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

    /** Puts the fragment in place of the activity's content; back returns to the step before when addToBackStack. */
    public static void replaceToFragment(Activity activity, Fragment fragment, boolean addToBackStack) {
        replaceToFragment(activity, fragment, addToBackStack, android.R.id.content);
    }

    public static void replaceToFragment(Activity activity, Fragment fragment, boolean addToBackStack, int containerId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.replace(containerId, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    public static void displaySoftInputIfNeed(Activity activity, EditText editText, boolean show) {
        if (activity == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static Bitmap getAvatarBitmap(Activity activity, String userId) {
        return null;
    }
}
