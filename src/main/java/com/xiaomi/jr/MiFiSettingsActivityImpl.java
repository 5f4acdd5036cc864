/*
 * Settings screen built with data binding: a Presenter routes row clicks to logout, gesture
 * password, version, help, login and user agreement. A Data model exposes login and profile fields
 * that notify bound views when they change. The fingerprint switch is driven by touch and
 * fingerprint authentication rather than direct toggling. The fingerprint row is refreshed on
 * every resume, and any authentication in progress is cancelled on pause. Logout asks for
 * confirmation, then unsubscribes push and logs out through AppContextProvider.
 */
package com.xiaomi.jr;

import android.annotation.TargetApi;
import android.app.Activity;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.miui.supportlite.app.AlertDialog;
import com.miui.supportlite.app.DialogInterface;
import com.xiaomi.jr.accounts.SimpleAccountLoginCallback;
import com.xiaomi.jr.accounts.XiaomiAccountManager;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.databinding.MifiSettingsActivityBinding;
import com.xiaomi.jr.login.LoginHelper;
import com.xiaomi.jr.mipush.MiPushUtils;
import com.xiaomi.jr.security.GesturePasswordSettingActivity;
import com.xiaomi.jr.security.fingerprint.FingerprintAuthHelper;
import com.xiaomi.jr.security.fingerprint.FingerprintPrefs;
import com.xiaomi.jr.utils.Constants;
import com.xiaomi.jr.utils.DeepLinkUtils;
import com.xiaomi.jr.utils.DeeplinkPolicy;
import com.xiaomi.jr.utils.UIUtils;
import com.xiaomi.jr.utils.Utils;
import com.xiaomi.jr.utils.WebUtils;

/**
 * Setting screen.
 */
public class MiFiSettingsActivityImpl extends BaseActivity
{
    /**
     * Bindable model shared with the layout; created in onCreate, so it is null before then.
     */
    protected Data data;

    /**
     * Kept in a field so the login callback stays referenced while the account login is in
     * progress.
     */
    private SimpleAccountLoginCallback loginCallback;
    private MifiSettingsActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is inflated and bound first; the Presenter and Data are attached after that,
        // so binding expressions see them only from here on.
        binding = (MifiSettingsActivityBinding) bindContentView(R.layout.mifi_settings_activity);
        binding.setPresenter(new Presenter());
        data = new Data();
        binding.setData(data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so fingerprint availability and the saved switch state are re-read
        // each time the screen returns.
        refreshFingerprintUi();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops any fingerprint scan started by this screen once it is no longer in the
        // foreground.
        FingerprintAuthHelper.getInstance().cancelAuthentication();
    }

    private void refreshFingerprintUi()
    {
        // With fingerprint available, the fingerprint row is shown and the gesture row takes the
        // first-item background. Otherwise the fingerprint row is hidden and the gesture row
        // becomes the last item, so the group's rounded backgrounds still line up.
        if (FingerprintAuthHelper.getInstance().isFingerprintAvailable()) {
            binding.fingerprintItem.setVisibility(View.VISIBLE);
            binding.gesturePassword.setBackgroundResource(R.drawable.preference_first_item_bg);

            // The switch starts from the stored preference, not from its previous on-screen state.
            binding.enableFingerprintBtn.setChecked(FingerprintPrefs.isEnabled(this));
            // the switch only flips after a successful fingerprint authentication
            binding.enableFingerprintBtn.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                @TargetApi(Build.VERSION_CODES.M)
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Only a finger lift while logged in starts authentication. Down and move
                    // events, and any touch while logged out, do nothing.
                    if (data.isLogin() && event.getAction() == MotionEvent.ACTION_UP) {
                        MifiLog.d("TestFinger", "onTouch: UP");
                        startFingerprintAuth();
                    }
                    // Returning true consumes every touch, which keeps the switch from toggling
                    // itself.
                    return true;
                }
            });
            // If an authentication is still marked pending, for example after leaving and
            // returning to the screen, the scan is restarted automatically.
            if (FingerprintAuthHelper.getInstance().isPendingAuthentication()) {
                startFingerprintAuth();
            }
        }
        else {
            binding.fingerprintItem.setVisibility(View.GONE);
            binding.gesturePassword.setBackgroundResource(R.drawable.preference_last_item_bg);
        }
        // Called on both branches, so the login state is refreshed whether or not fingerprint is
        // available.
        refreshLoginState();
    }

    protected void refreshLoginState()
    {
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startFingerprintAuth()
    {

        final Activity activity = this;
        FingerprintAuthHelper.getInstance().authenticate(this, null, null,
            new FingerprintManager.AuthenticationCallback()
            {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString)
                {
                    // The message depends on the switch before any change: a checked switch means
                    // the user was trying to disable, so the disable-failed text is shown.
                    Toast.makeText(activity,
                        binding.enableFingerprintBtn.isChecked() ? R.string.disable_fingerprint_fail
                            : R.string.enable_fingerprint_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
                {
                    // The pending flag is cleared first, so a later resume does not start another
                    // scan.
                    FingerprintPrefs.setPendingAuthentication(activity, false);
                    // The preference is saved as the opposite of the current switch state. If the
                    // switch is on, false is stored.
                    setFingerprintChecked(!binding.enableFingerprintBtn.isChecked());
                    // isChecked() still holds the old state here. If the switch was on, the
                    // disable-success text is shown, and only the next line flips the switch off
                    // to match the saved preference.
                    Toast.makeText(activity,
                        binding.enableFingerprintBtn.isChecked() ? R.string.disable_fingerprint_success
                            : R.string.enable_fingerprint_success, Toast.LENGTH_SHORT).show();
                    binding.enableFingerprintBtn.setChecked(!binding.enableFingerprintBtn.isChecked());
                }
            });
    }

    private void setFingerprintChecked(boolean checked)
    {
        // Persists the fingerprint choice only; the switch itself is updated separately by the
        // caller.
        FingerprintPrefs.setEnabled(this, checked);
    }

    private void confirmLogout()
    {
        // The dialog is only shown while the activity is still usable. The state-loss variant lets
        // it be shown even after state has been saved.
        if (Utils.isActivityAvailable(this)) {
            UIUtils.showDialogAllowingStateLoss(new AlertDialog.Builder(this)
                .setTitle(R.string.logout_dialog_title).setMessage(R.string.logout_dialog_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.logout_button_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        performLogout();
                    }
                }).create(), this, "logout_confirm_dialog");
        }
    }

    /**
     * Static and working from the application context, so it does not hold on to this activity.
     * Push is unsubscribed before the logout call.
     */
    private static void performLogout()
    {
        MiPushUtils.unsubscribe(AppContextProvider.getContext());
        AppContextProvider.logout();
    }

    private void startLogin()
    {
        // Does nothing when an account is already logged in, so repeated taps do not start a
        // second login.
        if (!XiaomiAccountManager.get().hasLogin()) {
            loginCallback = new SimpleAccountLoginCallback()
            {
                @Override
                public void onLoginSuccess()
                {
                    // On success the login state is refreshed first, then LoginHelper gets this
                    // activity with true and a null third argument.
                    refreshLoginState();
                    LoginHelper.handleLogin(MiFiSettingsActivityImpl.this, true, null);
                }
            };
            XiaomiAccountManager.get().login(this, loginCallback);
        }
    }

    /**
     * Each setter calls notifyPropertyChanged with its generated BR field, so views bound to that
     * property update at once.
     */
    public class Data extends BaseObservable
    {
        private boolean isLogin;
        private String avatar;
        private String userId;
        private String userName;

        @Bindable
        public boolean isLogin()
        {
            return isLogin;
        }

        public void setLogin(boolean login)
        {
            isLogin = login;
            notifyPropertyChanged(BR.login);
        }

        @Bindable
        public String getAvatar()
        {
            return avatar;
        }

        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
            notifyPropertyChanged(BR.avatar);
        }

        @Bindable
        public String getUserId()
        {
            return userId;
        }

        public void setUserId(String userId)
        {
            this.userId = userId;
            notifyPropertyChanged(BR.userId);
        }

        @Bindable
        public String getUserName()
        {
            return userName;
        }

        public void setUserName(String userName)
        {
            this.userName = userName;
            notifyPropertyChanged(BR.userName);
        }
    }

    public class Presenter
    {
        /**
         * Dispatches on the clicked view's id. An id that matches no branch is ignored.
         */
        public void onItemClick(View view)
        {
            final int viewId = view.getId();
            if (viewId == R.id.logout) {
                confirmLogout();
            }
            else if (viewId == R.id.gesture_password) {
                DeepLinkUtils.startActivity(MiFiSettingsActivityImpl.this,
                    GesturePasswordSettingActivity.class);
            }
            else if (viewId == R.id.version) {
                DeepLinkUtils.startActivity(MiFiSettingsActivityImpl.this, VersionActivity.class);
            }
            else if (viewId == R.id.help) {
                // The help URL gets the activity's from value appended before it is opened as a
                // deep link titled with the help center string.
                final String url = WebUtils.appendFromParameter(Constants.HELP_CENTER_URL, from);
                DeeplinkPolicy.openDeeplink(MiFiSettingsActivityImpl.this,
                    getResources().getString(R.string.help_center), url);
            }
            else if (viewId == R.id.login_layout) {
                startLogin();
            }
            else if (viewId == R.id.user_agreement) {
                // Built the same way as the help link, but from the user agreement URL and title.
                final String url = WebUtils.appendFromParameter(Constants.MIFINANCE_USER_AGREEMENT_URL, from);
                DeeplinkPolicy.openDeeplink(MiFiSettingsActivityImpl.this,
                    getResources().getString(R.string.mifi_user_agreement), url);
            }
        }

    }
}
