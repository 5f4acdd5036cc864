/*
 * Runs the phone-number registration screen: the user picks a region, enters a phone number and
 * SMS code, and must tick the license checkbox before the register or continue button is enabled.
 * A button click or an auto-received SMS code calls startRegister, which reads the phone and code
 * and starts a background verification task. If the phone may belong to an old account, a dialog
 * offers to register anew through the password page or to log in with the same ticket token.
 * Sending the SMS code runs a separate background task that turns each failure into an integer
 * result code. Each task is kept in a field, cancelled before it is replaced and cancelled on
 * destroy.
 */
package com.xiaomi.passport.v2.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.PhoneTicketLoginParams;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.data.SendPhoneTicketParams;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.SendVerifyCodeExceedLimitException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.R;
import com.xiaomi.passport.task.RegisterRelatedTask;
import com.xiaomi.passport.task.VerifyRegisterPhoneTask;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.ui.InputRegisterPasswordFragment;
import com.xiaomi.passport.utils.PhoneNumUtil;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;
import com.xiaomi.passport.v2.utils.UserLicenseUtils;

import java.io.IOException;
import java.util.Locale;

public class PhoneTicketRegisterFragment extends PhoneTicketBaseFragment implements View.OnClickListener {
    /**
     * Request code for the area-code picker; onActivityResult matches on it to read the chosen
     * country ISO.
     */
    private static final int REQUEST_CODE_USER_REGION = 16;
    /**
     * Serves both as the page name returned by getPageName and as the log tag.
     */
    private static final String TAG = "PhoneTicketRegisterFragment";

    private Button mRegisterBtn;
    private TextView mContinueBtn;
    private View mCountryAreaView;
    private TextView mUserRegionView;
    /**
     * Holds at most one verification task at a time; queryPhoneInfoByTicket cancels the old one
     * before starting a new one.
     */
    private VerifyRegisterPhoneTask mVerifyTicketTask;
    /**
     * Holds at most one send-code task at a time, with the same cancel-then-replace rule as the
     * verification task.
     */
    private RegisterRelatedTask mGetVerifyCodeTask;

    /**
     * Entries are copied into a new bundle, so later writes to the arguments, such as the region
     * key, go into that bundle and not into the caller's; a null bundle gives empty arguments.
     */
    public static PhoneTicketRegisterFragment newInstance(Bundle bundle, BaseFragment.OnLoginInterface onLoginInterface) {
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putAll(bundle);
        }
        PhoneTicketRegisterFragment fragment = new PhoneTicketRegisterFragment();
        fragment.setArguments(args);
        fragment.setOnLoginInterface(onLoginInterface);
        return fragment;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.passport_title_reg;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup-guide flag from the base class chooses between two layouts, and it also
        // decides below whether the continue button is shown.
        int layoutId = mOnSetupGuide ? R.layout.passport_miui_provision_phone_ticket_reg : R.layout.passport_phone_ticket_register;
        View view = inflater.inflate(layoutId, container, false);
        mCountryAreaView = view.findViewById(R.id.country_area);
        mCountryAreaView.setOnClickListener(this);
        mUserRegionView = view.findViewById(R.id.country_region);
        // Fills in the region name right away; an empty region falls back to China inside
        // refreshUserRegionByIso.
        refreshUserRegionByIso(mLocaleRegion);
        mRegisterBtn = view.findViewById(R.id.btn_register);
        // Null-checked so that a layout without this view id still inflates without a crash.
        if (mRegisterBtn != null) {
            mRegisterBtn.setOnClickListener(this);
        }
        mContinueBtn = view.findViewById(R.id.btn_continue);
        if (mContinueBtn != null) {
            mContinueBtn.setVisibility(mOnSetupGuide ? View.VISIBLE : View.GONE);
            mContinueBtn.setOnClickListener(this);
        }
        CheckBox checkBox = view.findViewById(R.id.license);
        // Both buttons follow the license checkbox, so neither can start registration while it is
        // unchecked.
        new UserLicenseUtils().initRegisterCheckBox(getActivity(), checkBox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mContinueBtn != null) {
                    mContinueBtn.setEnabled(isChecked);
                }
                if (mRegisterBtn != null) {
                    mRegisterBtn.setEnabled(isChecked);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_USER_REGION:
                if (Activity.RESULT_OK == resultCode) {
                    // Only a RESULT_OK result changes the region; the new value is stored in
                    // mLocaleRegion, so the send and verify tasks started later use it.
                    mLocaleRegion = data.getStringExtra("country_iso");
                    refreshUserRegionByIso(mLocaleRegion);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons take the same path, and the stat event is logged before any input is
        // checked.
        if (v == mRegisterBtn || v == mContinueBtn) {
            statPhoneRegisterCountEvent("click_check_verify_code_btn", false);
            startRegister();
        } else if (v == mCountryAreaView) {
            // The package is set so the picker intent resolves only inside the host app; the
            // skip-login extra follows the setup-guide flag.
            Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_AREA_CODE");
            intent.putExtra("extra_show_skip_login", mOnSetupGuide);
            intent.putExtra("show_country_code", false);
            intent.setPackage(getActivity().getPackageName());
            startActivityForResult(intent, REQUEST_CODE_USER_REGION);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onReceivedSmsCode(String code) {
        // startRegister does not take the code as an argument; it reads the phone and the code
        // again through the getters.
        startRegister();
    }

    @Override
    protected void sendPhoneVCode(String telephone, String captchaCode, String captchaIck) {
        startGetVerifyCodeTask(telephone, captchaCode, captchaIck);
    }

    @Override
    protected void downLoadCaptchaIck() {
        // The captcha is fetched from the registration captcha URL rather than a login one.
        downloadCaptchaCodeAndRefreshViews(XMPassport.URLs.URL_REG_GET_CAPTCHA_CODE);
    }

    @Override
    public void onDestroy() {
        // Both tasks are asked to cancel, with interruption allowed, and their references are
        // dropped before the base class tears down.
        if (mGetVerifyCodeTask != null) {
            mGetVerifyCodeTask.cancel(true);
            mGetVerifyCodeTask = null;
        }
        if (mVerifyTicketTask != null) {
            mVerifyTicketTask.cancel(true);
            mVerifyTicketTask = null;
        }
        super.onDestroy();
    }

    /**
     * Returns without showing anything when either the phone or the code is null or empty.
     */
    private void startRegister() {
        String phone = getPhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        String ticket = getPhoneVCode();
        if (TextUtils.isEmpty(ticket)) {
            return;
        }

        queryPhoneInfoByTicket(phone, ticket);
    }

    private void refreshUserRegionByIso(String locale) {
        // Example: a null or empty region becomes Locale.CHINA.getCountry(), which is "CN".
        if (TextUtils.isEmpty(locale)) {
            locale = Locale.CHINA.getCountry();
        }
        PhoneNumUtil.CountryPhoneNumData countryPhoneNumData = PhoneNumUtil.getCounrtyPhoneDataFromIso(locale);
        mUserRegionView.setText(countryPhoneNumData.countryName);
        Bundle args = getArguments();
        if (args != null) {
            // Storing the region in the arguments means fragments built from getArguments(), such
            // as the replacement register page and the password page, receive the same region.
            args.putString("extra_build_region_info", locale);
        }
    }

    public void startGetVerifyCodeTask(String telephone, String captchaCode, String captchaIck) {
        // A send still in flight is cancelled so that only the latest request is tracked.
        if (mGetVerifyCodeTask != null) {
            mGetVerifyCodeTask.cancel(true);
        }
        mGetVerifyCodeTask = new RegisterRelatedTask.Builder(getActivity())
                .setRegRelatedRunnable(new RegisterRelatedTask.RegisterRelatedRunnable() {
                    @Override
                    public int run() {
                        // Each exception type maps to its own code: 0 success, 1 IOException, 11
                        // access denied, 12 authentication failure, 2 invalid response, 7 need
                        // captcha, 9 send limit exceeded. How the task acts on each code is
                        // decided inside RegisterRelatedTask.
                        int result;
                        try {
                            // mLocaleRegion is read when run executes, not when the task is built,
                            // so a region changed in between is the one sent.
                            SendPhoneTicketParams params = new SendPhoneTicketParams.Builder()
                                    .phone(telephone)
                                    .captchaCode(captchaCode, captchaIck)
                                    .region(mLocaleRegion)
                                    .build();
                            XMPassport.sendPhoneRegTicket(params);
                            // 0 is set only when sendPhoneRegTicket returns normally; unchecked
                            // exceptions are not caught here and leave run.
                            result = 0;
                        } catch (IOException e) {
                            result = 1;
                            AccountLog.e(TAG, "GetVerifyCodeTask", e);
                        } catch (AccessDeniedException e) {
                            result = 11;
                            AccountLog.e(TAG, "GetVerifyCodeTask", e);
                        } catch (AuthenticationFailureException e) {
                            result = 12;
                            AccountLog.e(TAG, "GetVerifyCodeTask", e);
                        } catch (InvalidResponseException e) {
                            result = 2;
                            AccountLog.e(TAG, "GetVerifyCodeTask", e);
                        } catch (NeedCaptchaException e) {
                            AccountLog.e(TAG, "GetVerifyCodeTask", e);
                            result = 7;
                        } catch (SendVerifyCodeExceedLimitException e) {
                            AccountLog.e(TAG, "GetVerifyCodeTask", e);
                            result = 9;
                        }

                        // Every catch branch assigns result, so it always has a value at this
                        // point.
                        return result;
                    }
                })
                .setRegSuccessRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onVCodeSentSuccess();
                    }
                })
                .setNeedCaptchaRunnable(new Runnable() {
                    @Override
                    public void run() {
                        downLoadCaptchaIck();
                    }
                })
                .build();
        // Runs on the shared passport executor, the same one the verification task uses.
        mGetVerifyCodeTask.executeOnExecutor(XiaomiPassportExecutor.getSingleton());
    }

    public void queryPhoneInfoByTicket(String phone, String verifyCode) {
        if (mVerifyTicketTask != null) {
            mVerifyTicketTask.cancel(true);
        }
        // The SMS code entered by the user is passed on as the phone ticket; the builder also gets
        // the setup-guide flag and the caller package from the base class.
        mVerifyTicketTask = new VerifyRegisterPhoneTask.Builder(getActivity(), false, mOnSetupGuide, mCallerPackageName)
                .setRegPhoneNum(phone)
                .setPhoneTicket(verifyCode)
                .setOnLoginInterface(mOnLoginInterface)
                .setRegion(mLocaleRegion)
                .setOnClickChangePhoneListenerIfPhoneRestricted(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        statPhoneRegisterCountEvent("visit_downLink_reg_page", false);
                        statAddAccountCountEvent("switch_to_reg");
                        // Builds a fresh register page from the current arguments, which carry the
                        // region, and swaps it into the container that holds this fragment's view.
                        PhoneTicketRegisterFragment fragment = PhoneTicketRegisterFragment.newInstance(getArguments(), mOnLoginInterface);
                        SysHelper.replaceToFragment(getActivity(), fragment, true, ((ViewGroup) getView().getParent()).getId());
                    }
                })
                .setPossiblyRecycledPhoneRunnable(new VerifyRegisterPhoneTask.onVerifySuccessRunnable() {
                    @Override
                    public void run(RegisterUserInfo registerUserInfo) {
                        // Called with the server's user info when the phone may be recycled; it
                        // leads to the confirm dialog below.
                        confirmIsYourAccount(phone, registerUserInfo);
                    }
                })
                .build();
        mVerifyTicketTask.executeOnExecutor(XiaomiPassportExecutor.getSingleton());
    }

    private void confirmIsYourAccount(String phone, RegisterUserInfo registerUserInfo) {
        // Both dialog buttons reuse the ticketToken from the verification result: the "no" choice
        // goes on to register, and the "yes" choice logs in to the existing account.
        confirmIsYourAccount(phone, registerUserInfo, R.string.passport_reg_recycle_account_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                statPhoneRegisterCountEvent("recycled_page_click_reg_btn", false);
                // really to register
                PhoneTokenRegisterParams params = new PhoneTokenRegisterParams.Builder()
                        .phoneTicketToken(phone, registerUserInfo.ticketToken)
                        .build();
                // The password page receives the phone, the token params and the current
                // arguments, so the region and the other extras are carried along.
                InputRegisterPasswordFragment fragment = InputRegisterPasswordFragment.newInstance(phone, params, getArguments(), mOnLoginInterface);
                SysHelper.replaceToFragment(getActivity(), fragment, false);
            }
        }, R.string.passport_reg_recycle_account_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                statPhoneRegisterCountEvent("recycled_page_click_login_btn", false);
                // ignore register invalid, just login
                PhoneTicketLoginParams params = new PhoneTicketLoginParams.Builder()
                        .phoneTicketToken(phone, registerUserInfo.ticketToken)
                        .build();
                loginByPhone(params);
            }
        });
    }

}
