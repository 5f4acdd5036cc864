/*
 * Shows the verification code page for one activator phone and logs in with the code the user
 * types. newInstance stores the phone info in the arguments, onCreate reads it back, and
 * onCreateView shows the number in the SMS prompt and starts the resend countdown. Tapping verify
 * builds a phone ticket login from the phone info and the code and hands it to loginByPhone.
 * Tapping the notice requests a new code for the same phone through sendPhoneVerifyCode.
 */
package com.xiaomi.passport.v2.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.PhoneTicketLoginParams;
import com.xiaomi.accountsdk.account.data.SendPhoneTicketParams;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.BaseFragment;

public class InputActivatorPhoneVCodeFragment extends PhoneLoginBaseFragment
        implements View.OnClickListener {
    private static final String TAG = "InputActivatorPhoneVCode";
    private static final String KEY_ACTIVATOR_PHONE_INFO = "activator_phone_info";

    private ActivatorPhoneInfo mActivatorPhoneInfo;

    private EditText mInputVCodeView;
    private TextView mSendVCodeNoticeView;

    /**
     * The extras are copied first and the phone info is put afterwards, so an entry with the same
     * key in extra is replaced.
     */
    public static InputActivatorPhoneVCodeFragment newInstance(
            ActivatorPhoneInfo activatorPhoneInfo, Bundle extra, BaseFragment.OnLoginInterface loginInterface) {
        Bundle bundle = new Bundle();
        if (extra != null) {
            bundle.putAll(extra);
        }
        bundle.putParcelable(KEY_ACTIVATOR_PHONE_INFO, activatorPhoneInfo);
        InputActivatorPhoneVCodeFragment fragment = new InputActivatorPhoneVCodeFragment();
        fragment.setArguments(bundle);
        fragment.setOnLoginInterface(loginInterface);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the arguments set by newInstance. This must run before onCreateView, which
        // reads mActivatorPhoneInfo.phone for the prompt.
        mActivatorPhoneInfo = getArguments().getParcelable(KEY_ACTIVATOR_PHONE_INFO);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.passport_input_phone_vcode, container, false);

        TextView smsSendNotice = (TextView) rootView.findViewById(R.id.sms_send_notice);
        smsSendNotice.setText(String.format(getString(R.string.passport_vcode_sms_send_prompt), mActivatorPhoneInfo.phone));

        mInputVCodeView = (EditText) rootView.findViewById(R.id.ev_verify_code);
        mSendVCodeNoticeView = (TextView) rootView.findViewById(R.id.get_vcode_notice);
        mSendVCodeNoticeView.setOnClickListener(this);

        Button mVerifyBtn = (Button)rootView.findViewById(R.id.btn_verify);
        mVerifyBtn.setText(R.string.passport_login);
        mVerifyBtn.setOnClickListener(this);

        CheckBox mCheckBox = (CheckBox)rootView.findViewById(R.id.trust_device);
        // The trust-device option is hidden on this page.
        mCheckBox.setVisibility(View.GONE);

        // The resend countdown on the notice starts as soon as the view is built.
        countDownGetVerifyCodeTime(mSendVCodeNoticeView);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_verify) {
            startLogin();
        } else if (id == R.id.get_vcode_notice) {
            sendVerifyCode();
        }
    }

    private void startLogin() {
        String vCode = getVerifyCode();
        // An empty code stops here; getVerifyCode has already put the error on the input.
        if (TextUtils.isEmpty(vCode)) {
            return;
        }
        PhoneTicketLoginParams params = new PhoneTicketLoginParams.Builder()
                .activatorPhoneTicket(mActivatorPhoneInfo, vCode).build();
        loginByPhone(params);
    }

    // Returns the entered code, or shows an error on the input and returns null when it is empty
    private String getVerifyCode() {
        String code = mInputVCodeView.getText().toString();
        if (TextUtils.isEmpty(code)) {
            // The end padding is set to the notice's current width, keeping text and the error
            // marker clear of that area. The relative setter is used from API 17 on so that the
            // end side follows the layout direction.
            int paddingTop = mInputVCodeView.getPaddingTop();
            int paddingBottom = mInputVCodeView.getPaddingBottom();
            int paddingEnd = mSendVCodeNoticeView.getWidth();
            mInputVCodeView.requestFocus();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mInputVCodeView.setPaddingRelative(mInputVCodeView.getPaddingStart(), paddingTop, paddingEnd, paddingBottom);
            } else {
                mInputVCodeView.setPadding(mInputVCodeView.getPaddingLeft(), paddingTop, paddingEnd, paddingBottom);
            }

            mInputVCodeView.setError(getString(R.string.passport_error_empty_vcode));
            return null;
        }
        return code;
    }

    private void sendVerifyCode() {
        SendPhoneTicketParams params = new SendPhoneTicketParams.Builder()
                .phoneHashActivatorToken(mActivatorPhoneInfo).serviceId(mServiceId).build();
        sendPhoneVerifyCode(params, mSendVCodeNoticeView);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
