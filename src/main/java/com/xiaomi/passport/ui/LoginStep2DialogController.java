/*
 * Shows and manages a dialog that collects a second-step login code and submits it through
 * LoginUIController.loginBySteps2. The first showStep2Dialog call builds the dialog. A call while
 * it is still showing instead clears the code field and flags it as a wrong captcha. The positive
 * button combines the typed code and the trust-device checkbox with the step-one fields held in
 * step2LoginParams. The code field is looked up through the dialog window on every access, so
 * getStep2EditText and getStep2Code return null unless the dialog is showing.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.passport.R;
import com.xiaomi.passport.v2.utils.LoginUIController;
import com.xiaomi.passport.widget.AlertDialog;
import com.xiaomi.passport.widget.SpecialEditText;
import com.xiaomi.shop2.util.ToastUtil;

/**
 * Controller of step2 dialog
 */
public class LoginStep2DialogController {
    private static final String TAG = "CaptchaDialogController";

    private final LoginUIController.Step2LoginCallback step2Interface;
    private final Activity mActivity;
    LoginUIController loginUIController;

    private AlertDialog step2Dialog;
    public Step2LoginParams step2LoginParams;

    public LoginStep2DialogController(Activity activity, LoginUIController.Step2LoginCallback step2Interface, LoginUIController loginUIController, Step2LoginParams step2LoginParams) {
        this.loginUIController = loginUIController;
        this.mActivity = activity;
        this.step2Interface = step2Interface;
        this.step2LoginParams = step2LoginParams;
    }

    /**
     * True only once a dialog exists and is hidden, for example after cancel or dismiss(); false
     * before the first showStep2Dialog call.
     */
    public boolean shouldForceNewCaptcha() {
        return step2Dialog != null && !step2Dialog.isShowing();
    }

    public String getStep2Code() {
        EditText step2CodeView = getStep2EditText();
        return (step2CodeView != null) ? step2CodeView.getText().toString() : null;
    }

    public LoginUIController.Step2LoginCallback getStep2Interface() {
        return step2Interface;
    }

    /**
     * Does nothing if the dialog was never created; the instance is kept, so a later show reuses
     * the same field.
     */
    public void dismiss() {
        if (step2Dialog != null) {
            step2Dialog.dismiss();
        }
    }

    /**
     * 2次登录
     */
    public SpecialEditText getStep2EditText() {
        // Searches the window's decor view, so the result comes from the dialog currently on
        // screen, and null is returned while it is hidden.
        return (step2Dialog != null && step2Dialog.isShowing()) ?
                (SpecialEditText) step2Dialog.getWindow().getDecorView().findViewById(R.id.et_step2_vcode) :
                null;
    }


    protected void onErrorPassword() {
        goBackToStep1();
    }

    /**
     * onErrorUsername.
     */
    protected void onErrorUsername() {
        goBackToStep1();
    }

    private void goBackToStep1() {
        dismiss();
    }

    /**
     * 2次登录的dialog
     */
    public void showStep2Dialog() {
        // No dialog is built for a missing or finishing activity.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // A repeat call while showing is treated as a rejected code: the field is emptied, focused
        // and given an error, and no second dialog is opened.
        if (step2Dialog != null && step2Dialog.isShowing()) {
            SpecialEditText et_name = getStep2EditText();
            if (et_name != null) {
                et_name.requestFocus();
                et_name.setText("");
                et_name.setError(mActivity.getText(R.string.passport_wrong_captcha));
            }
        } else {
            View dialogContent = LayoutInflater.from(mActivity).inflate(R.layout.passport_step2_dialog_content, null);
            final CheckBox trustDeviceView = (CheckBox) dialogContent.findViewById(R.id.passport_trust_device);
            // Both buttons start with null listeners; the positive one gets its handler below,
            // after show() has returned the dialog.
            step2Dialog = new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.passport_shop_login_step2_title)
                    .setView(dialogContent)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();

            SpecialEditText step2CodeView = getStep2EditText();
            if (step2CodeView != null) {
                step2CodeView.requestFocus();
            }

            //手动为positive button设置listener，防止button点击导致dialog消失
            step2Dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps once the dialog is no longer showing, since the field lookup
                    // would fail.
                    if (getStep2EditText() == null) return;

                    String step2code = getStep2Code();
                    boolean trust = trustDeviceView.isChecked();

                    // Only the code and trust flag come from the dialog; the other values are
                    // copied from the params given to the constructor.
                    Step2LoginParams loginParams =new Step2LoginParams.Builder()
                            .setUserId(step2LoginParams.userId)
                            .setServiceId(step2LoginParams.serviceId)
                            .setMetaLoginData(step2LoginParams.metaLoginData)
                            .setStep1Token(step2LoginParams.step1Token)
                            .setStep2code(step2code)
                            .setTrust(trust)
                            .build();

                    // An empty code shows a toast and leaves the dialog open for another try; a
                    // non-empty one is sent with the callback passed to the constructor.
                    if (TextUtils.isEmpty(step2code)) {
                        ToastUtil.show(mActivity.getString(R.string.passport_error_empty_vcode));
                    } else {
                        loginUIController.loginBySteps2(loginParams, getStep2Interface());
                    }
                }
            });
        }
    }

}
