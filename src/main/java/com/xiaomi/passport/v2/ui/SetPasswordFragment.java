/*
 * A set-password screen built on the registration password layout. It hides the auto-generate
 * button and relabels the confirm button and the notice. The eye icon toggles password visibility
 * through SysHelper. On confirm, the password must be non-empty and pass SysHelper's pattern
 * check. It is then handed to the hosting activity, which must implement SetPasswordInterface
 * because it is cast to it directly.
 */
package com.xiaomi.passport.v2.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.ui.PassportGroupEditText;
import com.xiaomi.passport.utils.SysHelper;

public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getActionBarTitle() {
        return R.string.passport_account_set_password_title;
    }


    /**
     * Callback the host activity implements. This screen always passes null for the second
     * argument.
     */
    public interface SetPasswordInterface {
        void onSetPassword(String password, String ck);
    }

    private static final String TAG = "SetPasswordFragment";

    private boolean mShowPassword = false;

    private PassportGroupEditText mPasswordView;
    private ImageView mShowPwdImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View content = inflater.inflate(R.layout.passport_input_reg_password, container, false);

        content.findViewById(R.id.btn_auto_generate_password).setVisibility(View.GONE);

        Button registerButton = (Button) content.findViewById(R.id.btn_password_confirm);
        registerButton.setText(R.string.passport_set);
        registerButton.setOnClickListener(this);

        TextView noticeView = (TextView) content.findViewById(R.id.ev_phone_notice);
        noticeView.setText(R.string.passport_account_set_password_prompt);

        mPasswordView = (PassportGroupEditText) content.findViewById(R.id.et_account_password);
        mPasswordView.setStyle(PassportGroupEditText.Style.SingleItem);
        mShowPwdImageView = (ImageView) content.findViewById(R.id.show_password_img);
        mShowPwdImageView.setOnClickListener(this);
        // Syncs the field and icon with the initial hidden state before the view is shown.
        refreshShowPwdState();

        return content;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: confirm submits, and the icon flips mShowPassword and reapplies
        // the visibility state.
        int id = v.getId();
        if (id == R.id.btn_password_confirm) {
            setPassword();
        } else if (id == R.id.show_password_img) {
            mShowPassword = !mShowPassword;
            refreshShowPwdState();
        }
    }

    private void refreshShowPwdState() {
        SysHelper.updateShowPasswordState(mPasswordView, mShowPwdImageView, mShowPassword, getResources());
    }

    /**
     * Returns null and sets an error on the field when the password is empty or fails the pattern
     * check. The empty check comes first, so its message wins for blank input.
     */
    private String getPassword() {
        String password = mPasswordView.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.passport_error_empty_pwd));
            return null;
        }

        if (!SysHelper.checkPasswordPattern(password)) {
            mPasswordView.setError(getString(R.string.passport_error_illegal_pwd));
            return null;
        }


        return password;
    }

    /**
     * A null from getPassword means an error is already shown, so nothing is sent. A valid
     * password goes to the activity with a null second argument.
     */
    private void setPassword() {
        String password = getPassword();
        if (TextUtils.isEmpty(password)) {
            return;
        }

        ((SetPasswordInterface) getActivity()).onSetPassword(password, null);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
