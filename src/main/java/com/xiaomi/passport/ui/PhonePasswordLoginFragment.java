/*
 * Runs the phone-number-and-password login screen and its ways into registration. onCreateView
 * binds the views. onViewCreated restores the last region and number and loads the country data
 * that checkLoginParamsAndStartLogin uses to check and normalize the number before
 * loginByPassword. The register button opens a dialog with four choices: uplink registration (SIM
 * activation for an inserted slot), downlink registration (PhoneTicketRegisterFragment) or email
 * registration. On the uplink path, an activation task stores the phone, hashed SIM id, vkey2 and
 * nonce in fields. Its success runnable hands those fields to verifyPhoneStatus, which opens one
 * of three fragments depending on the phone's status. Every task started on these paths is kept in
 * a list and cancelled in onDestroy.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.activate.ActivateManager;
import com.xiaomi.accountsdk.activate.CloudServiceFailureException;
import com.xiaomi.accountsdk.activate.OperationCancelledException;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.PassportExternal;
import com.xiaomi.passport.R;
import com.xiaomi.passport.RegisterType;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.task.RegisterRelatedTask;
import com.xiaomi.passport.task.VerifyRegisterPhoneTask;
import com.xiaomi.passport.utils.PhoneNumUtil;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;
import com.xiaomi.passport.v2.ui.PasswordLoginFragment;
import com.xiaomi.passport.v2.ui.PhoneTicketRegisterFragment;
import com.xiaomi.passport.v2.ui.ProbablyRecyclePhoneV2Fragment;
import com.xiaomi.passport.v2.ui.RegisteredNotRecycledPhoneLoginV2Fragment;
import com.xiaomi.passport.v2.utils.UserLicenseUtils;
import com.xiaomi.passport.widget.AlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A fragment based on {@link PasswordLoginBaseFragment}, add some specific features of phone pwd login,
 * like: "uplink register" and "downlink register" features.
 */
public class PhonePasswordLoginFragment extends PasswordLoginBaseFragment {
    /**
     * Log tag passed to AccountLog for activation errors.
     */
    private static final String TAG = "PhonePasswordLoginFragment";
    private TextView mRegPromptView;
    private TextView mRegSmsAlertView;
    private Button mRegButton;
    /**
     * Country numbering data for the selected region, set by refreshViewStateByISO. While it is
     * still null, checkLoginParamsAndStartLogin skips the number check.
     */
    private PhoneNumUtil.CountryPhoneNumData mCountryPhoneNumData;

    // used for activate related
    private int[] mSimIndices;
    /**
     * The four activation fields are written by the activation runnable on the worker thread. The
     * success runnable reads them and passes them on to verifyPhoneStatus.
     */
    private String mActivatePhoneNum;
    private String mActivateHashedSimId;
    private String mActivateVKey2;
    private String mActivateVKey2Nonce;

    /**
     * Holds every activation and verify task started here, so that clearRegisterPhoneRelatedTask
     * can cancel those still running when the fragment is destroyed.
     */
    private final List<RegisterRelatedTask> mRegPhoneRelatedTasks = new ArrayList<>();

    private TextView mLoginByOtherWaysView;
    private TextView mSkipLoginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // mOnSetupGuide picks the layout: the provision layout during setup, the plain phone login
        // layout otherwise.
        View v = inflater.inflate(mOnSetupGuide ? R.layout.passport_miui_provision_phone_password_login
                : R.layout.passport_phone_password_login,
                container, false);

        mLoginPromptView = (TextView) v.findViewById(R.id.login_prompt);
        mSkipLoginButton = (TextView) v.findViewById(R.id.btn_skip_login);
        // The skip button may be absent from a layout, hence the null check. When present, it
        // shows only during setup.
        if (mSkipLoginButton != null) {
            mSkipLoginButton.setVisibility(mOnSetupGuide ? View.VISIBLE : View.GONE);
            mSkipLoginButton.setOnClickListener(this);
        }
        // The account name field may be a PassportGroupEditText. Either way it is hidden, because
        // this screen takes input from the phone number area below.
        if (v.findViewById(R.id.et_account_name) instanceof PassportGroupEditText) {
            mAccountNameView = (PassportGroupEditText) v.findViewById(R.id.et_account_name);
        } else {
            mAccountNameView = (EditText) v.findViewById(R.id.et_account_name);
        }
        mAccountNameView.setVisibility(View.GONE);

        mPhoneAccountNameAreaView = v.findViewById(R.id.phone_account_name_area);
        mPhoneAccountNameAreaView.setVisibility(View.VISIBLE);
        mRegionIsoView = (TextView) v.findViewById(R.id.phone_region_iso);
        mRegionIsoView.setOnClickListener(this);
        mPhoneAccountNameView = (EditText) v.findViewById(R.id.input_phone_num);

        mAccountPwdView = (EditText) v.findViewById(R.id.et_account_password);

        mCaptchaCodeView = (EditText) v.findViewById(R.id.et_captcha_code);
        mCaptchaIckView = (ImageView) v.findViewById(R.id.et_captcha_image);
        mCaptchaIckView.setOnClickListener(this);
        mCaptchaLayoutView = v.findViewById(R.id.et_captcha_area);

        mShowPwdImageView = (ImageView) v.findViewById(R.id.show_password_img);
        mShowPwdImageView.setOnClickListener(this);
        // Applies the current show-password flag to the toggle image as soon as it is bound.
        updateShowPasswordState(mShowPassword);

        mLoginButton = (Button) v.findViewById(R.id.btn_login);
        mLoginButton.setOnClickListener(this);

        mLoginByOtherWaysView = (TextView) v.findViewById(R.id.login_by_other_ways);
        mLoginByOtherWaysView.setOnClickListener(this);

        mForgotPasswordView = (TextView) v.findViewById(R.id.forgot_pwd);
        mForgotPasswordView.setOnClickListener(this);

        mRegPromptView = (TextView) v.findViewById(R.id.reg_prompt);

        mRegSmsAlertView = (TextView) v.findViewById(R.id.reg_via_sms_alert);

        mRegButton = (Button) v.findViewById(R.id.btn_reg);
        mRegButton.setOnClickListener(this);

        CheckBox license = (CheckBox) v.findViewById(R.id.license);
        UserLicenseUtils userLicenseUtils = new UserLicenseUtils();
        // The three action buttons follow the license checkbox. They are enabled only while it is
        // checked.
        userLicenseUtils.initLoginCheckBox(getActivity(), license,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isLicensed) {
                        mLoginButton.setEnabled(isLicensed);
                        mLoginByOtherWaysView.setEnabled(isLicensed);
                        mRegButton.setEnabled(isLicensed);
                    }
                });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Country phone data must be initialized before refreshViewStateByISO looks up a region in
        // it.
        PhoneNumUtil.initializeCountryPhoneData(getActivity().getApplicationContext());
        String countryIso = getLastLoginCountryISO();
        String phoneNum = getLastLoginPhoneNum();
        // The saved region and number are restored only when both are non-empty. Otherwise
        // mLocaleRegion keeps whatever value it already had.
        if (!TextUtils.isEmpty(countryIso) && !TextUtils.isEmpty(phoneNum)) {
            mLocaleRegion = countryIso;
            mPhoneAccountNameView.setText(phoneNum);
            mPhoneAccountNameView.setSelection(phoneNum.length());
        }
        refreshViewStateByISO(mLocaleRegion);
    }

    @Override
    protected void updateAppConfig() {
        super.updateAppConfig();
        setupTextViewByAppConfig(mRegPromptView, AppConfigure.ConfigureId.REGISTER_PROMPT, false);

        // allowUplinkReg also refreshes mSimIndices as a side effect, so this call keeps the SIM
        // slots current whenever the app config is applied.
        if (allowUplinkReg()) {
            setupTextViewByAppConfig(mRegSmsAlertView, AppConfigure.ConfigureId.REGISTER_SMS_ALERT, true);

            // invisible register via sms alert view if already activated
            //noinspection ConstantConditions
            mOnLoginInterface.onCheckPhoneIsActivated(new PhoneActivatedResultRunnable() {
                @Override
                public void run(boolean phoneIsActivated) {
                    mRegSmsAlertView.setVisibility(phoneIsActivated ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            mRegSmsAlertView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4096 is the area-code picker started from onClick.
        if (requestCode == 4096 && Activity.RESULT_OK == resultCode) {
            // The area-code picker returns the chosen region under "country_iso". The region code
            // and the displayed country code are then refreshed from it.
            mLocaleRegion = data.getStringExtra("country_iso");
            refreshViewStateByISO(mLocaleRegion);
        }
    }

    @Override
    public void onClick(View view) {
        // The other-ways and register actions are both wrapped in blockingForCheckFindDevice.
        // Clicks on views not handled here fall through to the base class.
        if (view == mLoginByOtherWaysView) {
            statPasswordLoginCountEvent("phone_login_click_use_other_ways_btn");
            blockingForCheckFindDevice(new Runnable() {
                @Override
                public void run() {
                    loginByOtherWays();
                }
            });
        } else if (view == mRegButton) {
            statAddAccountCountEvent("switch_to_reg");
            blockingForCheckFindDevice(new Runnable() {
                @Override
                public void run() {
                    selectRegisterWays();
                }
            });
        } else if (view == mRegionIsoView) {
            // Opens the area-code picker inside this app's own package and tells it whether to
            // show skip-login. Its result comes back through onActivityResult with request code
            // 4096.
            Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_AREA_CODE");
            intent.putExtra("extra_show_skip_login", mOnSetupGuide);
            intent.setPackage(getActivity().getPackageName());
            startActivityForResult(intent, 4096);
        } else if (view == mSkipLoginButton) {
            blockingSkipLoginDialogForFindDevice();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending register tasks before the base teardown runs.
        clearRegisterPhoneRelatedTask();
        super.onDestroy();
    }

    private void loginByOtherWays() {
        // Switches to PasswordLoginFragment and hands over the same arguments and login interface,
        // so the login callback still reaches the same handler.
        PasswordLoginBaseFragment fragment = new PasswordLoginFragment();
        fragment.setArguments(getArguments());
        fragment.setOnLoginInterface(mOnLoginInterface);

        SysHelper.replaceToFragment(getActivity(), fragment, false);
    }

    @Override
    protected void checkLoginParamsAndStartLogin() {
        // Checks run in order: empty number, invalid number, empty password, then empty captcha
        // (only while the captcha area is visible). The first failure sets an error on its field
        // and returns without logging in.
        final String phoneAccountName = mPhoneAccountNameView.getText().toString();
        if (TextUtils.isEmpty(phoneAccountName)) {
            mPhoneAccountNameView.setError(getString(R.string.passport_error_empty_username));
            return;
        }
        String tmpNumber = phoneAccountName;

        // check first to determine whether the phone number is legal.
        if (mCountryPhoneNumData != null) {
            // try to get valid phone number first, which may return null.
            tmpNumber = PhoneNumUtil.checkNumber(tmpNumber, mCountryPhoneNumData);
            // checkNumber gives back the number to send, or an empty or null value when the number
            // is invalid for the selected country. The returned value, not the raw text, is what
            // gets submitted.
            if (TextUtils.isEmpty(tmpNumber)) {
                mPhoneAccountNameView.setError(getString(R.string.passport_error_invalid_phone_num));
                return;
            }
        }
        final String pwd = mAccountPwdView.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            mAccountPwdView.setError(getString(R.string.passport_error_empty_pwd));
            return;
        }
        String tmpCaptchaCode = null;
        if (mCaptchaLayoutView.getVisibility() == View.VISIBLE) {
            tmpCaptchaCode = mCaptchaCodeView.getText().toString();
            if (TextUtils.isEmpty(tmpCaptchaCode)) {
                mCaptchaCodeView.setError(getString(R.string.passport_error_empty_captcha_code));
                return;
            }
        }

        // Final copies so the anonymous Runnable can capture the normalized number and the
        // optional captcha, which is null when no captcha was shown.
        final String phoneAccountName2 = tmpNumber;
        final String captchaCode = tmpCaptchaCode;
        blockingForCheckFindDevice(new Runnable() {
            @Override
            public void run() {
                loginByPassword(phoneAccountName2, pwd, captchaCode, mIck, mServiceId);
            }
        });
    }

    /**
     * Falls back twice. An empty ISO becomes Locale.CHINA's country ("CN"), and an ISO with no
     * data also loads CN data. So an empty mLocaleRegion shows "+" followed by CN's country code,
     * and mCountryPhoneNumData is never left null here.
     */
    private void refreshViewStateByISO(String regionISO) {
        if (TextUtils.isEmpty(regionISO)) {
            regionISO = Locale.CHINA.getCountry();
        }
        mCountryPhoneNumData = PhoneNumUtil.getCounrtyPhoneDataFromIso(regionISO);
        if (mCountryPhoneNumData == null) {
            mCountryPhoneNumData = PhoneNumUtil.getCounrtyPhoneDataFromIso(Locale.CHINA.getCountry());
        }

        mRegionIsoView.setText("+" + mCountryPhoneNumData.countryCode);
    }

    @Override
    protected String getPageName() {
        return "PhonePasswordLoginFragment";
    }

    private void selectRegisterWays() {
        // The dialog has four buttons whose visibility and labels depend on whether uplink
        // registration is allowed and on how many SIMs were found.
        final AlertDialog dialog;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.passport_reg_by_other_ways_dialog, null);
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.passport_select_reg_ways_title)
                .setView(view)
                .create();

        Button upLink1 = (Button) view.findViewById(R.id.reg_by_slot1);
        Button upLink2 = (Button) view.findViewById(R.id.reg_by_slot2);
        Button downLink = (Button) view.findViewById(R.id.reg_by_other_phone);

        // Three layouts are possible. With no uplink, only downlink and email are shown. With one
        // SIM, upLink1 alone activates mSimIndices[0]. With two SIMs in slots 0 and 1 (mSimIndices
        // = {0, 1}), upLink1 activates slot 0 and upLink2 activates slot 1.
        if (!allowUplinkReg()) {
            upLink1.setVisibility(View.GONE);
            upLink2.setVisibility(View.GONE);
            downLink.setText(R.string.passport_downlink_reg);
        } else if (mSimIndices != null && mSimIndices.length == 1) {
            upLink1.setText(R.string.passport_uplink_reg);
            upLink2.setVisibility(View.GONE);
            setupTextViewByAppConfig(upLink1, AppConfigure.ConfigureId.UP_LINK_REGISTER_BUTTON, true);
        } else if (mSimIndices != null && mSimIndices.length == 2) {
            setupTextViewByAppConfig(upLink1, AppConfigure.ConfigureId.UP_LINK_SLOT1_REGISTER_BUTTON, true);
            setupTextViewByAppConfig(upLink2, AppConfigure.ConfigureId.UP_LINK_SLOT2_REGISTER_BUTTON, true);
        } else {    // should not happen!
            // Reached when uplink is allowed but the SIM index array has neither one nor two
            // entries, for example zero inserted SIMs. The dialog is never shown in that case.
            throw new IllegalStateException("this should not happen!");
        }

        // Both listeners read mSimIndices at click time. upLink2 is hidden in the single-SIM case,
        // so index 1 is only read when two SIMs were found.
        upLink1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivateThenCreateAccount(mSimIndices[0]);
                dialog.dismiss();
            }
        });
        upLink2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivateThenCreateAccount(mSimIndices[1]);
                dialog.dismiss();
            }
        });

        // The downlink label comes from the app config.
        setupTextViewByAppConfig(downLink, AppConfigure.ConfigureId.DOWN_LINK_REGISTER_BUTTON, true);
        downLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statPhoneRegisterCountEvent("click_downLink_reg_btn", false);
                onDownLinkPhoneRegister();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.reg_by_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmailRegister();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void onEmailRegister() {
        statEmailRegisterCountEvent("visit_email_reg_page");

        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
        intent.putExtras(getArguments());
        intent.putExtra("register_type_index", RegisterType.EMAIL_REG.ordinal());
        intent.setPackage(getActivity().getPackageName());
        // Request code 16 marks the email registration screen's result. The register type is
        // passed as the ordinal of RegisterType.EMAIL_REG.
        startActivityForResult(intent, 16);
    }

    private void onDownLinkPhoneRegister() {
        statPhoneRegisterCountEvent("visit_downLink_reg_page", false);

        // Replaces this fragment with the ticket-based registration flow and keeps the same
        // arguments and login callback.
        PhoneTicketRegisterFragment fragment =
                PhoneTicketRegisterFragment.newInstance(getArguments(), mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), fragment, false);
    }

    private boolean useUpLinkRegister() {
        // Uplink is used only when a passport interface is installed and it says yes. A
        // "has_sim_card" or "no_sim_card" stat is recorded on every call.
        boolean returnValue = PassportExternal.getPassportInterface() != null
                && PassportExternal.getPassportInterface().useUplinkRegister();
        statPhoneRegisterCountEvent(returnValue ? "has_sim_card" : "no_sim_card", returnValue);
        return returnValue;
    }

    private boolean allowUplinkReg() {
        // mSimIndices is refreshed before the checks. Because && short-circuits, useUpLinkRegister
        // and its stat run only when the config allows the uplink button, and a null index array
        // makes the result false.
        mSimIndices = initSimIndices();
        return getConfigureDisplay(AppConfigure.ConfigureId.UP_LINK_REGISTER_BUTTON, true)
                && useUpLinkRegister()
                && mOnLoginInterface != null
                && mSimIndices != null;
    }


    /**
     * Returns null when no passport interface is set. Otherwise it builds an array sized by
     * getSimCount and fills it with the numbers of inserted slots in ascending order. For example,
     * with 2 slots and only slot 1 inserted, the result is {1}.
     */
    private int[] initSimIndices() {
        if (PassportExternal.getPassportInterface() == null) {
            return null;
        }

        int numSim = PassportExternal.getPassportInterface().getSimCount();
        int slotCount = PassportExternal.getPassportInterface().getSlotCount();
        int[] tmpSimIndices = new int[numSim];
        int i = 0;
        for (int n = 0; n < slotCount; n++) {
            boolean isInserted = PassportExternal.getPassportInterface().isSimInserted(n);
            if (isInserted) {
                tmpSimIndices[i++] = n;
            }
        }

        return tmpSimIndices;
    }

    private void startActivateThenCreateAccount(final int simIndex) {
        // Builds and starts a tracked task. The activation runnable below runs on the executor and
        // returns an int code. The success runnable then verifies the phone, and the failure
        // runnable shows a dialog offering downlink registration.
        statPhoneRegisterCountEvent("click_upLink_reg_btn", true);

        final Context appContext = getActivity().getApplicationContext();
        RegisterRelatedTask task = new RegisterRelatedTask.Builder(getActivity())
                .setProgressDialogMessage(getString(R.string.passport_activing_account))
                .setRegRelatedRunnable(new RegisterRelatedTask.RegisterRelatedRunnable() {
                    @Override
                    public int run() {
                        // Starts at 1, which stays the result when activation throws IOException.
                        int errorCode = 1;
                        // result used for cloud service failures other than the mapped ones
                        int cloudFailureCode = 12;
                        Bundle accountActivateResultBundle;
                        // The activation call blocks, so it runs inside the task's runnable. Its
                        // result is awaited for up to 60 * 1000 ms, that is 60 seconds.
                        ActivateManager.ActivateManagerFuture<Bundle> future =
                                ActivateManager.get(appContext)
                                        .blockingActivateSim(simIndex, 2, null, false, null, 32);
                        try {
                            accountActivateResultBundle = future.getResult(60 * 1000L, TimeUnit.MILLISECONDS);
                            // A null activation bundle gives 12, and vkey2 is not requested.
                            if (accountActivateResultBundle == null) {
                                errorCode = 12;
                            } else {
                                statPhoneRegisterCountEvent("upLink_activate_success", true);
                                cloudFailureCode = 12;

                                // save activate info (phone & token) for token based register
                                mActivatePhoneNum = accountActivateResultBundle.getString("activate_phone");
                                mActivateHashedSimId =
                                        accountActivateResultBundle.getString("activate_hashed_sim_id");

                                // get vkey
                                ActivateManager.ActivateManagerFuture<Bundle> vKey2FutureResult =
                                        ActivateManager.get(appContext).getVKey2Nonce(simIndex);
                                Bundle vKey2Bundle = vKey2FutureResult.getResult();
                                if (vKey2Bundle != null) {
                                    mActivateVKey2 = vKey2Bundle.getString("vkey2");
                                    mActivateVKey2Nonce = vKey2Bundle.getString("vkey2_nonce");
                                }

                                // Code 0 is returned only when both vkey2 and its nonce are
                                // non-empty. A missing vkey2 bundle or a blank value gives 12.
                                if (TextUtils.isEmpty(mActivateVKey2) || TextUtils.isEmpty(mActivateVKey2Nonce)) {
                                    AccountLog.e(TAG, "empty vKey2 or nonce value");
                                    errorCode = 12;
                                } else {
                                    errorCode = 0;
                                }
                            }
                        } catch (IOException e) {
                            AccountLog.e(TAG, "activate error", e);
                        } catch (CloudServiceFailureException e) {
                            AccountLog.e(TAG, "activate error", e);

                            // Cloud failure codes are mapped as follows: 3 stays 3, 11 becomes 6,
                            // and any other code becomes cloudFailureCode, which is 12.
                            switch (e.getErrorCode()) {
                                case 3:
                                    errorCode = 3;
                                    break;
                                case 11:
                                    errorCode = 6;
                                    break;
                                default:    // some other error code
                                    errorCode = cloudFailureCode;
                                    break;
                            }
                        } catch (OperationCancelledException e) {
                            AccountLog.e(TAG, "activate error", e);
                            // Cancellation is reported as 12.
                            errorCode = 12;
                        }

                        return errorCode;
                    }
                })
                .setRegSuccessRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the fields stored by the activation runnable and uses them for the
                        // phone status check.
                        verifyPhoneStatus(mActivatePhoneNum, mActivateHashedSimId,
                                mActivateVKey2, mActivateVKey2Nonce);
                    }
                })
                .setRegisterFailedRunnable(new RegisterRelatedTask.RegisterFailedRunnable() {
                    @Override
                    public void run(String regFailedErrInfo) {
                        // Shows the failure text with a single neutral button that switches to
                        // downlink registration.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.passport_reg_failed)
                                .setMessage(regFailedErrInfo)
                                .setNeutralButton(R.string.passport_reg_btn_using_other_phone, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onDownLinkPhoneRegister();
                                    }
                                })
                                .create()
                                .show();
                    }
                })
                .build();

        // Starts on the shared passport executor and registers the task so onDestroy can cancel
        // it.
        task.executeOnExecutor(XiaomiPassportExecutor.getSingleton());
        addRegisterPhoneRelatedTask(task);
    }

    /**
     * Verifies the activated phone with its hashed SIM id and vkey2/nonce. Depending on the
     * phone's state, the task runs one of three runnables: not registered, possibly recycled, or
     * registered and not recycled. If the phone is restricted, the change-phone button leads to
     * downlink registration.
     */
    private void verifyPhoneStatus(final String regPhone, final String hashedSimId,
            final String vKey2, final String vKey2Nonce) {

        VerifyRegisterPhoneTask task = new VerifyRegisterPhoneTask.Builder(getActivity(),
                true, mOnSetupGuide, mCallerPackageName)
                .setRegPhoneNum(regPhone)
                .setHashedSimId(hashedSimId)
                .setVKey2(vKey2)
                .setVKey2Nonce(vKey2Nonce)
                .setOnLoginInterface(mOnLoginInterface)
                .setOnClickChangePhoneListenerIfPhoneRestricted(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDownLinkPhoneRegister();
                    }
                })
                .setNotRegisteredPhoneRunnable(new VerifyRegisterPhoneTask.onVerifySuccessRunnable() {
                    @Override
                    public void run(RegisterUserInfo returnRegisterUserInfo) {
                        // the phone is not registered yet, so it can be used for register

                        PhoneTokenRegisterParams registerParams =
                                new PhoneTokenRegisterParams.Builder()
                                        .phoneTicketToken(regPhone, returnRegisterUserInfo.ticketToken)
                                        .build();
                        InputRegisterPasswordFragment fragment =
                                InputRegisterPasswordFragment.newInstance(returnRegisterUserInfo.phone,
                                        registerParams, getArguments(), mOnLoginInterface);
                        SysHelper.replaceToFragment(getActivity(), fragment, false);
                    }
                })
                .setPossiblyRecycledPhoneRunnable(new VerifyRegisterPhoneTask.onVerifySuccessRunnable() {
                    @Override
                    public void run(RegisterUserInfo returnRegisterUserInfo) {
                        // the phone is registered but possibly recycled

                        ProbablyRecyclePhoneV2Fragment fragment =
                                ProbablyRecyclePhoneV2Fragment.newInputPhoneInstance(regPhone, returnRegisterUserInfo, null,
                                        getArguments(), mOnLoginInterface);
                        SysHelper.replaceToFragment(getActivity(), fragment, false);
                    }
                })
                .setRegisteredNotRecycledPhoneRunnable(new VerifyRegisterPhoneTask.onVerifySuccessRunnable() {
                    @Override
                    public void run(RegisterUserInfo returnRegisterUserInfo) {
                        // the phone is registered and not recycled, so log in with it

                        RegisteredNotRecycledPhoneLoginV2Fragment fragment =
                                RegisteredNotRecycledPhoneLoginV2Fragment.newInstance(regPhone, returnRegisterUserInfo,
                                        null, true, getArguments(), mOnLoginInterface);
                        SysHelper.replaceToFragment(getActivity(), fragment, false);
                    }
                }).build();
        task.executeOnExecutor(XiaomiPassportExecutor.getSingleton());
        // The verify task is stored in the same list as the activation task, so it is cancelled in
        // onDestroy too.
        addRegisterPhoneRelatedTask(task);
    }

    /**
     * Null tasks are ignored, so the list holds only real tasks.
     */
    private void addRegisterPhoneRelatedTask(RegisterRelatedTask task) {
        if (task != null) {
            mRegPhoneRelatedTasks.add(task);
        }
    }

    /**
     * Calls cancel(true) on every task that has not finished, which may interrupt its running
     * work. It then empties the list, whatever state the tasks were in.
     */
    private void clearRegisterPhoneRelatedTask() {
        for (AsyncTask task : mRegPhoneRelatedTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }

        mRegPhoneRelatedTasks.clear();
    }

}
