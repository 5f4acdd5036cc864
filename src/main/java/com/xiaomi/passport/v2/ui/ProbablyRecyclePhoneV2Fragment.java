/*
 * Shows an account that a phone number may already belong to, with its name or masked id and its
 * avatar, and lets the user log in to it or register a new account. newInputPhoneInstance puts the
 * user info, the optional activator phone info and the phone into the arguments. onCreate moves
 * these into fields and removes them from the arguments, so the arguments passed on to later
 * fragments don't carry them. onSaveInstanceState keeps the fields so they survive recreation.
 * Login opens the login page for registered phones, and register chooses between an
 * activator-phone path and a phone ticket token path.
 */
package com.xiaomi.passport.v2.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.utils.SysHelper;

public class ProbablyRecyclePhoneV2Fragment extends PhoneLoginBaseFragment implements View.OnClickListener {
    private static final String TAG = "PhoneAccountConfirmFragment";

    /**
     * These keys are used both in the arguments and in the saved instance state.
     */
    private static final String KEY_REGISTER_USER_INFO = "register_user_info";
    private static final String KEY_ACTIVATOR_PHONE_INFO = "activator_phone_info";

    private RegisterUserInfo mRegisterUserInfo;
    private ActivatorPhoneInfo mActivatorPhoneInfo;
    private String mPhoneNum;
    /**
     * Read from the arguments and passed only to the register stat event.
     */
    private boolean mIsUplinkReg;

    private ImageView mAvatarView;
    private TextView mUserNameView;
    private TextView mUserPhoneView;
    private Button mConfirmYesBtn;
    private Button mRegisterNowBtn;

    public static final ProbablyRecyclePhoneV2Fragment newInputPhoneInstance(String inputPhone,
                                                                             RegisterUserInfo registerUserInfo,
                                                                             ActivatorPhoneInfo activatorPhoneInfo,
                                                                             Bundle extras,
                                                                             BaseFragment.OnLoginInterface onLoginInterface) {
        Bundle args = new Bundle();
        if (extras != null) {
            args.putAll(extras);
        }
        // The user info is stored even when it is null, but the activator info is stored only when
        // present, so it reads back as null when absent.
        args.putParcelable(KEY_REGISTER_USER_INFO, registerUserInfo);
        if (activatorPhoneInfo != null) {
            args.putParcelable(KEY_ACTIVATOR_PHONE_INFO, activatorPhoneInfo);
        }
        args.putString("extra_phone", inputPhone);
        ProbablyRecyclePhoneV2Fragment fragment = new ProbablyRecyclePhoneV2Fragment();
        fragment.setArguments(args);
        fragment.setOnLoginInterface(onLoginInterface);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be non-null here; newInputPhoneInstance always sets them.
        Bundle args = getArguments();
        mRegisterUserInfo = args.getParcelable(KEY_REGISTER_USER_INFO);
        mActivatorPhoneInfo = args.getParcelable(KEY_ACTIVATOR_PHONE_INFO);
        // The keys are removed after reading so that getArguments(), which is forwarded in
        // login(), no longer holds the user info, the activator info or the phone.
        args.remove(KEY_REGISTER_USER_INFO);
        args.remove(KEY_ACTIVATOR_PHONE_INFO);
        mPhoneNum = args.getString("extra_phone");
        args.remove("extra_phone");
        // Saved state wins over the arguments, because after recreation the removed keys are no
        // longer in the arguments and would read as null.
        if (savedInstanceState != null) {
            mRegisterUserInfo = savedInstanceState.getParcelable(KEY_REGISTER_USER_INFO);
            mActivatorPhoneInfo = savedInstanceState.getParcelable(KEY_ACTIVATOR_PHONE_INFO);
            mPhoneNum = savedInstanceState.getString("extra_phone");
        }
        // This flag is not removed, so it stays in the arguments that are forwarded on.
        mIsUplinkReg = args.getBoolean("extra_is_uplink_reg");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_REGISTER_USER_INFO, mRegisterUserInfo);
        outState.putParcelable(KEY_ACTIVATOR_PHONE_INFO, mActivatorPhoneInfo);
        outState.putString("extra_phone", mPhoneNum);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passport_probably_recycle_phone2, container, false);
        mAvatarView = view.findViewById(R.id.user_icon);
        mUserNameView = view.findViewById(R.id.user_name);

        // The back icon is matched by id in onClick rather than by a stored field.
        view.findViewById(R.id.shop_passport_lefticon).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.shop_passport_lefticon)).setImageResource(R.drawable.icon_back);

        mConfirmYesBtn = view.findViewById(R.id.btn_login_account);
        mConfirmYesBtn.setOnClickListener(this);
        mRegisterNowBtn = view.findViewById(R.id.btn_reg_account);
        mRegisterNowBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userName show priority, userName > maskedUserId
        String userDisplayName = !TextUtils.isEmpty(mRegisterUserInfo.userName) ?
                mRegisterUserInfo.userName : mRegisterUserInfo.maskedUserId;
        mUserNameView.setText(userDisplayName);
        downloadUserAvatarAndRefresh(mAvatarView, mRegisterUserInfo.avatarAddress, getResources());
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmYesBtn) {
            login(mRegisterUserInfo, mActivatorPhoneInfo, mPhoneNum);
        } else if (v == mRegisterNowBtn) {
            // The values 1 and 0 reach only statActivatorPhoneEvent, through status and type.
            register(mRegisterUserInfo, mActivatorPhoneInfo, mPhoneNum, 1, 0);
        } else if (v.getId() == R.id.shop_passport_lefticon) {
            getActivity().onBackPressed();
        }
    }

    private void login(RegisterUserInfo userInfo, ActivatorPhoneInfo activatorPhoneInfo, String phone) {
        statPhoneRegisterCountEvent("recycled_page_click_login_btn", mIsUplinkReg);
        RegisteredNotRecycledPhoneLoginV2Fragment fragment = RegisteredNotRecycledPhoneLoginV2Fragment
                .newInstance(phone, userInfo, activatorPhoneInfo, true, getArguments(), mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), fragment, false);
    }

    private void register(RegisterUserInfo userInfo, ActivatorPhoneInfo activatorPhoneInfo, String phone,
                          int status, int type) {
        // Example: activator info present with an empty phone takes the activator branch; any
        // non-empty phone takes the ticket branch, even when activator info is present.
        boolean hasExtraPassToken = activatorPhoneInfo != null && TextUtils.isEmpty(phone);
        if (hasExtraPassToken) {
            statActivatorPhoneEvent("click_reg_btn", status, type);
            // This uses the field, which is the same object as the parameter here because onClick
            // passes the field.
            blockingRegisterGivenNeedPwdConfigure(mActivatorPhoneInfo);
        } else {
            statPhoneTicketEvent("click_reg_btn");
            PhoneTokenRegisterParams params = new PhoneTokenRegisterParams.Builder()
                    .phoneTicketToken(phone, userInfo.ticketToken)
                    .build();
            // The first argument comes from the server's user info, while the params are built
            // from the phone string held by this fragment.
            registerGivenNeedPwdConfigure(mRegisterUserInfo.phone, params);
        }
    }
}
