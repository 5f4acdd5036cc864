/*
 * Base for password login screens. It reads launch arguments, pre-fills the last account name from
 * shared preferences, checks the account, password and captcha fields, and passes a
 * PasswordLoginParams to a LoginUIController. The controller's callback decides what happens next:
 * success goes to onLoginSuccess and saves the account, a step-2 result opens a dialog run by
 * LoginStep2DialogController, a captcha request downloads an image on a background executor, and a
 * failure shows inline text, a dialog, or a forgot-password prompt. Text watchers keep the clear
 * button, the error tips and the login button in line with the inputs. An SMS receiver lives only
 * between onResume and onPause, and onDestroy cancels pending login, captcha and keyboard work.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.passport.R;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.data.SNSBindParameter;
import com.xiaomi.passport.task.DownloadCaptchaTask;
import com.xiaomi.passport.utils.AccountSmsVerifyCodeReceiver;
import com.xiaomi.passport.utils.PassportStatHelper;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.utils.SystemBarTintManager;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;
import com.xiaomi.passport.v2.ui.PhoneTicketLoginFragment;
import com.xiaomi.passport.v2.utils.LoginUIController;
import com.xiaomi.passport.widget.AlertDialog;
import com.xiaomi.passport.widget.PassportSmsVerifyCodeMessageListener;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Abstract, so a subclass supplies the layout and assigns the protected view fields; onViewCreated
 * skips any that are still null. onClick compares the clicked view against those fields, so any
 * view wired to this listener is handled there.
 */
public abstract class PasswordLoginBaseFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LoginBaseFragment";

    protected static final int REQUEST_FOR_REGISTER_ACTIVITY = 16;
    protected static final int REQUEST_CODE_FOREIGN_LOGIN = 0x1000;

    protected static final int REQUEST_DO_FORGOT_PASSWORD_IDENTITY = 0x100;

    protected static final String KEY_REGISTER_USER_INFO = "register_user_info";

    protected static final String KEY_ACTIVATOR_PHONE_INFO = "activator_phone_info";

    /**
     * One private preferences file holds the last account name, phone number and country ISO under
     * the three keys below; the save methods and the three getters all use it.
     */
    private static final String PREF_NAME = "passport_login_account";
    private static final String PREF_LAST_LOGIN_ACCOUNT_NAME_KEY = "last_login_account_name";
    private static final String PREF_LAST_LOGIN_PHONE_NUM_KEY = "last_login_phone_num";
    private static final String PREF_LAST_LOGIN_COUNTRY_ISO_KEY = "last_login_country_iso";

    protected LoginUIController mLoginUIController;

    protected TextView mLoginPromptView;
    protected TextView mForgotTitlePasswordView;
    protected EditText mAccountNameView;
    protected EditText mAccountPwdView;
    protected ImageView mShowPwdImageView;

    protected View mPhoneAccountNameAreaView;
    protected EditText mPhoneAccountNameView;
    protected TextView mRegionIsoView;
    protected Button mLoginButton;
    protected TextView mForgotPasswordView;
    protected TextView mPhoneticketLoginBtn;

    protected TextView mErrorPasswordTips;
    protected TextView mErrorOtherTips;
    protected ImageView mClearInputView;

    protected View mCaptchaLayoutView;
    protected ImageView mCaptchaIckView;
    protected EditText mCaptchaCodeView;
    /**
     * Flipped on each tap of the show-password icon and passed to updateShowPasswordState.
     */
    protected boolean mShowPassword;

    /**
     * Last non-empty captcha URL; tapping the captcha image downloads from it again to get a fresh
     * picture.
     */
    protected String mCaptchaUrlPath;
    public SystemBarTintManager systemBarTintManager;
    private View mShowPwdImgArea;
    private AccountSmsVerifyCodeReceiver mSmsReceiver;

    private DownloadCaptchaTask mDownloadCaptchaTask;

    /**
     * Second value of the latest captcha download result, sent along with the typed captcha code
     * on the next login.
     */
    protected String mIck;
    /**
     * Taken from the "extra_ticket_token" argument and put into every PasswordLoginParams this
     * class builds.
     */
    protected String mTicketToken;

    /**
     * Chooses between the find-on-web dialog and GetBackPasswordExecutor. It is only read from
     * arguments when auto login is off, so an auto-login launch leaves it false.
     */
    private boolean mFindPasswordOnPc;
    private boolean mAutoLogin = false;

    protected CheckBox licenseView;

    /**
     * Counts bad-authentication failures for currentUserId and goes back to 0 when it reaches 3.
     * currentUserId is set by the first such failure, and this class never clears it.
     */
    protected int errorCount = 0;
    protected String currentUserId;

    /**
     * Set on a bad-authentication failure; the next delete key in the password field then wipes
     * the whole field once and resets this flag.
     */
    protected boolean canClearPassword;



    /**
     * Attached to the password field only on the setup guide; after each edit it passes whether
     * the password is now empty.
     */
    final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updatePwdTextChangedViewStats(TextUtils.isEmpty(mAccountPwdView.getText().toString()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the arguments are read, because an auto login in the block below calls
        // loginByPassword at once and that needs the controller.
        mLoginUIController = new LoginUIController(getActivity());
        systemBarTintManager = new SystemBarTintManager(getActivity());

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTicketToken = bundle.getString("extra_ticket_token");
            mAutoLogin = bundle.getBoolean("extra_auto_login", false);

            // Auto login starts from onCreate, before any view exists, using credentials taken
            // from the arguments instead of from input fields.
            if (mAutoLogin) {
                autoLoginForRegisterSuccess();
            } else {
                mFindPasswordOnPc = bundle.getBoolean("extra_find_pwd_on_pc", false);
            }
        }
    }

    /**
     * Only reached when getArguments() was non-null in onCreate. The three keys are removed so
     * that a re-created fragment with the same arguments reads extra_auto_login as false and does
     * not log in again. Captcha code and ick are null because no captcha has been asked for yet.
     */
    private void autoLoginForRegisterSuccess() {
        statPasswordLoginCountEvent("visit_login_page_from_reg_success");
        Bundle bundle = getArguments();
        String userId = bundle.getString("extra_auto_login_name");
        String password = bundle.getString("extra_auto_login_pwd");
        bundle.remove("extra_auto_login");
        bundle.remove("extra_auto_login_name");
        bundle.remove("extra_auto_login_pwd");
        loginByPassword(userId, password, null ,null, mServiceId);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.passport_login_title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String savedLoginName = null;
        // The saved name is put in with the cursor at its end. The clear-button watcher is added
        // only when a saved name exists.
        if (!TextUtils.isEmpty(savedLoginName = getLastLoginAccountName()) &&
                mAccountNameView != null) {
            mAccountNameView.setText(savedLoginName);
            mAccountNameView.setSelection(savedLoginName.length());
            mAccountNameView.addTextChangedListener(mClearTextWatcher);
        }
        updateAppConfig();

        mShowPwdImgArea = view.findViewById(R.id.show_password_img_area);
        // The password watcher and its first call (treating the field as empty) happen only on the
        // setup guide and only when both the password field and the show-password area exist.
        if (mOnSetupGuide && mAccountPwdView != null && mShowPwdImgArea != null) {
            updatePwdTextChangedViewStats(true);
            mAccountPwdView.addTextChangedListener(mTextWatcher);
        }

        if (mClearInputView != null) {
            mClearInputView.setOnClickListener(this);
        }

        if (mAccountNameView != null) {
            mAccountNameView.addTextChangedListener(mErrorTextWatcher);
            // On gaining focus with text present, the clear button is shown. Hiding it is left to
            // the text watchers when the text becomes empty.
            mAccountNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String password = mAccountNameView.getText().toString();
                    if (hasFocus && !TextUtils.isEmpty(password)) {
                        mClearInputView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        if (mAccountPwdView != null) {
            mAccountPwdView.addTextChangedListener(mErrorTextWatcher);
            // On delete after a wrong password, the whole password is cleared at once. Returning
            // false lets the key event go on to the field's normal handling.
            mAccountPwdView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (canClearPassword) {
                            canClearPassword = false;
                            mAccountPwdView.setText("");
                        }
                    }
                    return false;
                }
            });
        }

        if (mCaptchaCodeView != null) {
            mCaptchaCodeView.addTextChangedListener(mErrorTextWatcher);
        }

        // Starting state of the login button: disabled when the account is empty, otherwise
        // enabled. The license checkbox only changes its background, and onClick blocks the login
        // with a toast while the box is unchecked.
        if (mLoginButton != null && mAccountNameView != null) {
            String password = mAccountNameView.getText().toString();
            if (TextUtils.isEmpty(password)) {
                mLoginButton.setEnabled(false);
            } else {
                if (licenseView != null) {
                    if (licenseView.isChecked()) {
                        mLoginButton.setBackgroundResource(R.drawable.passport_selector_btn_ok);
                    } else {
                        mLoginButton.setBackgroundResource(R.drawable.passport_selector_btn_disable);
                    }
                    mLoginButton.setEnabled(true);
                } else {
                    mLoginButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Replaces the prompt and login-button text with app-configured values; protected so
     * subclasses can cover more views.
     */
    protected void updateAppConfig() {
        setupTextViewByAppConfig(mLoginPromptView, AppConfigure.ConfigureId.LOGIN_PROMPT, true);
        setupTextViewByAppConfig(mLoginButton, AppConfigure.ConfigureId.LOGIN_BUTTON, true);
    }

    protected void updateShowPasswordState(boolean showPassword) {
        SysHelper.updateShowPasswordState(mAccountPwdView,
                mShowPwdImageView,
                showPassword,
                getResources());
    }

    @Override
    public void onClick(View v) {
        if (v == mShowPwdImageView) {
            mShowPassword = !mShowPassword;
            updateShowPasswordState(mShowPassword);
        } else if (v == mLoginButton) {
            // Checked before the stats call, so clicks blocked by an unchecked license are not
            // counted as login clicks.
            if (licenseView != null && !licenseView.isChecked()) {
                ToastUtil.show(getString(R.string.passport_get_permission));
                return;
            }
            statClickLoginBtnCount();
            checkLoginParamsAndStartLogin();
        } else if (v == mForgotTitlePasswordView) {
            statPasswordLoginCountEvent("click_forgot_password_btn");
            // The same choice is made again from the dialog shown after three failed passwords.
            if (mFindPasswordOnPc) {
                showFindPasswordOnWebDialog();
            } else {
                GetBackPasswordExecutor.execute(getActivity());
            }
        } else if (v == mCaptchaIckView) {
            applyCaptchaUrl(mCaptchaUrlPath);
        } else if (v == mPhoneticketLoginBtn) {
            blockingSwitchToPhoneTicketLoginFragment();
        } else if (v.getId() == R.id.shop_passport_lefticon) {
            getActivity().onBackPressed();
        } else if (v == mClearInputView) {
            if (mAccountNameView != null) {
                mAccountNameView.setText("");
            }
        }
    }

    /**
     * Negative button only dismisses the dialog so the user can log in again; positive ends the
     * flow with RESULT_OK. showAllowingStateLoss lets it appear even after the state has been
     * saved.
     */
    private void showFindPasswordOnWebDialog() {
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment.AlertDialogFragmentBuilder(1)
                .setTitle(getString(R.string.passport_forget_password))
                .setMessage(getString(R.string.passport_find_password_on_web_msg))
                .create();

        dialogFragment.setNegativeButton(R.string.passport_relogin, null);

        dialogFragment.setPositiveButton(R.string.passport_skip_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishOnResult(Activity.RESULT_OK);
            }
        });

        dialogFragment.showAllowingStateLoss(getFragmentManager(), "FindPassword");
    }

    protected void statClickLoginBtnCount() {
        statPasswordLoginCountEvent("click_login_btn");
        statAddAccountCountEvent("click_login_btn");
    }

    /**
     * Checks in a fixed order and reports only the first problem: empty account, then empty
     * password, then an empty captcha while the captcha layout is shown. For example, an empty
     * account sets an error on the account field and nothing else is checked. All four views used
     * here must be non-null. Captcha text is read only when the code field is visible, otherwise
     * it is null. The final copies are captured by the Runnable passed to
     * blockingForCheckFindDevice, which decides when the login actually runs.
     */
    protected void checkLoginParamsAndStartLogin() {
        final String userId = mAccountNameView.getText().toString();
        final String password = mAccountPwdView.getText().toString();
        String captchaCodeView = null;
        if (mCaptchaCodeView.getVisibility() == View.VISIBLE) {
            captchaCodeView = mCaptchaCodeView.getText().toString();
        }
        final String captchaCode = captchaCodeView;

        if (TextUtils.isEmpty(userId)) {
            mAccountNameView.setError(getString(R.string.passport_error_empty_username));
        } else if (TextUtils.isEmpty(password)) {
            // The inline tip is used when the layout has one; otherwise the error goes on the
            // field itself. The captcha branch below does the same.
            if (mErrorPasswordTips != null) {
                mErrorPasswordTips.setVisibility(View.VISIBLE);
                mErrorPasswordTips.setText(getString(R.string.passport_error_empty_pwd));
            } else {
                mAccountPwdView.setError(getString(R.string.passport_error_empty_pwd));
            }
        } else if (mCaptchaLayoutView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(captchaCode)) {
            if (mErrorOtherTips != null) {
                mErrorOtherTips.setVisibility(View.VISIBLE);
                mErrorOtherTips.setText(getString(R.string.passport_error_empty_captcha_code));
            } else {
                mCaptchaCodeView.setError(getString(R.string.passport_error_empty_captcha_code));
            }
        } else {
            blockingForCheckFindDevice(new Runnable() {
                @Override
                public void run() {
                    loginByPassword(userId, password, captchaCode, mIck, mServiceId);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume and unregistered in onPause, so each resume/pause pair
        // registers exactly one receiver, and only on the setup guide.
        if (mOnSetupGuide) {
            IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            mSmsReceiver = new AccountSmsVerifyCodeReceiver(new PassportSmsVerifyCodeMessageListener(getActivity()));
            getActivity().registerReceiver(mSmsReceiver, smsFilter);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mSmsReceiver != null) {
            getActivity().unregisterReceiver(mSmsReceiver);
            mSmsReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Pending work is cancelled before super.onDestroy so no callback reaches a destroyed
        // fragment through these objects.
        GetBackPasswordExecutor.stopIfNeeded();

        if (mLoginUIController != null) {
            mLoginUIController.cancel();
            mLoginUIController = null;
        }

        // A running or pending captcha task is cancelled with interruption; a finished one is left
        // as is.
        if (mDownloadCaptchaTask != null && mDownloadCaptchaTask.getStatus() != AsyncTask.Status.FINISHED) {
            mDownloadCaptchaTask.cancel(true);
            mDownloadCaptchaTask = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes the delayed soft-input Runnable so it cannot run after the fragment is gone.
        AndroidUtil.clearRunnable(runnable);
        super.onDestroy();
    }

    /**
     * Overload for callers without activator phone info.
     */
    protected void loginByPassword(String userId, String password, String captCode, String captIck, String serviceId) {
        loginByPassword(userId, password, captCode, captIck, serviceId, null);
    }

    /**
     * Every callback checks checkAttachedActivityAlive before touching the UI. The success, step-2
     * and notification callbacks record their stats event before that check, so these events are
     * counted even when the activity is gone.
     */
    protected void loginByPassword(String userId, String password, String captCode, String captIck, String serviceId, ActivatorPhoneInfo activatorPhoneInfo) {
        PasswordLoginParams passwordLoginParams = new PasswordLoginParams.Builder()
                .setUserId(userId)
                .setCaptCode(captCode)
                .setCaptIck(captIck)
                .setPassword(password)
                .setServiceId(serviceId)
                .setTicketToken(mTicketToken)
                .setActivatorPhone(activatorPhoneInfo)
                .build();

        mLoginUIController.loginByPassword(passwordLoginParams, new LoginUIController.PasswordLoginCallback() {
            @Override
            public void onLoginSuccess(AccountInfo accountInfo) {
                statPasswordLoginSuccessCount();
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // The saved account name is the userId that was sent, so an auto login stores the
                // account that actually logged in.
                PasswordLoginBaseFragment.this.onLoginSuccess(accountInfo, true);
                saveLastLoginAccountName(userId);
            }

            @Override
            public void onLoginByStep2(Step2LoginParams params) {
                statPasswordLoginCountEvent("need_step2");
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                PasswordLoginBaseFragment.this.showLoginStep2Dialog(params.userId, params.serviceId, params.metaLoginData, params.step1Token);
                // The no-argument save stores whatever the account, region and phone fields hold
                // right now.
                saveLastLoginAccountName();
            }

            @Override
            public void onNeedCaptchaCode(String captchaUrlPath) {
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // If the captcha is already on screen, a new captcha request means the code typed
                // was wrong, so a fresh image comes with a wrong-captcha message. A first request
                // just shows the captcha without any message.
                if (mCaptchaLayoutView.getVisibility() == View.VISIBLE) {
                    applyCaptchaUrl(captchaUrlPath);
                    if (mErrorOtherTips != null) {
                        showDetailMsgText(mErrorOtherTips, R.string.passport_login_failed,
                                R.string.passport_wrong_captcha);
                    } else {
                        showDetailMsgDialog(R.string.passport_login_failed,
                                R.string.passport_wrong_captcha);
                    }
                } else {
                    applyCaptchaUrl(captchaUrlPath);
                }
            }

            @Override
            public void onNeedNotification(String url, String userId) {
                statPasswordLoginCountEvent("need_notification");
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                PasswordLoginBaseFragment.this.startNotificationActivityForResult(userId, url, true);
                saveLastLoginAccountName();
            }

            @Override
            public void onLoginFailed(int errCode) {
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // A failure stat event is sent for each failure that reaches the UI, before the
                // error is told apart.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("login_type", "password_login");
                StatService.onEvent(ShopApp.instance, "android#bid=3090672", "",  params);
                // A user without a password is offered phone-ticket login instead, and this case
                // neither counts toward errorCount nor shows inline tips.
                if (errCode == R.string.passport_error_no_password_user) {
                    showNoPwdUserDialog();
                } else {
                    if (errCode == R.string.passport_bad_authentication) {
                        canClearPassword = true; //密码输入错误时才允许清除密码
                        // Example: three bad passwords for "a" set currentUserId to "a" and
                        // errorCount to 1, 2, then 3, which shows the prompt and resets the count
                        // to 0. A later failure for "b" leaves the count alone, because
                        // currentUserId is still "a".
                        if (TextUtils.isEmpty(currentUserId)) {
                            currentUserId = userId;
                        }
                        if (TextUtils.equals(currentUserId, userId)) {
                            errorCount = errorCount + 1;
                        }
                        if (errorCount == 3) {
                            errorCount = 0;
                            final AlertDialog errorDialog = new AlertDialog.Builder(getActivity())
                                    .setMessage("登录失败，是否忘记密码")
                                    .setPositiveButton(R.string.passport_password_get, null)
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                            // The button's listener is set after show(), since getButton only
                            // returns a button once the dialog exists. The handler dismisses the
                            // dialog itself and then runs the same forgot-password path as the
                            // title link.
                            errorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorDialog.dismiss();
                                    statPasswordLoginCountEvent("click_forgot_password_btn");
                                    if (mFindPasswordOnPc) {
                                        showFindPasswordOnWebDialog();
                                    } else {
                                        GetBackPasswordExecutor.execute(getActivity());
                                    }
                                }
                            });
                        }
                    }

                    // The inline tip goes in the captcha tip view when the captcha is shown,
                    // otherwise in the password tip view. If the chosen view is null, it falls
                    // back to a dialog. On a third failure this message appears along with the
                    // forgot-password prompt.
                    if (mCaptchaLayoutView.getVisibility() == View.VISIBLE) {
                        if (mErrorOtherTips != null) {
                            showDetailMsgText(mErrorOtherTips, R.string.passport_login_failed, errCode);
                            return;
                        }
                    } else {
                        if (mErrorPasswordTips != null) {
                            showDetailMsgText(mErrorPasswordTips, R.string.passport_login_failed, errCode);
                            return;
                        }
                    }
                    showDetailMsgDialog(R.string.passport_login_failed, errCode);
                }
            }
        });

    }

    /**
     * The positive button swaps in phone-ticket login with this fragment's arguments and login
     * interface, without adding to the back stack.
     */
    private void showNoPwdUserDialog() {
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment.AlertDialogFragmentBuilder(1)
                .setTitle(getString(R.string.passport_login_failed))
                .setMessage(getString(R.string.passport_error_no_password_user))
                .create();

        dialogFragment.setPositiveButton(R.string.passport_phone_ticket_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PhoneTicketLoginFragment fragment = PhoneTicketLoginFragment.newInstance(getArguments());
                fragment.setOnLoginInterface(mOnLoginInterface);
                SysHelper.replaceToFragment(getActivity(), fragment, false);
            }
        });

        dialogFragment.setNegativeButton(android.R.string.cancel, null);

        dialogFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "no password user");
    }

    /**
     * A running download makes this call a no-op, so rapid taps do not start parallel tasks. A
     * pending or finished task is replaced. A null result leaves the previous image and mIck
     * unchanged.
     */
    protected void downloadCaptchaCode(String captchaUrlPath) {
        if (mDownloadCaptchaTask != null && mDownloadCaptchaTask.getStatus() == AsyncTask.Status.RUNNING) {
            AccountLog.i(TAG, "download captcha task is running");
            return;
        }

        mDownloadCaptchaTask = new DownloadCaptchaTask.Builder()
                .setCaptchaUrlPath(captchaUrlPath)
                .setOnPostExecuteRunnable(new DownloadCaptchaTask.OnPostExecuteRunnable() {
                    @Override
                    public void run(Pair<Bitmap, String> result) {
                        if (result != null) {
                            mCaptchaIckView.setImageBitmap(result.first);
                            mIck = result.second;
                        }
                    }
                })
                .build();

        mDownloadCaptchaTask.executeOnExecutor(XiaomiPassportExecutor.getSingleton());
    }

    protected void applyCaptchaUrl(String captchaUrlPath) {
        // The typed code is always cleared. An empty URL hides the captcha but keeps the old
        // mCaptchaUrlPath; a non-empty one is saved, downloaded and shown.
        mCaptchaCodeView.setText(null);
        if (TextUtils.isEmpty(captchaUrlPath)) {
            mCaptchaLayoutView.setVisibility(View.GONE);
        } else {
            mCaptchaUrlPath = captchaUrlPath;
            downloadCaptchaCode(captchaUrlPath);
            mCaptchaLayoutView.setVisibility(View.VISIBLE);
        }
    }

    LoginStep2DialogController loginStep2DialogController;

    /**
     * The step-2 input screen replaces whatever sits in the container holding this fragment's
     * view, so getView() must be non-null here.
     */
    protected void gotoLoginStep2(String userId, String serviceId, MetaLoginData metaLoginData, String step1Token) {
        statPasswordLoginCountEvent("need_step2");
        LoginStep2InputFragment fragment = LoginStep2InputFragment.getLoginStep2InputFragment(userId,
                serviceId, metaLoginData.sign, metaLoginData.qs, metaLoginData.callback, step1Token, mOnLoginInterface, mOnSetupGuide);
        SysHelper.replaceToFragment(getActivity(), fragment, false, ((ViewGroup) getView().getParent()).getId());
    }


    protected void showLoginStep2Dialog(final String userId, final String serviceId,
                                        MetaLoginData metaLoginData,
                                        String step1Token) {
        // A new step-2 controller is built unless its dialog is still open, so a new attempt
        // carries this call's userId, serviceId and token.
        if (loginStep2DialogController == null || loginStep2DialogController.shouldForceNewCaptcha()) {
            Step2LoginParams params = new Step2LoginParams.Builder()
                    .setUserId(userId)
                    .setServiceId(serviceId)
                    .setMetaLoginData(metaLoginData)
                    .setStep1Token(step1Token)
                    .build();

            LoginUIController.Step2LoginCallback callback = new LoginUIController.Step2LoginCallback() {

                @Override
                public void onStep2LoginSuccess(AccountInfo accountInfo) {
                    // The dialog is dismissed before the activity check, so it closes even if the
                    // result cannot be shown.
                    if (loginStep2DialogController != null) {
                        loginStep2DialogController.dismiss();
                    }
                    statPasswordLoginSuccessCount();
                    if (!checkAttachedActivityAlive()) {
                        AccountLog.d(TAG, "attached activity is not alive");
                        return;
                    }
                    PasswordLoginBaseFragment.this.onLoginSuccess(accountInfo, true);
                }

                @Override
                public void onStep2LoginFail(int errCode) {
                    if (!checkAttachedActivityAlive()) {
                        AccountLog.d(TAG, "attached activity is not alive");
                        return;
                    }
                    if (errCode == R.string.passport_error_no_password_user) {
                        showNoPwdUserDialog();
                    } else {
                        // errCode is used as a string resource id, the same as in the
                        // password-login failure path.
                        ToastUtil.show(getString(errCode));
                    }
                }
            };

            loginStep2DialogController = new LoginStep2DialogController(getActivity(), callback, mLoginUIController, params);
        }

        // Whether built new or reused, the dialog is shown, and 100 ms later the Runnable below
        // asks for the keyboard on the step-2 input.
        loginStep2DialogController.showStep2Dialog();
        AndroidUtil.runOnUIThread(runnable, 100);

    }

    /**
     * Kept in a field so onDestroy can remove it from the UI-thread queue.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loginStep2DialogController != null) {
                SysHelper.displaySoftInputIfNeed(getActivity(), loginStep2DialogController.getStep2EditText(), true);
            }
        }
    };

    /**
     * The switch is wrapped in blockingForCheckFindDevice like a password login, and this path
     * adds the new fragment to the back stack.
     */
    protected void blockingSwitchToPhoneTicketLoginFragment() {
        blockingForCheckFindDevice(new Runnable() {
            @Override
            public void run() {
                PasswordLoginBaseFragment.this.switchToPhoneTicketLoginFragment(true);
            }
        });
    }

    protected void switchToPhoneTicketLoginFragment(boolean addToBackStack) {
        PhoneTicketLoginFragment fragment = PhoneTicketLoginFragment.newInstance(getArguments());
        fragment.setOnLoginInterface(mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), fragment, addToBackStack);
    }

    /**
     * Each value is written only when its source is non-null. apply() updates memory at once and
     * writes to disk in the background.
     */
    private void saveLastLoginAccountName() {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        if (mAccountNameView != null) {
            editor.putString(PREF_LAST_LOGIN_ACCOUNT_NAME_KEY, mAccountNameView.getText().toString());
        }
        if (mLocaleRegion != null) {
            editor.putString(PREF_LAST_LOGIN_COUNTRY_ISO_KEY, mLocaleRegion);
        }
        if (mPhoneAccountNameView != null) {
            editor.putString(PREF_LAST_LOGIN_PHONE_NUM_KEY, mPhoneAccountNameView.getText().toString());
        }
        editor.apply();
    }

    /**
     * Two edits in a row. When accountName is non-empty, the second edit overwrites the name just
     * taken from the field, and since apply() updates memory in call order, accountName is what
     * later reads return.
     */
    private void saveLastLoginAccountName(String accountName) {
        saveLastLoginAccountName();
        if (!TextUtils.isEmpty(accountName)) {
            getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putString(PREF_LAST_LOGIN_ACCOUNT_NAME_KEY, accountName).apply();
        }
    }

    /**
     * These getters return null when nothing has been saved under their key yet.
     */
    protected String getLastLoginAccountName() {
        SharedPreferences sp = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREF_LAST_LOGIN_ACCOUNT_NAME_KEY, null);
    }

    protected String getLastLoginPhoneNum() {
        SharedPreferences sp = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREF_LAST_LOGIN_PHONE_NUM_KEY, null);
    }

    protected String getLastLoginCountryISO() {
        SharedPreferences sp = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREF_LAST_LOGIN_COUNTRY_ISO_KEY, null);
    }

    private void updatePwdTextChangedViewStats(boolean isPwdTxtEmpty) {
    }

    protected void statPasswordLoginSuccessCount() {
        statPasswordLoginCountEvent("login_success");
    }

    /**
     * Every event in this class goes through here, tagged with the setup-guide flag and the caller
     * package.
     */
    protected void statPasswordLoginCountEvent(String event) {
        PassportStatHelper.statPasswordLoginCountEvent(event, mOnSetupGuide, mCallerPackageName);
    }

    @Override
    protected void statProvisionClickSkipLoginBtn() {
        super.statProvisionClickSkipLoginBtn();
        statPasswordLoginCountEvent("provision_click_skip_login_btn");
    }

    @Override
    protected void statProvisionClickConfirmSkipLoginBtn() {
        super.statProvisionClickConfirmSkipLoginBtn();
        statPasswordLoginCountEvent("provision_click_confirm_skip_login_btn");
    }

    /**
     * Only the message text is put in the view. Nothing happens when the activity is missing or
     * finishing, or when the view is null.
     */
    protected void showDetailMsgText(TextView errorView, int title, int msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            AccountLog.i(getPageName(), "detail attached activity not alive");
        } else {
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(getString(msg));
            }
        }
    }

    /**
     * Shared by the account, password and captcha fields. Any edit hides both error tips;
     * INVISIBLE keeps the space they take up, so the layout does not jump.
     */
    TextWatcher mErrorTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mErrorOtherTips != null && mErrorOtherTips.getVisibility() == View.VISIBLE) {
                mErrorOtherTips.setVisibility(View.INVISIBLE);
                mErrorOtherTips.setText("");
            }
            if (mErrorPasswordTips != null && mErrorPasswordTips.getVisibility() == View.VISIBLE) {
                mErrorPasswordTips.setVisibility(View.INVISIBLE);
                mErrorPasswordTips.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // s is whichever field changed, so the clear button follows that field. The login
            // button is only changed while the account field has focus, so editing the password or
            // captcha leaves its state as it was.
            if (TextUtils.isEmpty(s.toString())) {
                if (mClearInputView != null) {
                    mClearInputView.setVisibility(View.GONE);
                }
                if (mAccountNameView != null && mAccountNameView.hasFocus()) {
                    if (mLoginButton != null) {
                        mLoginButton.setEnabled(false);
                    }
                }
            } else {
                if (mClearInputView != null) {
                    mClearInputView.setVisibility(View.VISIBLE);
                }
                // Same rule as the starting state: non-empty account text enables the button, and
                // the license checkbox only picks its background.
                if (mAccountNameView != null && mAccountNameView.hasFocus() && mLoginButton != null) {
                    if (licenseView != null) {
                        if (licenseView.isChecked()) {
                            mLoginButton.setBackgroundResource(R.drawable.passport_selector_btn_ok);
                        } else {
                            mLoginButton.setBackgroundResource(R.drawable.passport_selector_btn_disable);
                        }
                        mLoginButton.setEnabled(true);
                    } else {
                        mLoginButton.setEnabled(true);
                    }
                }
            }
        }
    };

    /**
     * Added to the account field only when a saved name was pre-filled; it only toggles the clear
     * button.
     */
    TextWatcher mClearTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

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
            } else {
                if (mClearInputView != null) {
                    mClearInputView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * The type string picks the request code: one of the two known types gets 10090 and the other
     * gets 10091. Any other type, or null, keeps the 10090 default. The bind parameter and type go
     * to SnsWebActivity as extras.
     */
    protected void gotoSnsBind(SNSBindParameter bindParameter, String type) {
        int requestCode = 10090;
        if (TextUtils.equals("wechat",type)) {
            requestCode = 10090;
        } else if (TextUtils.equals("weibo", type)) {
            requestCode = 10091;
        }

        Intent intent =  new Intent(getActivity(), SnsWebActivity.class);
        intent.putExtra("snsBindParameter", bindParameter);
        intent.putExtra("loginType", type);
        startActivityForResult(intent, requestCode);
    }
}
