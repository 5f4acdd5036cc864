/*
 * Runs a phone-number and SMS-code entry screen. It wires the number field, the region-code label,
 * the code field, an optional captcha area and a send-code view, and it checks the number and code
 * before subclasses use them. Subclasses do the sending through sendPhoneVCode and report back
 * through onVCodeSentSuccess or downloadCaptchaCodeAndRefreshViews. After a successful send, a
 * four-second "reading SMS" dialog and a resend countdown start, and an SMS receiver may fill the
 * code field. mCountryPhoneNumData is reassigned by the region label, the pre-fill and
 * getPhoneNumber. isCountDown keeps typing from re-enabling the send view while the countdown
 * runs. onPause and onDestroy tear down the receiver, the timers and the captcha task.
 */
package com.xiaomi.passport.v2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.passport.R;
import com.xiaomi.passport.task.DownloadCaptchaTask;
import com.xiaomi.passport.ui.SimpleDialogFragment;
import com.xiaomi.passport.utils.AccountSmsVerifyCodeReceiver;
import com.xiaomi.passport.utils.PhoneNumUtil;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public abstract class PhoneTicketBaseFragment extends PhoneLoginBaseFragment implements View.OnClickListener {

    /**
     * Passed to startActivityForResult by the region label's click and matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PHONE_REGION_ISO = 0;
    protected EditText mInputPhoneView;
    protected EditText mInputVCodeView;
    protected Button mLoginRegBtn;
    protected TextView mSendVCodeNoticeView;
    private TextView mPhoneIsoView;
    protected ImageView mClearInputView;
    private EditText mInputCaptchaCodeView;
    private View mCaptchaLayoutView;
    private ImageView mCaptchaIckView;
    /**
     * Second element of the last non-null captcha download result, passed to sendPhoneVCode along
     * with the typed captcha. It stays null until a captcha download delivers a result.
     */
    private String mCaptchaIck;

    protected CheckBox licenseView;
    protected TextView extraLicenseView;
    protected TextView mLoginPromptView;
    /**
     * When non-null at onViewCreated, its phone pre-fills the number field. While it is set,
     * getPhoneNumber returns the raw text without region checking. clearActivatorInfo resets it to
     * null.
     */
    protected ActivatorPhoneInfo mActivatorPhoneInfo;

    private AccountSmsVerifyCodeReceiver mSmsReceiver;
    private DownloadCaptchaTask mDownloadCaptchaTask;
    private PhoneNumUtil.CountryPhoneNumData mCountryPhoneNumData;
    private CountDownTimer mAutoReadSmsCountDownTimer;
    private CountDownTimer mSendVCodeCountDownTimer;
    /**
     * True from countDownGetVerifyCodeTime until that timer's onFinish runs. It only blocks
     * re-enabling the send view in afterTextChanged; it does not disable the view.
     */
    private boolean isCountDown = false;
    /**
     * Doubled before each countdown starts, so the countdowns last 60 s, 120 s, 240 s and so on.
     * Nothing in this class resets it, so the growth lasts for the fragment instance.
     */
    private long millisCountDownGetVerifyCode = 30000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Country data must be loaded before onViewCreated calls refreshPhoneISOView, which looks
        // entries up by ISO code.
        PhoneNumUtil.initializeCountryPhoneData(getActivity().getApplicationContext());
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        mPhoneIsoView = (TextView) rootView.findViewById(R.id.phone_region_iso);
        if (mPhoneIsoView != null) {
            mPhoneIsoView.setOnClickListener(this);
            // Null makes refreshPhoneISOView fall back to the default region, so the label always
            // shows a code.
            refreshPhoneISOView(null);
        }
        mInputPhoneView = (EditText) rootView.findViewById(R.id.input_phone_num);
        mInputVCodeView = (EditText) rootView.findViewById(R.id.ev_verify_code);
        // Unlike the region label and the captcha image, the number field, the code field, the
        // clear icon, the send view and the captcha area are used without null checks, so the
        // layout must contain them.
        mInputVCodeView.addTextChangedListener(mVcodeTextWatcher);
        mClearInputView = (ImageView) rootView.findViewById(R.id.clear_input_imv);
        mClearInputView.setOnClickListener(this);
        mSendVCodeNoticeView = (TextView) rootView.findViewById(R.id.send_vcode_notice);
        mSendVCodeNoticeView.setOnClickListener(this);
        mCaptchaLayoutView = rootView.findViewById(R.id.et_captcha_area);
        mInputCaptchaCodeView = (EditText) rootView.findViewById(R.id.et_captcha_code);
        mCaptchaIckView = (ImageView) rootView.findViewById(R.id.et_captcha_image);
        if (mCaptchaIckView != null) {
            mCaptchaIckView.setOnClickListener(this);
        }

        // Pre-filling before mTextWatcher is attached means the filled text does not run the
        // watcher. A pre-filled number containing "***" is therefore not wiped at once, and the
        // send view keeps the enabled state initLine1PhoneNum gave it.
        initLine1PhoneNum();
        mInputPhoneView.addTextChangedListener(mTextWatcher);
        // Focus only ever shows the clear icon here. Hiding it is left to the text watcher.
        mInputPhoneView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                String phoneText = mInputPhoneView.getText().toString();
                if (hasFocus && !TextUtils.isEmpty(phoneText)) {
                    mClearInputView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same button rule as the non-empty branch of afterTextChanged. With a license box present
        // but unchecked, the button stays enabled and only its background shows the disabled look.
        if (mLoginRegBtn != null) {
            if (TextUtils.isEmpty(mInputPhoneView.getText().toString())) {
                mLoginRegBtn.setEnabled(false);
            } else {
                if (licenseView != null) {
                    if (licenseView.isChecked()) {
                        mLoginRegBtn.setBackgroundResource(R.drawable.passport_selector_btn_ok);
                    } else {
                        mLoginRegBtn.setBackgroundResource(R.drawable.passport_selector_btn_disable);
                    }
                    mLoginRegBtn.setEnabled(true);
                } else {
                    mLoginRegBtn.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing or empty "country_iso" extra falls back to the default region in
        // refreshPhoneISOView.
        if (requestCode == REQUEST_CODE_PHONE_REGION_ISO && Activity.RESULT_OK == resultCode) {
            refreshPhoneISOView(data.getStringExtra("country_iso"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_region_iso:
                // setPackage limits resolution of this action to activities in the hosting app's
                // own package.
                Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_AREA_CODE");
                intent.putExtra("extra_show_skip_login", mOnSetupGuide);
                intent.setPackage(getActivity().getPackageName());
                startActivityForResult(intent, REQUEST_CODE_PHONE_REGION_ISO);
                break;
            case R.id.send_vcode_notice:
                onSendVCodeViewClicked();
                break;
            case R.id.et_captcha_image:
                downLoadCaptchaIck();
                break;
            case R.id.clear_input_imv:
                // Setting empty text runs mTextWatcher's empty branch, which hides the icon and
                // disables the button.
                mInputPhoneView.setText("");
                clearActivatorInfo();
                break;
        }
    }

    /**
     * getPhoneNumber shows its own error and returns null for an empty or invalid number. A
     * captcha is required only while the captcha area is visible. The code field is cleared and
     * focused before delegating, so it is empty and ready when the SMS listener checks it.
     */
    private void onSendVCodeViewClicked() {
        String phoneNumber = getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        String captcha = null;
        if (mCaptchaLayoutView.getVisibility() == View.VISIBLE) {
            captcha = mInputCaptchaCodeView.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                mInputCaptchaCodeView.requestFocus();
                mInputCaptchaCodeView.setError(getString(R.string.passport_error_empty_captcha_code));
                return;
            }
        }
        mInputVCodeView.setText(null);
        mInputVCodeView.requestFocus();
        sendPhoneVCode(phoneNumber, captcha, mCaptchaIck);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The receiver exists only after a successful send. It is dropped on pause, and onResume
        // does not register it again, so an SMS that arrives after a pause is not auto-filled.
        if (mSmsReceiver != null) {
            getActivity().unregisterReceiver(mSmsReceiver);
            mSmsReceiver = null;
        }
        // Cancelling also runs the timer's onFinish, which dismisses the "reading SMS" dialog.
        cancelCountDownAutoReadSmsTimer();
        SysHelper.displaySoftInputIfNeed(getActivity(), mInputPhoneView, false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mDownloadCaptchaTask != null) {
            mDownloadCaptchaTask.cancel(true);
            mDownloadCaptchaTask = null;
        }
        // This class never registers with EventBus itself. The isRegistered check makes the
        // unregister conditional.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The resend timer is stopped only here, so it keeps ticking through pauses. Its callbacks
        // guard with isAdded.
        cancelCountDownSendVCodeTimer();
        super.onDestroy();
    }

    /**
     * An empty or null iso becomes Locale.CHINA's country, "CN". The label shows "+" followed by
     * the country code, so data whose countryCode is "44" displays "+44".
     */
    private void refreshPhoneISOView(String iso) {
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.CHINA.getCountry();
        }
        mCountryPhoneNumData = PhoneNumUtil.getCounrtyPhoneDataFromIso(iso);
        if (mPhoneIsoView != null) {
            mPhoneIsoView.setText("+" + mCountryPhoneNumData.countryCode);
        }
    }

    /**
     * The only pre-fill source is mActivatorPhoneInfo. The region is derived from the number
     * itself, and nothing is filled if that region has no data.
     */
    private void initLine1PhoneNum() {
        String phoneNum = null;
        if (mActivatorPhoneInfo != null && !TextUtils.isEmpty(mActivatorPhoneInfo.phone)) {
            phoneNum = mActivatorPhoneInfo.phone;
            if (mSendVCodeNoticeView != null) {
                mSendVCodeNoticeView.setEnabled(true);
            }
        }
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        String countryISO = PhoneNumUtil.getCountryISOFromPhoneNum(phoneNum);
        mCountryPhoneNumData = PhoneNumUtil.getCounrtyPhoneDataFromIso(countryISO);
        if (mCountryPhoneNumData == null) {
            return;
        }
        if (phoneNum.startsWith("+")) {
            // Drops the "+" and the country code. For example, "+4420000000" with code "44" is cut
            // at index 3, leaving "20000000". A number without "+" is kept whole.
            phoneNum = phoneNum.substring(mCountryPhoneNumData.countryCode.length() + 1);
        }
        refreshPhoneISOView(countryISO);
        mInputPhoneView.setText(phoneNum);
        // Places the cursor after the last digit.
        mInputPhoneView.setSelection(phoneNum.length());
    }

    /**
     * Returns null after showing an error, in mErrorPhoneTips if present or else on the field. For
     * typed numbers, the region is derived from the text, not from the picker label, and
     * mCountryPhoneNumData is overwritten with it. checkNumber then produces the value returned.
     */
    protected String getPhoneNumber() {
        String phoneNum = mInputPhoneView.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            mInputPhoneView.requestFocus();
            if (mErrorPhoneTips != null) {
                mErrorPhoneTips.setText(getString(R.string.passport_error_empty_phone_num));
                mErrorPhoneTips.setVisibility(View.VISIBLE);
            } else {
                mInputPhoneView.setError(getString(R.string.passport_error_empty_phone_num));
            }
            return null;
        }
        if (mActivatorPhoneInfo == null) {
            String countryISO = PhoneNumUtil.getCountryISOFromPhoneNum(phoneNum);
            mCountryPhoneNumData = PhoneNumUtil.getCounrtyPhoneDataFromIso(countryISO);
            phoneNum = PhoneNumUtil.checkNumber(phoneNum, mCountryPhoneNumData);
        }
        // An empty result from checkNumber is reported as an invalid number rather than an empty
        // one.
        if (TextUtils.isEmpty(phoneNum)) {
            mInputPhoneView.requestFocus();
            if (mErrorPhoneTips != null) {
                mErrorPhoneTips.setText(getString(R.string.passport_error_invalid_phone_num));
                mErrorPhoneTips.setVisibility(View.VISIBLE);
            } else {
                mInputPhoneView.setError(getString(R.string.passport_error_invalid_phone_num));
            }
            return null;
        }

        return phoneNum;
    }

    /**
     * Returns the code text or null. On empty input, it focuses the field and shows an error the
     * same way getPhoneNumber does.
     */
    protected String getPhoneVCode() {
        String vCode = mInputVCodeView.getText().toString();
        if (TextUtils.isEmpty(vCode)) {
            // The end padding is widened to the send view's current width, which is 0 if that view
            // has not been laid out. Top and bottom padding are kept.
            int top = mInputVCodeView.getPaddingTop();
            int bottom = mInputVCodeView.getPaddingBottom();
            int width = mSendVCodeNoticeView.getWidth();
            mInputVCodeView.requestFocus();
            // Relative padding, which respects right-to-left layouts, exists from API 17. Older
            // versions use left/right padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mInputVCodeView
                        .setPaddingRelative(mInputVCodeView.getPaddingStart(), top, width, bottom);
            } else {
                mInputVCodeView.setPadding(mInputVCodeView.getPaddingLeft(), top, width, bottom);
            }
            if (mErrorOtherTips != null) {
                mErrorOtherTips.setText(getString(R.string.passport_error_empty_vcode));
                mErrorOtherTips.setVisibility(View.VISIBLE);
            } else {
                mInputVCodeView.setError(getString(R.string.passport_error_empty_vcode));
            }
            return null;
        }

        return vCode;
    }

    /**
     * Any edit to the code field hides and clears a visible mErrorOtherTips.
     */
    final TextWatcher mVcodeTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mErrorOtherTips != null && mErrorOtherTips.getVisibility() == View.VISIBLE) {
                mErrorOtherTips.setVisibility(View.INVISIBLE);
                mErrorOtherTips.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Keeps the clear icon, the login button and the send view in step with the number field.
     */
    final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mErrorPhoneTips != null && mErrorPhoneTips.getVisibility() == View.VISIBLE) {
                mErrorPhoneTips.setVisibility(View.INVISIBLE);
                mErrorPhoneTips.setText("");
            }
            // Any change that leaves "***" in the text wipes the field and the activator info. The
            // nested setText("") re-enters this watcher with empty text, which stops the recursion
            // and runs the empty branch.
            if (mInputPhoneView.getText().toString().contains("***")) {
                mClearInputView.setVisibility(View.GONE);
                mInputPhoneView.setText("");
                clearActivatorInfo();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                if (mClearInputView != null) {
                    mClearInputView.setVisibility(View.GONE);
                }
                if (mLoginRegBtn != null) {
                    mLoginRegBtn.setEnabled(false);
                }
                // Emptying the field disables the send view only while the field has focus, such
                // as during typing. Clearing it from code while unfocused leaves the send view as
                // it was.
                if (mInputPhoneView != null && mInputPhoneView.hasFocus()) {
                    if (mSendVCodeNoticeView != null) {
                        mSendVCodeNoticeView.setEnabled(false);
                    }
                }
            } else {
                if (mClearInputView != null) {
                    mClearInputView.setVisibility(View.VISIBLE);
                    // Rechecks the live field text, which can differ from s when the field was
                    // replaced during this change, for example by the "***" branch above.
                    if (TextUtils.isEmpty(mInputPhoneView.getText().toString())) {
                        mClearInputView.setVisibility(View.GONE);
                    }
                }
                if (mLoginRegBtn != null) {
                    if (licenseView != null) {
                        if (licenseView.isChecked()) {
                            mLoginRegBtn.setBackgroundResource(R.drawable.passport_selector_btn_ok);
                        } else {
                            mLoginRegBtn.setBackgroundResource(R.drawable
                                    .passport_selector_btn_disable);
                        }
                        mLoginRegBtn.setEnabled(true);
                    } else {
                        mLoginRegBtn.setEnabled(true);
                    }
                }
                // The send view is enabled only when the text has exactly 11 characters and no
                // countdown is running. For example, "1380000000" (10 characters) disables it.
                // Separators count toward the length.
                if (!(mInputPhoneView == null || mInputPhoneView.getText().toString().length() !=
                        11)) {
                    if (mSendVCodeNoticeView != null) {

                        if (!isCountDown) {
                            mSendVCodeNoticeView.setEnabled(true);
                        }

                    }
                } else {
                    if (mSendVCodeNoticeView != null) {
                        mSendVCodeNoticeView.setEnabled(false);
                    }
                }

            }
        }

    };

    /**
     * Shows a non-cancelable dialog and dismisses it when the 4000 ms timer finishes. Ticks do
     * nothing. The dialog reference lives only in the timer's closure.
     */
    private void countDownAutoReadSmsTimer() {
        final SimpleDialogFragment countDownProgressDialog = new SimpleDialogFragment
                .AlertDialogFragmentBuilder(2)
                .setMessage(getString(R.string.passport_trying_read_verify_code_sms))
                .setCancelable(false).create();
        countDownProgressDialog.showAllowingStateLoss(getFragmentManager(), "countDownProgressDialog");
        mAutoReadSmsCountDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Skips dismissal if the dialog is detached or its activity is finishing.
                if (countDownProgressDialog != null && countDownProgressDialog.getActivity() !=
                        null
                        && !countDownProgressDialog.getActivity().isFinishing()) {
                    countDownProgressDialog.dismissAllowingStateLoss();
                }
                mAutoReadSmsCountDownTimer = null;
            }
        };
        mAutoReadSmsCountDownTimer.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called directly to dismiss the dialog
     * as well.
     */
    private void cancelCountDownAutoReadSmsTimer() {
        if (mAutoReadSmsCountDownTimer != null) {
            mAutoReadSmsCountDownTimer.cancel();
            mAutoReadSmsCountDownTimer.onFinish();
            mAutoReadSmsCountDownTimer = null;
        }
    }

    /**
     * Disables the send view and doubles the duration first, so the first call counts down from
     * 60000 ms. Each tick shows whole seconds left by integer division, so 59999 ms shows "59s".
     * onFinish restores the send view with the re-get text.
     */
    protected void countDownGetVerifyCodeTime() {
        mSendVCodeNoticeView.setEnabled(false);
        isCountDown = true;
        millisCountDownGetVerifyCode *= 2;
        mSendVCodeCountDownTimer = new CountDownTimer(millisCountDownGetVerifyCode, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The timer outlives the view until onDestroy, so UI updates require the fragment
                // to still be added.
                if (mSendVCodeNoticeView != null && getActivity() != null && isAdded()) {
                    mSendVCodeNoticeView.setText(getString(R.string.passport_getting_verify_code)
                            + millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                mSendVCodeCountDownTimer = null;
                isCountDown = false;
                if (mSendVCodeNoticeView != null && getActivity() != null && isAdded()) {
                    mSendVCodeNoticeView.setText(getString(R.string.passport_re_get_verify_code));
                    mSendVCodeNoticeView.setEnabled(true);
                }
            }
        };
        mSendVCodeCountDownTimer.start();
    }


    /**
     * Running onFinish directly also resets isCountDown and the label, matching a natural finish.
     */
    private void cancelCountDownSendVCodeTimer() {
        if (mSendVCodeCountDownTimer != null) {
            mSendVCodeCountDownTimer.cancel();
            mSendVCodeCountDownTimer.onFinish();
            mSendVCodeCountDownTimer = null;
        }
    }

    /**
     * Any earlier receiver is unregistered before a new one is made, so at most one is registered
     * at a time.
     */
    protected void onVCodeSentSuccess() {
        countDownAutoReadSmsTimer();
        countDownGetVerifyCodeTime();
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        if (mSmsReceiver != null) {
            getActivity().unregisterReceiver(mSmsReceiver);
        }
        mSmsReceiver = new AccountSmsVerifyCodeReceiver(new SmsVerifyCodeListener());
        getActivity().registerReceiver(mSmsReceiver, filter);
    }

    /**
     * Making the captcha area visible makes onSendVCodeViewClicked require a captcha from then on.
     * The download runs on a shared executor. A null result leaves the previous image and
     * mCaptchaIck in place.
     */
    protected void downloadCaptchaCodeAndRefreshViews(String captchaUrl) {
        mCaptchaLayoutView.setVisibility(View.VISIBLE);
        mInputVCodeView.setText(null);
        mDownloadCaptchaTask = new DownloadCaptchaTask.Builder().setCaptchaUrl(captchaUrl)
                .setOnPostExecuteRunnable(new DownloadCaptchaTask.OnPostExecuteRunnable() {
                    @Override
                    public void run(Pair<Bitmap, String> captchaData) { // captchaData  first: bitmap, second: Ick
                        if (captchaData != null) {
                            mCaptchaIckView.setImageBitmap(captchaData.first);
                            mCaptchaIck = captchaData.second;
                        }
                    }
                }).build();
        mDownloadCaptchaTask.executeOnExecutor(XiaomiPassportExecutor.getSingleton());
    }

    /**
     * Fills the code only when the code field is still empty and the number is valid. Calling
     * getPhoneNumber can show a number error as a side effect. The auto-read dialog is closed
     * whether or not the code is used.
     */
    private class SmsVerifyCodeListener implements AccountSmsVerifyCodeReceiver.SmsVerifyCodeMessageListener {
        @Override
        public void onReceived(String sender, String verifyCode) {
            String vcode = mInputVCodeView.getText().toString();
            String phone = getPhoneNumber();
            if (TextUtils.isEmpty(vcode) && !TextUtils.isEmpty(phone)) {
                mInputVCodeView.setText(verifyCode);
                onReceivedSmsCode(verifyCode);
            }
            cancelCountDownAutoReadSmsTimer();
        }
    }

    /**
     * Shows the dialog right away. The message is HTML from a string formatted with accountName,
     * and the title area is a custom view filled from registerUserInfo.
     */
    protected void confirmIsYourAccount(String accountName, RegisterUserInfo registerUserInfo,
            int positiveStringRes, DialogInterface.OnClickListener positiveListener,
            int negitiveStringRes, DialogInterface.OnClickListener negitiveListener) {
        Activity activity = getActivity();
        View titleView = LayoutInflater.from(activity).inflate(R.layout.passport_account_title,
                null);
        initUserInfo(titleView, registerUserInfo);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.passport_recycle_account_prompt)
                .setView(titleView)
                .setMessage(Html.fromHtml(getString(R.string
                        .passport_confirm_recycle_account_msg, accountName)))
                .setPositiveButton(positiveStringRes, positiveListener)
                .setNegativeButton(negitiveStringRes, negitiveListener)
                .create()
                .show();
    }

    /**
     * A null view or null info leaves the title view unfilled. The display name falls back to
     * maskedUserId when userName is empty.
     */
    private void initUserInfo(View titleView, RegisterUserInfo registerUserInfo) {
        if(titleView == null || registerUserInfo == null) {
            return;
        }
        ImageView phoneIcon = (ImageView) titleView.findViewById(R.id.phone_icon);
        TextView phoneTitle = (TextView) titleView.findViewById(R.id.phone_title);
        TextView phoneSummary = (TextView) titleView.findViewById(R.id.phone_summary);
        String userName = !TextUtils.isEmpty(registerUserInfo.userName)
                ? registerUserInfo.userName : registerUserInfo.maskedUserId;
        phoneTitle.setText(getString(R.string.passport_registered_phone_user_name, userName));
        phoneSummary.setText(getString(R.string.passport_registered_phone_num,
                registerUserInfo.phone));

        downloadUserAvatarAndRefresh(phoneIcon, registerUserInfo.avatarAddress, getResources());
    }

    /**
     * The number and code fields are cleared only if activator info was present. Hiding the extra
     * license view and removing "activator_info" always happen, which needs the fragment's
     * arguments to be set.
     */
    @Override
    protected void clearActivatorInfo() {
        if (mActivatorPhoneInfo != null) {
            mActivatorPhoneInfo = null;
            if (mInputPhoneView != null) {
                mInputPhoneView.setText("");
            }
            if (mInputVCodeView != null) {
                mInputVCodeView.setText("");
            }
        }
        if (extraLicenseView != null) {
            extraLicenseView.setVisibility(View.GONE);
        }
        getArguments().remove("activator_info");
    }

    /**
     * Called after an SMS code has been put into an empty code field.
     */
    protected abstract void onReceivedSmsCode(String verifyCode);

    /**
     * Receives a number that getPhoneNumber has already accepted. captcha is null when no captcha
     * area is shown, and captchaIck is null until a download result sets it.
     */
    protected abstract void sendPhoneVCode(String phoneNumber, String captcha, String captchaIck);

    /**
     * Called when the captcha image is tapped.
     */
    protected abstract void downLoadCaptchaIck();
}
