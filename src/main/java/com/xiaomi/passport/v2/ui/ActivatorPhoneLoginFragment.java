/*
 * Shows the account or accounts registered to the device's activator phone numbers and lets the
 * user log in as one of them, switch to another login method, register a new account, or skip
 * login. newInstance packs the phone infos into the arguments, onCreate moves them into fields,
 * and onCreateView picks a single-account or two-account layout and wires the clickable views to
 * onClick. A license checkbox enables or disables the login, switch and register views together.
 * mOnSetupGuide, from the base class, swaps in the provision variant of each layout and reveals
 * the skip button. Most clicks log a stat event, then call a blocking login or navigation method
 * of the base fragment.
 */
package com.xiaomi.passport.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.ui.LicenseActivity;
import com.xiaomi.passport.v2.utils.UserLicenseUtils;

public class ActivatorPhoneLoginFragment extends PhoneLoginBaseFragment implements View.OnClickListener {
    /**
     * Keys are shared by the arguments and the saved state, and the pair ending in 2 holds the
     * optional second phone.
     */
    private static final String KEY_ACTIVATOR_PHONE_INFO = "activator_phone_info";
    private static final String KEY_REGISTER_USER_INFO = "register_user_info";
    private static final String KEY_ACTIVATOR_PHONE_INFO2 = "activator_phone_info2";
    private static final String KEY_REGISTER_USER_INFO2 = "register_user_info2";
    private static final String TAG = "ActivatorPhoneLoginFragment";

    /**
     * When a second phone is present, mRegisterUserInfo must be non-null because its maskedUserId
     * is compared. With one phone, a null account just leaves the row unfilled.
     */
    private ActivatorPhoneInfo mActivatorPhoneInfo;
    private RegisterUserInfo mRegisterUserInfo;
    /**
     * Both second-phone fields must be non-null for the two-account screen; otherwise the fragment
     * behaves as single-phone.
     */
    private ActivatorPhoneInfo mActivatorPhoneInfo2;
    private RegisterUserInfo mRegisterUserInfo2;

    /**
     * The caller's arguments are copied first, so the info keys written afterwards override any
     * entries with the same names. The second-phone keys are written if either one is non-null.
     * When only one of them is set, the screen still falls back to single-phone.
     */
    public static final ActivatorPhoneLoginFragment newInstance(RegisterUserInfo registerUserInfo,
                                                                ActivatorPhoneInfo activatorPhoneInfo, RegisterUserInfo registerUserInfo2,
                                                                ActivatorPhoneInfo activatorPhoneInfo2, Bundle arguments,
                                                                BaseFragment.OnLoginInterface onLoginInterface) {
        ActivatorPhoneLoginFragment fragment = new ActivatorPhoneLoginFragment();
        Bundle bundle = new Bundle();
        if (arguments != null) {
            bundle.putAll(arguments);
        }
        bundle.putParcelable(KEY_REGISTER_USER_INFO, registerUserInfo);
        bundle.putParcelable(KEY_ACTIVATOR_PHONE_INFO, activatorPhoneInfo);
        if (registerUserInfo2 != null || activatorPhoneInfo2 != null) {
            bundle.putParcelable(KEY_REGISTER_USER_INFO2, registerUserInfo2);
            bundle.putParcelable(KEY_ACTIVATOR_PHONE_INFO2, activatorPhoneInfo2);
        }
        fragment.setArguments(bundle);
        fragment.setOnLoginInterface(onLoginInterface);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read in preference to the arguments, so the fields survive recreation.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        mRegisterUserInfo = bundle.getParcelable(KEY_REGISTER_USER_INFO);
        mActivatorPhoneInfo = bundle.getParcelable(KEY_ACTIVATOR_PHONE_INFO);
        // Keys are removed from the arguments once read, so on recreation the four fields are
        // read back from the saved instance state instead.
        bundle.remove(KEY_REGISTER_USER_INFO);
        bundle.remove(KEY_ACTIVATOR_PHONE_INFO);
        //get the second phone's info
        mRegisterUserInfo2 = bundle.getParcelable(KEY_REGISTER_USER_INFO2);
        mActivatorPhoneInfo2 = bundle.getParcelable(KEY_ACTIVATOR_PHONE_INFO2);
        bundle.remove(KEY_REGISTER_USER_INFO2);
        bundle.remove(KEY_ACTIVATOR_PHONE_INFO2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four fields are written even when null, so a single-phone screen restores its
        // second-phone pair as null.
        outState.putParcelable(KEY_REGISTER_USER_INFO, mRegisterUserInfo);
        outState.putParcelable(KEY_ACTIVATOR_PHONE_INFO, mActivatorPhoneInfo);
        outState.putParcelable(KEY_REGISTER_USER_INFO2, mRegisterUserInfo2);
        outState.putParcelable(KEY_ACTIVATOR_PHONE_INFO2, mActivatorPhoneInfo2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With one phone, singleAccount is true. With two phones whose masked ids match, it is
        // also true, and one row lists both numbers. With two phones whose masked ids differ, it
        // is false and the two-row layout is used.
        boolean singlePhoneUser = mRegisterUserInfo2 == null || mActivatorPhoneInfo2 == null;
        boolean phone2SameUserId = !singlePhoneUser && TextUtils.equals(mRegisterUserInfo.maskedUserId, mRegisterUserInfo2.maskedUserId);
        boolean singleAccount = singlePhoneUser || phone2SameUserId;

        // The choice is among four layouts: single-account or two-account, each with a provision
        // variant when mOnSetupGuide is set.
        View view = inflater.inflate(singleAccount ? (mOnSetupGuide ? R.layout.passport_miui_provision_activator_phone_login
                : R.layout.passport_activator_phone_login)
                : (mOnSetupGuide ? R.layout.passport_miui_provision_activator_phones_layout : R.layout.passport_activator_phones_layout),
                container, false);

        // These lookups return null when the chosen layout lacks the view. The user rows are used
        // unchecked only in the two-account branch, and the login button only in the
        // single-account branch.
        final View user1Layout = view.findViewById(R.id.phone_user1);
        final View user2Layout = view.findViewById(R.id.phone_user2);
        final Button loginButtonForSingleAccount = (Button) view.findViewById(R.id.btn_login_account);
        final View otherAccountLayout = view.findViewById(R.id.other_account_layout);
        TextView topPromt = (TextView) view.findViewById(R.id.top_prompt);
        if (topPromt != null)
            topPromt.setText(R.string.passport_select_the_login_account);
        if (singleAccount) {
            if (phone2SameUserId) {
                // The same account is on both phones, so the second number is shown under the
                // first.
                initUserInfo(view, mRegisterUserInfo, mRegisterUserInfo2.phone);
            } else {
                initUserInfo(view, mRegisterUserInfo, null);
            }
            loginButtonForSingleAccount.setOnClickListener(this);
        } else {
            user1Layout.setOnClickListener(this);
            user2Layout.setOnClickListener(this);
            initUserInfo(user1Layout, mRegisterUserInfo, null);
            initUserInfo(user2Layout, mRegisterUserInfo2, null);
            // Arrows mark each row as tappable.
            user1Layout.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
            user2Layout.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
            if (otherAccountLayout != null) {
                // The other-account row reuses the phone row views: its title becomes the
                // other-account text and its summary is hidden.
                otherAccountLayout.setOnClickListener(this);
                ((TextView) otherAccountLayout.findViewById(R.id.phone_title)).setText(R.string.passport_login_other_account);
                otherAccountLayout.findViewById(R.id.phone_summary).setVisibility(View.GONE);
                otherAccountLayout.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
            }
        }

        /**
         * 切换登录账号/手机号登录按钮
         */
        final TextView loginOtherAccountText = (TextView) view.findViewById(R.id.login_other_account);
        // This view is optional, so the layout decides whether the switch entry exists.
        if (loginOtherAccountText != null) {
            loginOtherAccountText.setOnClickListener(this);
        }
        /**
         * 注册新账号按钮
         */
        final TextView registerNewAccountText = (TextView) view.findViewById(R.id.reg_new_account);
        if (registerNewAccountText != null) {
            registerNewAccountText.setVisibility(View.VISIBLE);
            registerNewAccountText.setOnClickListener(this);
        }
        final CheckBox licenseCheckbox = (CheckBox) view.findViewById(R.id.license);
        // Each view is null-checked, so the same listener serves both layouts. The extra license
        // link and the skip button are not toggled.
        new UserLicenseUtils().initLoginCheckBox(getActivity(), licenseCheckbox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (loginButtonForSingleAccount != null) {
                    loginButtonForSingleAccount.setEnabled(isChecked);
                }
                if (user1Layout != null) {
                    user1Layout.setEnabled(isChecked);
                }
                if (user2Layout != null) {
                    user2Layout.setEnabled(isChecked);
                }
                if (otherAccountLayout != null) {
                    otherAccountLayout.setEnabled(isChecked);
                }
                if (registerNewAccountText != null) {
                    registerNewAccountText.setEnabled(isChecked);
                }

                if (loginOtherAccountText != null) {
                    loginOtherAccountText.setEnabled(isChecked);
                }
            }
        });
        TextView extraLicense = (TextView) view.findViewById(R.id.extra_license);
        // The operator's extra license appears only when first-phone activator info exists. Its
        // text comes from copyWriter, and tapping it opens operatorLink in the license screen.
        if (extraLicense != null && mActivatorPhoneInfo != null) {
            extraLicense.setVisibility(View.VISIBLE);
            extraLicense.setText(mActivatorPhoneInfo.copyWriter);
            extraLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LicenseActivity.newCustomLicenseInstance(getActivity(), mActivatorPhoneInfo.operatorLink);
                    startActivity(intent);
                }
            });
        }
        TextView skipLoginButton = (TextView) view.findViewById(R.id.btn_skip_login);
        if (skipLoginButton != null) {
            // The skip button is visible only during the setup guide.
            skipLoginButton.setVisibility(mOnSetupGuide ? View.VISIBLE : View.GONE);
            skipLoginButton.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Returns without change when the layout or account is null; otherwise the row must contain
     * phone_icon, phone_title and phone_summary. The title uses the user name, or the masked id
     * when the name is empty. The summary joins a non-empty anotherPhone on a new line, so phone
     * "A" and anotherPhone "B" give "A\nB".
     */
    private void initUserInfo(View layout, RegisterUserInfo registerUserInfo, String anotherPhone) {
        if (layout == null || registerUserInfo == null) {
            return;
        }
        ImageView phoneIcon = (ImageView) layout.findViewById(R.id.phone_icon);
        TextView title = (TextView) layout.findViewById(R.id.phone_title);
        TextView summary = (TextView) layout.findViewById(R.id.phone_summary);
        String userName = TextUtils.isEmpty(registerUserInfo.userName) ? registerUserInfo.maskedUserId : registerUserInfo.userName;
        title.setText(getString(R.string.passport_registered_phone_user_name, userName));
        String phone = registerUserInfo.phone;
        if (!TextUtils.isEmpty(anotherPhone)) {
            phone = String.format("%s\n%s", phone, anotherPhone);
        }
        summary.setText(getString(R.string.passport_registered_phone_num, phone));
        downloadUserAvatarAndRefresh(phoneIcon, registerUserInfo.avatarAddress, getResources());
    }

    @Override
    public void onClick(View v) {
        // The two numbers passed to login only tag the stat event: 1, 0 for the single button, 2,
        // 1 for the first row and 2, 2 for the second row.
        int i = v.getId();
        if (i == R.id.btn_login_account) {
            login(mActivatorPhoneInfo, 1, 0);
        } else if (i == R.id.phone_user1) {
            login(mActivatorPhoneInfo, 2, 1);
        } else if (i == R.id.phone_user2) {
            login(mActivatorPhoneInfo2, 2, 2);
        } else if (i == R.id.login_other_account) {
            // This entry and the other-account row lead to the same event and the same switch.
            statActivatorPhoneEvent("login_other_account", "login");
            blockingSwitchToPhoneLoginFragment();
        } else if (i == R.id.reg_new_account) {
            statActivatorPhoneEvent("click_downLink_reg_btn", "login");
            blockingSwitchToInputPhoneRegisterFragment();
        } else if (i == R.id.btn_skip_login) {
            // No stat is logged here.
            blockingSkipLoginDialogForFindDevice();
        } else if (i == R.id.other_account_layout) {
            statActivatorPhoneEvent("login_other_account", "login");
            blockingSwitchToPhoneLoginFragment();
        }
    }

    /**
     * The click is logged before login starts, and the chosen phone's activator info is passed
     * through as is.
     */
    private void login(ActivatorPhoneInfo activatorPhoneInfo, int p2, int p3) {
        statActivatorPhoneEvent("click_login_btn", p2, p3);
        blockingLoginByActivatorPhone(activatorPhoneInfo);
    }

    @Override
    protected void statProvisionClickSkipLoginBtn() {
        // The base stat runs first, then this page adds its own activator-phone event.
        super.statProvisionClickSkipLoginBtn();
        statActivatorPhoneEvent("provision_click_skip_login_btn", 0);
    }

    @Override
    protected void statProvisionClickConfirmSkipLoginBtn() {
        // Same order as the skip hook: the base stat first, then this page's event.
        super.statProvisionClickConfirmSkipLoginBtn();
        statActivatorPhoneEvent("provision_click_confirm_skip_login_btn", 0);
    }

    @Override
    protected String getPageName() {
        // Uses TAG as the page name.
        return TAG;
    }
}
