/*
 * Shows one or two phone-number candidates for a new account and starts registration for the one
 * the user picks. The two factories pack register info, optional activator info and an optional
 * typed phone into the arguments. onCreate moves them into fields and onSaveInstanceState writes
 * them back, so each recreation reads them from saved state. onCreateView picks one of four
 * layouts by whether a complete second candidate exists and whether mOnSetupGuide is set, then
 * routes clicks to onClick. onClick maps the view id to register, a switch to phone login, or the
 * skip-login dialog, and register picks the activator path or the phone ticket token path.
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
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.passport.PassportExternal;
import com.xiaomi.passport.R;
import com.xiaomi.passport.interfaces.PassportInterface;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.ui.LicenseActivity;
import com.xiaomi.passport.v2.utils.UserLicenseUtils;

/**
 * Fragment for register phone.
 *
 * Show different layout for running provision sequence.
 */
public class ActivatorPhoneRegisterFragment extends PhoneLoginBaseFragment implements View.OnClickListener {
    /**
     * Also returned by getPageName, so it is the page name as well as the log tag.
     */
    private static final String TAG = "ActivatorRegisterFragment";

    /**
     * Keys are removed from the arguments in onCreate once read, so after that only the fields
     * and the saved instance state hold these values.
     */
    private static final String KEY_REGISTER_USER_INFO = "register_user_info";
    private static final String KEY_ACTIVATOR_PHONE_INFO = "activator_phone_info";
    /**
     * Only newDualPhoneInstance fills these two keys, so an input-phone instance always restores a
     * null second candidate.
     */
    private static final String KEY_REGISTER_USER_INFO2 = "register_user_info2";
    private static final String KEY_ACTIVATOR_PHONE_INFO2 = "activator_phone_info2";

    /**
     * Dereferenced for its phone in both the single and dual layouts, so every instance needs a
     * non-null first register info.
     */
    private RegisterUserInfo mRegisterUserInfo;
    private ActivatorPhoneInfo mActivatorPhoneInfo;
    /**
     * Only newInputPhoneInstance sets it. When it is non-empty, register takes the ticket token
     * path even if activator info is present.
     */
    private String mPhoneNum; // the phone from input

    /**
     * If either this or mActivatorPhoneInfo2 is null, onCreateView falls back to the single-phone
     * layout.
     */
    private RegisterUserInfo mRegisterUserInfo2;
    private ActivatorPhoneInfo mActivatorPhoneInfo2;

    public static final ActivatorPhoneRegisterFragment newDualPhoneInstance(
            RegisterUserInfo registerUserInfo,
            ActivatorPhoneInfo activatorPhoneInfo,
            RegisterUserInfo registerUserInfo2,
            ActivatorPhoneInfo activatorPhoneInfo2,
            Bundle extras, BaseFragment.OnLoginInterface listener) {
        ActivatorPhoneRegisterFragment fragment = new ActivatorPhoneRegisterFragment();

        Bundle args = new Bundle();
        if (extras != null) {
            args.putAll(extras);
        }
        // These puts come after putAll, so they replace any extras under the same keys. The
        // listener is set on the instance, not put in the arguments.
        args.putParcelable(KEY_REGISTER_USER_INFO, registerUserInfo);
        args.putParcelable(KEY_ACTIVATOR_PHONE_INFO, activatorPhoneInfo);
        args.putParcelable(KEY_REGISTER_USER_INFO2, registerUserInfo2);
        args.putParcelable(KEY_ACTIVATOR_PHONE_INFO2, activatorPhoneInfo2);
        fragment.setArguments(args);

        fragment.setOnLoginInterface(listener);
        return fragment;
    }

    /**
     * registerUserInfo can not be null.
     */
    public static final ActivatorPhoneRegisterFragment newInputPhoneInstance(
            String phone, RegisterUserInfo registerUserInfo, Bundle extras,
            BaseFragment.OnLoginInterface listener) {
        // No activator info is stored here, so mActivatorPhoneInfo stays null and the register
        // button always takes the ticket token path.
        Bundle args = new Bundle();
        if (extras != null) {
            args.putAll(extras);
        }
        args.putParcelable(KEY_REGISTER_USER_INFO, registerUserInfo);
        // The literal "extra_phone" key is also used in onCreate and onSaveInstanceState and must
        // match in all three places.
        args.putString("extra_phone", phone);

        ActivatorPhoneRegisterFragment fragment = new ActivatorPhoneRegisterFragment();
        fragment.setArguments(args);

        fragment.setOnLoginInterface(listener);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // On recreation the values come from the saved state, as the arguments no longer hold them.
        Bundle source = savedInstanceState != null ? savedInstanceState : args;

        // A key missing from the source yields null, which is how a single-phone instance ends up
        // with null second-candidate fields.
        mRegisterUserInfo = source.getParcelable(KEY_REGISTER_USER_INFO);
        mActivatorPhoneInfo = source.getParcelable(KEY_ACTIVATOR_PHONE_INFO);
        // Removal always targets the arguments, even when the values came from saved state. On
        // recreation the keys are already gone, so these calls do nothing.
        args.remove(KEY_REGISTER_USER_INFO);
        args.remove(KEY_ACTIVATOR_PHONE_INFO);

        mRegisterUserInfo2 = source.getParcelable(KEY_REGISTER_USER_INFO2);
        mActivatorPhoneInfo2 = source.getParcelable(KEY_ACTIVATOR_PHONE_INFO2);
        args.remove(KEY_REGISTER_USER_INFO2);
        args.remove(KEY_ACTIVATOR_PHONE_INFO2);

        mPhoneNum = source.getString("extra_phone");
        args.remove("extra_phone");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null fields are written too. Restoring them gives null again, the same result as a
        // missing key.
        outState.putParcelable(KEY_REGISTER_USER_INFO, mRegisterUserInfo);
        outState.putParcelable(KEY_ACTIVATOR_PHONE_INFO, mActivatorPhoneInfo);
        outState.putParcelable(KEY_REGISTER_USER_INFO2, mRegisterUserInfo2);
        outState.putParcelable(KEY_ACTIVATOR_PHONE_INFO2, mActivatorPhoneInfo2);
        outState.putString("extra_phone", mPhoneNum);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The second candidate counts only when both its register info and its activator info are
        // present.
        boolean isSingle = mRegisterUserInfo2 == null || mActivatorPhoneInfo2 == null;
        int resId;
        if (isSingle) {
            if (mOnSetupGuide) {
                resId = R.layout.passport_miui_provision_activator_phone_register;
            } else {
                resId = R.layout.passport_activator_phone_register;
            }
        } else {
            if (mOnSetupGuide) {
                resId = R.layout.passport_miui_provision_activator_phones_layout;
            } else {
                resId = R.layout.passport_activator_phones_layout;
            }
        }

        // The four layouts hold different views, so most lookups below are null-checked. The
        // single layouts must contain btn_register and user_phone, which are used without a check.
        View root = inflater.inflate(resId, container, false);

        // Both may be null in the single layout. They are dereferenced only in the dual branch and
        // null-checked in the license listener.
        View phoneView1 = root.findViewById(R.id.phone_user1);
        View phoneView2 = root.findViewById(R.id.phone_user2);

        final Button registerBtn = root.findViewById(R.id.btn_register);
        View otherAccountView = root.findViewById(R.id.other_account_layout);

        TextView topPrompt = root.findViewById(R.id.top_prompt);
        if (topPrompt != null) {
            topPrompt.setText(R.string.passport_select_the_register_phone);
        }

        TextView regNewAccount = root.findViewById(R.id.reg_new_account);
        if (regNewAccount != null) {
            regNewAccount.setVisibility(View.GONE);
        }

        if (isSingle) {
            registerBtn.setOnClickListener(this);
            TextView userPhone = root.findViewById(R.id.user_phone);
            // Formats the first candidate's phone into the prompt string. The register button is
            // the only action in this layout.
            String phone = getString(R.string.passport_registered_phone_num,
                    mRegisterUserInfo.phone);
            userPhone.setText(phone);
        } else {
            // In the dual layout the rows themselves act as register buttons, and onClick tells
            // them apart by id.
            phoneView1.setOnClickListener(this);
            phoneView2.setOnClickListener(this);

            phoneView1.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
            phoneView2.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);

            ImageView iconView = phoneView1.findViewById(R.id.phone_icon);
            iconView.setImageResource(mOnSetupGuide ? R.drawable.passport_miui_provision_sim_dual :
                    R.drawable.passport_sim_dual);
            TextView title = phoneView1.findViewById(R.id.phone_title);
            title.setText(mRegisterUserInfo.phone);
            TextView summary = phoneView1.findViewById(R.id.phone_summary);

            iconView = phoneView2.findViewById(R.id.phone_icon);
            iconView.setImageResource(mOnSetupGuide ? R.drawable.passport_miui_provision_sim_dual :
                    R.drawable.passport_sim_dual);
            title = phoneView2.findViewById(R.id.phone_title);
            title.setText(mRegisterUserInfo2.phone);
            TextView summary2 = phoneView2.findViewById(R.id.phone_summary);

            // Operator names are looked up by each activator info's slot id, so the first
            // activator info must be non-null here too. Without a passport interface both
            // summaries are hidden.
            PassportInterface passportInterface = PassportExternal.getPassportInterface();
            if (passportInterface != null) {
                summary.setText(passportInterface.getSimOperatorName(mActivatorPhoneInfo.slotId));
                summary2.setText(passportInterface.getSimOperatorName(mActivatorPhoneInfo2.slotId));
            } else {
                summary.setVisibility(View.GONE);
                summary2.setVisibility(View.GONE);
            }

            // The other-account row reuses the phone row views: its summary is hidden and its
            // arrow is shown so it looks like the phone rows.
            if (otherAccountView != null) {
                otherAccountView.setOnClickListener(this);
                title = otherAccountView.findViewById(R.id.phone_title);
                title.setText(R.string.passport_login_other_account);
                otherAccountView.findViewById(R.id.phone_summary).setVisibility(View.GONE);
                otherAccountView.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
            }
        }

        final TextView loginOtherAccount = root.findViewById(R.id.login_other_account);
        if (loginOtherAccount != null) {
            loginOtherAccount.setOnClickListener(this);
        }

        // Every actionable view follows the license checkbox, so nothing can register or switch
        // accounts while the license is unchecked.
        CheckBox license = root.findViewById(R.id.license);
        new UserLicenseUtils().initRegisterCheckBox(getActivity(), license,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Each view is null-checked because which of them exist depends on the
                        // inflated layout.
                        if (registerBtn != null) {
                            registerBtn.setEnabled(isChecked);
                        }
                        if (phoneView1 != null) {
                            phoneView1.setEnabled(isChecked);
                        }
                        if (phoneView2 != null) {
                            phoneView2.setEnabled(isChecked);
                        }
                        if (loginOtherAccount != null) {
                            loginOtherAccount.setEnabled(isChecked);
                        }
                        if (otherAccountView != null) {
                            otherAccountView.setEnabled(isChecked);
                        }
                    }
                });

        TextView textLicense = root.findViewById(R.id.extra_license);
        // Shown only when activator info exists, so an input-phone instance never shows the
        // operator license.
        if (textLicense != null && mActivatorPhoneInfo != null) {
            textLicense.setVisibility(View.VISIBLE);
            textLicense.setText(mActivatorPhoneInfo.copyWriter);
            textLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads operatorLink from the field at click time rather than capturing it
                    // when the view is built.
                    Intent intent =
                            LicenseActivity.newCustomLicenseInstance(getActivity(), mActivatorPhoneInfo.operatorLink);
                    startActivity(intent);
                }
            });
        }

        TextView btnSkipLogin = root.findViewById(R.id.btn_skip_login);
        if (btnSkipLogin != null) {
            // The listener is attached even when the button is hidden, but a view that is GONE
            // receives no clicks.
            btnSkipLogin.setVisibility(mOnSetupGuide ? View.VISIBLE : View.GONE);
            btnSkipLogin.setOnClickListener(this);
        }

        return root;
    }

    /**
     * The last two register arguments are statistics values: layout type 1 with sequence 0 for the
     * single button, and layout type 2 with sequence 1 or 2 for the first or second row.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_register) {
            register(mRegisterUserInfo, mActivatorPhoneInfo, mPhoneNum,
                    1, 0);
        } else if (id == R.id.phone_user1) {
            // Both rows pass mPhoneNum, which is null for a dual instance, so a row tap takes the
            // activator path when its activator info exists.
            register(mRegisterUserInfo, mActivatorPhoneInfo, mPhoneNum,
                    2, 1);
        } else if (id == R.id.phone_user2) {
            register(mRegisterUserInfo2, mActivatorPhoneInfo2, mPhoneNum,
                    2, 2);
        } else if (id == R.id.login_other_account) {
            // This id and other_account_layout below do the same thing. Each layout provides one
            // of them.
            statActivatorPhoneEvent("login_other_account",
                    "register");
            blockingSwitchToPhoneLoginFragment();
        } else if (id == R.id.btn_skip_login) {
            blockingSkipLoginDialogForFindDevice();
        } else if (id == R.id.other_account_layout) {
            statActivatorPhoneEvent("login_other_account",
                    "register");
            blockingSwitchToPhoneLoginFragment();
        }
    }

    @Override
    protected void statProvisionClickSkipLoginBtn() {
        super.statProvisionClickSkipLoginBtn();
        // Records the provision skip event under the activator statistics as well, with 0 as the
        // extra value.
        statActivatorPhoneEvent("provision_click_skip_login_btn", 0);
    }

    @Override
    protected void statProvisionClickConfirmSkipLoginBtn() {
        super.statProvisionClickConfirmSkipLoginBtn();
        statActivatorPhoneEvent("provision_click_confirm_skip_login_btn", 0);
    }

    /**
     * Example: in a dual instance, tapping row 2 gives non-null activatorPhoneInfo2 and a null
     * phoneNum, so it records click_reg_btn with 2 and 2 and registers that activator phone. In an
     * input-phone instance, activator info is null, so it builds token params from the typed phone
     * and the ticket token.
     */
    private void register(final RegisterUserInfo registerUserInfo,
            final ActivatorPhoneInfo activatorPhoneInfo,
            final String phoneNum,
            final int layoutType, final int btnSeq) {
        // use the activator phone unless a phone was typed in
        boolean useActivatorPhone = activatorPhoneInfo != null && TextUtils.isEmpty(phoneNum);
        if (useActivatorPhone) {
            statActivatorPhoneEvent("click_reg_btn", layoutType, btnSeq);
            blockingRegisterGivenNeedPwdConfigure(activatorPhoneInfo);
        } else {
            statPhoneTicketEvent("click_reg_btn");

            // The ticket token path dereferences registerUserInfo, so that parameter must be
            // non-null whenever this branch runs.
            PhoneTokenRegisterParams phoneTokenRegParams =
                    new PhoneTokenRegisterParams.Builder()
                            .phoneTicketToken(phoneNum,
                                    registerUserInfo.ticketToken)
                            .build();
            // The phone passed here always comes from the first candidate, while the ticket token
            // comes from the registerUserInfo parameter.
            registerGivenNeedPwdConfigure(mRegisterUserInfo.phone, phoneTokenRegParams);
        }
    }

    @Override
    protected String getPageName() {
        // Returns the log tag as the page name.
        return TAG;
    }
}
