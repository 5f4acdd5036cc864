/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the base of its login
 * screens, a platform Fragment whose action bar shows the screen's title. It reads the screen's
 * arguments (service id, caller, region, setup-guide flag), keeps a signed-in account as the
 * device's local account and reports it to the host's login interface or, with none, ends its
 * activity with it, and shows an error as a dialog.
 * The find-device check and the setup-guide skip have no device service here: the action runs at
 * once, and skipping ends the activity cancelled. Page stats go nowhere. Called members only. */
package com.xiaomi.passport.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.widget.AlertDialog;

public abstract class BaseFragment extends Fragment {
    public static final String EXTRA_SERVICE_ID = "extra_service_id";
    public static final String EXTRA_CALLER_PACKAGE = "extra_caller_package";
    public static final String EXTRA_LOCALE_REGION = "extra_build_region_info";
    public static final String EXTRA_SETUP_GUIDE = "extra_show_skip_login";

    /** What the hosting screen does with a finished sign-in. */
    public interface OnLoginInterface {
        void onLoginSuccess(AccountInfo accountInfo, boolean hasPwd);

        void onCheckPhoneIsActivated(PhoneActivatedResultRunnable runnable);
    }

    /** Told whether the phone's SIM is activated for the account service. */
    public interface PhoneActivatedResultRunnable {
        void run(boolean phoneIsActivated);
    }

    protected OnLoginInterface mOnLoginInterface;
    protected boolean mOnSetupGuide;
    protected String mServiceId;
    protected String mCallerPackageName;
    protected String mLocaleRegion;

    public BaseFragment setOnLoginInterface(OnLoginInterface onLoginInterface) {
        mOnLoginInterface = onLoginInterface;
        return this;
    }

    /** The title the screen's action bar shows; 0 for none. */
    protected int getActionBarTitle() {
        return 0;
    }

    /** The screen's name in the SDK's page stats. */
    protected abstract String getPageName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mServiceId = args.getString(EXTRA_SERVICE_ID, mServiceId);
            mCallerPackageName = args.getString(EXTRA_CALLER_PACKAGE);
            mLocaleRegion = args.getString(EXTRA_LOCALE_REGION);
            mOnSetupGuide = args.getBoolean(EXTRA_SETUP_GUIDE, false);
        }
        if (mOnLoginInterface == null && getActivity() instanceof OnLoginInterface) {
            mOnLoginInterface = (OnLoginInterface) getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = getActivity() == null ? null : getActivity().getActionBar();
        if (actionBar != null && getActionBarTitle() != 0) {
            actionBar.setTitle(getActionBarTitle());
        }
    }

    protected boolean checkAttachedActivityAlive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && isAdded();
    }

    protected void onLoginSuccess(AccountInfo accountInfo, boolean hasPwd) {
        MiAccountManager.get(getActivity()).addOrUpdateLocalAccount(accountInfo.getUserId(), accountInfo.getPassToken(),
                accountInfo.getServiceToken(), accountInfo.getSecurity());
        if (mOnLoginInterface != null) {
            mOnLoginInterface.onLoginSuccess(accountInfo, hasPwd);
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra("userId", accountInfo.getUserId());
            data.putExtra("serviceToken", accountInfo.getServiceToken());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    protected void finishOnResult(int resultCode) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    /** Opens the account server's notice page (a second check of this sign-in); none is served here. */
    protected void startNotificationActivityForResult(String userId, String url, boolean passwordLogin) {
        showDetailMsgDialog(com.xiaomi.passport.R.string.passport_login_failed,
                com.xiaomi.passport.R.string.passport_error_network);
    }

    protected void showDetailMsgDialog(int title, int message) {
        if (!checkAttachedActivityAlive()) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create().show();
    }

    /** Runs the action once the device's find-device lock allows it; no such lock here. */
    protected void blockingForCheckFindDevice(Runnable runnable) {
        runnable.run();
    }

    protected void blockingSkipLoginDialogForFindDevice() {
        statProvisionClickSkipLoginBtn();
        statProvisionClickConfirmSkipLoginBtn();
        finishOnResult(Activity.RESULT_CANCELED);
    }

    protected boolean getConfigureDisplay(AppConfigure.ConfigureId id, boolean defaultValue) {
        return AppConfigure.getInstance().getDisplay(id, defaultValue);
    }

    protected void setupTextViewByAppConfig(TextView view, AppConfigure.ConfigureId id, boolean display) {
        if (view != null) {
            view.setVisibility(AppConfigure.getInstance().getDisplay(id, display) ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    protected void statProvisionClickSkipLoginBtn() {
    }

    protected void statProvisionClickConfirmSkipLoginBtn() {
    }

    protected void statAddAccountCountEvent(String event) {
    }

    protected void statPhoneRegisterCountEvent(String event, boolean upLink) {
    }

    protected void statEmailRegisterCountEvent(String event) {
    }
}
