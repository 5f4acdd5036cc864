/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the register step that
 * sets the new account's password (8 to 16 characters, letters and digits) and then registers the
 * phone number with it through the login controller; a failure is shown under the field. */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.passport.R;
import com.xiaomi.passport.uicontroller.PhoneLoginController;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.v2.manager.ErrorInfo;
import com.xiaomi.passport.v2.utils.LoginUIController;

public class InputRegisterPasswordFragment extends BaseFragment {
    private String mPhone;
    private PhoneTokenRegisterParams mParams;
    private LoginUIController mController;
    private EditText mPassword;
    private TextView mNotice;

    public static InputRegisterPasswordFragment newInstance(String phone, PhoneTokenRegisterParams params,
                                                            Bundle arguments, OnLoginInterface onLoginInterface) {
        InputRegisterPasswordFragment f = new InputRegisterPasswordFragment();
        f.mPhone = phone;
        f.mParams = params;
        f.setArguments(arguments == null ? new Bundle() : new Bundle(arguments));
        f.setOnLoginInterface(onLoginInterface);
        return f;
    }

    /** The arguments of the reset-password register step after the account server's second check. */
    public static Bundle getResetPasswordExtras(String userId, String ticketToken, String serviceToken,
                                                String securityPh, String securitySlh, Bundle arguments) {
        Bundle extras = arguments == null ? new Bundle() : new Bundle(arguments);
        extras.putString("userId", userId);
        extras.putString("extra_ticket_token", ticketToken);
        extras.putString("serviceToken", serviceToken);
        extras.putString("security_ph", securityPh);
        extras.putString("security_slh", securitySlh);
        return extras;
    }

    @Override
    protected String getPageName() {
        return "InputRegisterPasswordFragment";
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.passport_account_set_password_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = new LoginUIController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.passport_input_reg_password, container, false);
        content.findViewById(R.id.btn_auto_generate_password).setVisibility(View.GONE);
        mNotice = (TextView) content.findViewById(R.id.ev_phone_notice);
        mNotice.setText(R.string.passport_account_set_password_prompt);
        mPassword = (EditText) content.findViewById(R.id.et_account_password);
        content.findViewById(R.id.btn_password_confirm).setOnClickListener(v -> register());
        return content;
    }

    private void register() {
        String password = mPassword.getText().toString();
        if (!SysHelper.checkPasswordPattern(password)) {
            mPassword.setError(getString(R.string.passport_error_illegal_pwd));
            return;
        }
        mController.registerAndLoginByPhone(PhoneTokenRegisterParams.copyFrom(mParams).password(password).build(),
                new PhoneLoginController.PhoneRegisterCallback() {
                    @Override
                    public void onRegisterSuccess(AccountInfo accountInfo) {
                        onLoginSuccess(accountInfo, true);
                    }

                    @Override
                    public void onRegisterReachLimit() {
                        mNotice.setText(ErrorInfo.ERROR_PHONE_REG_RESTRICTED.errorMessageId);
                    }

                    @Override
                    public void onTokenExpired() {
                        mNotice.setText(R.string.passport_identification_expired);
                    }

                    @Override
                    public void onRegisterFailed(PhoneLoginController.ErrorCode error, String reason) {
                        mNotice.setText(ErrorInfo.getMsgIdGivenErrorCode(error));
                    }
                });
    }

    @Override
    public void onDestroy() {
        mController.cancel();
        super.onDestroy();
    }
}
