/*
 * Reads the activator phone number or numbers from the device's SIM cards, asks the server for
 * each number's registration status, and replaces itself with the next page: the activator
 * register page, the phone ticket login page, or the activator login page. The flow starts in
 * onCreateView through getActivatorPhoneNums. Single-SIM results go through
 * queryActivatorPhoneUserInfo and dual-SIM results through queryDualSimUserInfo, and each then
 * routes by status. A token-expired answer re-reads the numbers once, tracked by
 * retryGetActivatorPhone; a later expiry or any other failure falls back to phone ticket login.
 * Each server callback checks that the attached activity is alive before switching pages.
 */
package com.xiaomi.passport.v2.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.QueryPhoneInfoParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.R;
import com.xiaomi.passport.uicontroller.PhoneLoginController;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;
import com.xiaomi.passport.v2.utils.ActivatorPhoneController;
import com.xiaomi.passport.v2.utils.LoginUIController;

import java.util.List;

public class GetActivatorPhoneFragment extends PhoneLoginBaseFragment {
    private static final String TAG = "GetActivatorPhoneFragment";

    /**
     * True until the first token-expired answer starts one re-read of the numbers. Nothing sets it
     * back to true, so a fragment instance retries at most once, whether the expiry came from the
     * single-SIM or the dual-SIM query.
     */
    private boolean retryGetActivatorPhone = true;
    /**
     * Status text that refreshLoadingNotice changes as the flow moves from reading the numbers to
     * querying them.
     */
    private TextView mLoadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.passport_getting_activator_phone, container, false);
        mLoadingView = (TextView) rootView.findViewById(R.id.loading_notice);
        // The read starts each time the view is created, with autoRetry true; only the retry after
        // a token expiry passes false.
        getActivatorPhoneNums(true);
        return rootView;
    }

    /**
     * The null check lets the callbacks call this even when no view has been inflated.
     */
    private void refreshLoadingNotice(int msgRes) {
        if(mLoadingView != null) {
            mLoadingView.setText(msgRes);
        }
    }

    /**
     * autoRetry is passed unchanged to getLocalActivatorPhone. Exactly one of the three callbacks
     * then picks the path: one SIM, two SIMs, or none.
     */
    private void getActivatorPhoneNums(boolean autoRetry) {
        refreshLoadingNotice(R.string.passport_getting_activator_phone);
        // The second argument of statActivatorPhoneEvent is 0 on this step and the no-SIM step, 1
        // on single-SIM steps and 2 on dual-SIM steps, throughout the class.
        statActivatorPhoneEvent("get_activator_phone", 0);
        mActivatorPhoneController.getLocalActivatorPhone(new ActivatorPhoneController.PhoneNumCallback() {
            @Override
            public void onSingleSIM(ActivatorPhoneInfo phoneInfo) {
                statActivatorPhoneEvent("success_to_get_activator_phone", 1);
                refreshLoadingNotice(R.string.passport_querying_phone_info);
                queryActivatorPhoneUserInfo(phoneInfo);
            }

            @Override
            public void onDualSIM(ActivatorPhoneInfo phoneInfo1, ActivatorPhoneInfo phoneInfo2) {
                statActivatorPhoneEvent("success_to_get_activator_phone", 2);
                refreshLoadingNotice(R.string.passport_querying_phone_info);
                queryDualSimUserInfo(phoneInfo1, phoneInfo2);
            }

            @Override
            public void onNone() {
                AccountLog.w(TAG, "failed to get activate phone or no sim card");
                statActivatorPhoneEvent("no_activator_phone", 0);
                // With no usable number there is nothing to query, so the flow goes straight to
                // phone ticket login.
                switchToPhoneTicketLoginFragment(true);
            }
        }, autoRetry);
    }

    /**
     * Builds one query from each SIM's phone info and asks for both statuses in one call. The
     * trailing false is passed through to queryDualPhoneUserInfo unchanged.
     */
    private void queryDualSimUserInfo(final ActivatorPhoneInfo phoneInfo1, final ActivatorPhoneInfo phoneInfo2) {
        statActivatorPhoneEvent("query_phone_info", 2);
        QueryPhoneInfoParams params1 = new QueryPhoneInfoParams.Builder()
                .phoneHashActivatorToken(phoneInfo1).build();
        QueryPhoneInfoParams params2 = new QueryPhoneInfoParams.Builder()
                .phoneHashActivatorToken(phoneInfo2).build();
        mLoginUIController.queryDualPhoneUserInfo(params1, params2, new LoginUIController.QueryDualPhoneUserInfoCallback() {
            @Override
            public void onSuccess(List<RegisterUserInfo> userInfoList) {
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // The first entry is always paired with phoneInfo1. A one-entry list is handled as
                // a single-SIM result for that number, and any size other than one or two leaves
                // the page unchanged.
                int subScriptionSize = userInfoList.size();
                RegisterUserInfo regUser1 = userInfoList.get(0);
                if(subScriptionSize == 1) {
                    processSingleActivatorPhoneStatus(regUser1, phoneInfo1);
                } else if(subScriptionSize == 2) {
                    RegisterUserInfo regUser2 = userInfoList.get(1);
                    processDualActivatorPhoneStatus(regUser1, regUser2, phoneInfo1, phoneInfo2);
                }
            }

            @Override
            public void onTokenExpired() {
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // The first expiry re-reads the numbers without auto retry and then clears the
                // flag. The next expiry records the failure and falls back to ticket login.
                if (retryGetActivatorPhone) {
                    getActivatorPhoneNums(false);
                    retryGetActivatorPhone = false;
                } else {
                    statActivatorPhoneEvent("failed_to_query_phone_info", 2);
                    switchToPhoneTicketLoginFragment(true);
                }
            }

            @Override
            public void onFailed(int errCode) {
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // The error dialog for errCode is shown, and the page still moves on to ticket
                // login.
                showDetailMsgDialog(R.string.passport_login_failed, errCode);
                statActivatorPhoneEvent("failed_to_query_phone_info", 2);
                switchToPhoneTicketLoginFragment(true);
            }
        }, false);
    }

    /**
     * Routes one status. Not registered opens the register page. Registered and not recycled opens
     * ticket login for this SIM. Any other status opens the activator login page. The slot id is
     * only logged.
     */
    private void processSingleActivatorPhoneStatus(RegisterUserInfo registerUserInfo, ActivatorPhoneInfo phoneInfo) {
        int slotId = phoneInfo.slotId;
        if(registerUserInfo.status == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED) {
            AccountLog.d(TAG, "phone, go to register" + slotId);
            switchToActivatorPhoneRegisterFragment(registerUserInfo, phoneInfo);
        } else if(registerUserInfo.status == RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED){
            AccountLog.d(TAG, "phone, go to login" + slotId);
            switchToPhoneTicketLoginFragment(true, phoneInfo);
        } else {
            AccountLog.d(TAG, "phone, choose" + slotId);
            switchToActivatorPhoneLoginFragment(registerUserInfo, phoneInfo);
        }
    }

    private void processDualActivatorPhoneStatus(RegisterUserInfo statusForPhoneNum1, RegisterUserInfo statusForPhoneNum2,
                                                 ActivatorPhoneInfo phoneNum1, ActivatorPhoneInfo phoneNum2) {
        // When both numbers share a status, the event is recorded twice, once per number. Only the
        // register page receives both numbers; the two login routes receive number 1 only.
        if(statusForPhoneNum1.status == statusForPhoneNum2.status) {
            if(statusForPhoneNum1.status == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED) {
                statActivatorPhoneEvent("not_registered_phone", 2);
                statActivatorPhoneEvent("not_registered_phone", 2);

                AccountLog.d(TAG, "dual phone, go to register");
                switchToActivatorPhoneRegisterFragment(statusForPhoneNum1, phoneNum1, statusForPhoneNum2, phoneNum2);
            } else if(statusForPhoneNum1.status == RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED) {
                statActivatorPhoneEvent("registered_not_recycled_phone", 2);
                statActivatorPhoneEvent("registered_not_recycled_phone", 2);

                AccountLog.d(TAG, "dual phone, go to login");
                switchToPhoneTicketLoginFragment(true, phoneNum1);
            } else {
                statActivatorPhoneEvent("registered_possibly_recycled_phone", 2);
                statActivatorPhoneEvent("registered_possibly_recycled_phone", 2);
                AccountLog.d(TAG, "dual phone, choose");
                switchToActivatorPhoneLoginFragment(statusForPhoneNum1, phoneNum1);
            }
        } else {
            // Mixed statuses. If number 1 is registered and not recycled, ticket login opens with
            // number 1. If number 1 is not registered, ticket login opens with number 2 when
            // number 2 is registered and not recycled, and otherwise the register page opens with
            // both. In any other case, the activator login page opens with number 1 when number 2
            // is not registered, and otherwise ticket login opens with number 2. Example: number 1
            // not registered and number 2 possibly recycled gives the register page with both
            // numbers.
            if(statusForPhoneNum1.status == RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED) {
                statActivatorPhoneEvent("registered_not_recycled_phone", 2);
                switchToPhoneTicketLoginFragment(true, phoneNum1);
                // The second number's event is recorded after the page switch has already been
                // started.
                if(statusForPhoneNum2.status == RegisterUserInfo.RegisterStatus.STATUS_USED_POSSIBLY_RECYCLED) {
                    statActivatorPhoneEvent("registered_possibly_recycled_phone", 2);
                } else {
                    statActivatorPhoneEvent("not_registered_phone", 2);
                }
            } else if (statusForPhoneNum1.status == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED) {
                statActivatorPhoneEvent("not_registered_phone", 2);
                if(statusForPhoneNum2.status == RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED) {
                    statActivatorPhoneEvent("registered_not_recycled_phone", 2);
                    switchToPhoneTicketLoginFragment(true, phoneNum2);
                } else {
                    statActivatorPhoneEvent("registered_possibly_recycled_phone", 2);
                    switchToActivatorPhoneRegisterFragment(statusForPhoneNum1, phoneNum1, statusForPhoneNum2, phoneNum2);
                }
            } else {
                statActivatorPhoneEvent("registered_possibly_recycled_phone", 2);
                if(statusForPhoneNum2.status == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED) {
                    statActivatorPhoneEvent("not_registered_phone", 2);
                    switchToActivatorPhoneLoginFragment(statusForPhoneNum1, phoneNum1);
                } else {
                    statActivatorPhoneEvent("registered_not_recycled_phone", 2);
                    switchToPhoneTicketLoginFragment(true, phoneNum2);
                }
            }
        }
    }


    /**
     * The single-SIM query; the callback that runs is the one matching the server's status answer.
     */
    private void queryActivatorPhoneUserInfo(final ActivatorPhoneInfo phoneInfo) {
        AccountLog.d(TAG, "start to query activator phone user info");
        statActivatorPhoneEvent("query_phone_info", 1);
        QueryPhoneInfoParams params = new QueryPhoneInfoParams.Builder()
                .phoneHashActivatorToken(phoneInfo).build();
        mLoginUIController.queryPhoneUserInfo(params, new PhoneLoginController.PhoneUserInfoCallback() {
            @Override
            public void onRecycledOrNotRegisteredPhone(RegisterUserInfo registerUserInfo) {
                // 输入验证码注册
                AccountLog.d(TAG, "recycled phone or not registered phone, go to register");
                // The event is recorded before the alive check, so it is counted even when the
                // page is gone. The other result callbacks here do the same, except
                // onTicketOrTokenInvalid.
                statActivatorPhoneEvent("not_registered_phone", 1);
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                switchToActivatorPhoneRegisterFragment(registerUserInfo, phoneInfo);

            }

            @Override
            public void onNotRecycledRegisteredPhone(RegisterUserInfo registerUserInfo) {
                // 输入验证码登录
                AccountLog.d(TAG, "registered but recycled phone, go to login");
                statActivatorPhoneEvent("registered_not_recycled_phone", 1);

                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                switchToPhoneTicketLoginFragment(true, phoneInfo);
            }

            @Override
            public void onProbablyRecycleRegisteredPhone(RegisterUserInfo registerUserInfo) {
                // maybe recycled
                AccountLog.d(TAG, "probably recycled but registered phone");
                statActivatorPhoneEvent("registered_possibly_recycled_phone", 1);

                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                switchToActivatorPhoneLoginFragment(registerUserInfo, phoneInfo);
            }

            @Override
            public void onPhoneNumInvalid() {
                AccountLog.i(TAG, "queryPhoneUserInfo: activator phone error");
                statActivatorPhoneEvent("failed_to_query_phone_info", 1);
                if(!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                switchToPhoneTicketLoginFragment(true);
            }

            @Override
            public void onTicketOrTokenInvalid() {
                AccountLog.i(TAG, "queryPhoneUserInfo:token expired");
                if (!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                // The same one-time retry as the dual-SIM path, sharing the same flag.
                if (retryGetActivatorPhone) {
                    getActivatorPhoneNums(false);
                    retryGetActivatorPhone = false;
                } else {
                    statActivatorPhoneEvent("failed_to_query_phone_info", 1);
                    switchToPhoneTicketLoginFragment(true);
                }
            }

            @Override
            public void onQueryFailed(PhoneLoginController.ErrorCode errorCode, String errorDesc) {
                AccountLog.i(TAG, "queryPhoneUserInfo:" + errorDesc);
                statActivatorPhoneEvent("failed_to_query_phone_info", 1);
                if(!checkAttachedActivityAlive()) {
                    AccountLog.d(TAG, "attached activity is not alive");
                    return;
                }
                switchToPhoneTicketLoginFragment(true);
            }
        }, false);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * Passing nulls for the second number makes the page event report 1.
     */
    private void switchToActivatorPhoneLoginFragment(@Nullable RegisterUserInfo registerUserInfo, ActivatorPhoneInfo phoneInfo) {
        switchToActivatorPhoneLoginFragment(registerUserInfo, phoneInfo, null, null);
    }

    private void switchToActivatorPhoneLoginFragment(@Nullable RegisterUserInfo registerUserInfo1, final ActivatorPhoneInfo phoneInfo1,
                                                     @Nullable final RegisterUserInfo registerUserInfo2, final ActivatorPhoneInfo phoneInfo2) {
        // The count is 2 only when a second RegisterUserInfo is given, not when only a second
        // phone info is.
        statActivatorPhoneEvent("switch_activator_phone_login_page",
                registerUserInfo2 != null ? 2 : 1);
        // When autoVerifyActivatorPhone() is true, verification of each given SIM slot starts on
        // the passport executor. The page switch below goes ahead at once without waiting for it,
        // and a null phone info skips its slot.
        if (autoVerifyActivatorPhone()) {
            XiaomiPassportExecutor.getSingleton().execute(new Runnable() {
                @Override
                public void run() {
                    if(phoneInfo1 != null) {
                        mActivatorPhoneController.startVerifyPhoneNum(phoneInfo1.slotId);
                    }
                    if(phoneInfo2 != null) {
                        mActivatorPhoneController.startVerifyPhoneNum(phoneInfo2.slotId);
                    }
                }
            });
        }
        // The next page receives this fragment's arguments and login interface, so the caller's
        // extras and login callback carry over.
        ActivatorPhoneLoginV2Fragment activatorPhoneLoginV2Fragment = ActivatorPhoneLoginV2Fragment.newInstance(
                registerUserInfo1, phoneInfo1, registerUserInfo2, phoneInfo2,
                getArguments(), mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), activatorPhoneLoginV2Fragment, true);
    }

    private void switchToActivatorPhoneRegisterFragment(@Nullable RegisterUserInfo registerUserInfo1, ActivatorPhoneInfo phoneInfo1) {
        switchToActivatorPhoneRegisterFragment(registerUserInfo1, phoneInfo1, null, null);
    }

    private void switchToActivatorPhoneRegisterFragment(@Nullable RegisterUserInfo registerUserInfo1, ActivatorPhoneInfo phoneInfo1,
                                                        @Nullable final RegisterUserInfo registerUserInfo2, final ActivatorPhoneInfo phoneInfo2) {
        // The two-number register calls in processDualActivatorPhoneStatus pass a second
        // RegisterUserInfo and report 2; the one-number overload reports 1.
        statActivatorPhoneEvent("switch_activator_phone_reg_page",
                registerUserInfo2 != null ? 2 : 1);
        // The dual-phone factory serves the single case too, with nulls for the second number.
        ActivatorPhoneRegisterV2Fragment activatorPhoneRegisterFragment = ActivatorPhoneRegisterV2Fragment.newDualPhoneInstance(
                registerUserInfo1, phoneInfo1, registerUserInfo2, phoneInfo2,
                getArguments(), mOnLoginInterface);
        SysHelper.replaceToFragment(getActivity(), activatorPhoneRegisterFragment, true);
    }

    private void switchToActivatorPhonePossiblyRecycledPhone() {
        switchToPhoneTicketLoginFragment(true);
    }
}
