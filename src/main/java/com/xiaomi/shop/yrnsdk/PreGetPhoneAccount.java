/*
 * Pre-fetches the accounts linked to the device's phone numbers on a background thread and reports
 * them to a listener. getPhoneAccount starts a new thread running MyRunnable. MyRunnable switches
 * LoginManager's account manager to local mode, gets a certification for each SIM slot, queries
 * passport user info for each non-null slot, collects PhoneAccount results, and saves avatars. The
 * listener is read only at the end of the run, so it should be set with setPostCallBack before
 * getPhoneAccount. It is called on the worker thread.
 */
package com.xiaomi.shop.yrnsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.QueryPhoneInfoParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneNumException;
import com.xiaomi.accountsdk.account.exception.InvalidVerifyCodeException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.settings.utils.NetworkCircleImageSaver;
import com.xiaomi.phonenum.data.AccountCertification;
import com.xiaomi.phonenum.procedure.AccountPhoneNumberManagerFactory;
import com.xiaomi.phonenum.procedure.AccountPhoneNumberSourceFlag;
import com.xiaomi.phonenum.procedure.IAccountPhoneNumberManager;
import com.xiaomi.shop2.Listener.GetPhoneAccountFinishListener;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class PreGetPhoneAccount {
    private static final String TAG = "PreGetPhoneAccount";
    /**
     * Read by the worker at the end of run. If it is null then, the collected accounts are
     * discarded.
     */
    private GetPhoneAccountFinishListener mOnPostCallBack;

    /**
     * 在子线程中预取本机号码对应的账号，结果通过mOnPostCallBack回调
     */
    public void getPhoneAccount(Context context) {
        // Each call starts its own thread with a fixed sid and source flag; overlapping calls are
        // not merged.
        MyRunnable myRunnable = new MyRunnable(context, "eshopmobile", new AccountPhoneNumberSourceFlag(3));
        Thread thread = new Thread(myRunnable);
        thread.start();
    }


    /**
     * Non-static so that run can reach the outer mOnPostCallBack.
     */
    public class MyRunnable implements Runnable {
        private final Context context;
        private final String sid;
        private final AccountPhoneNumberSourceFlag accountPhoneNumberSourceFlag;

        public MyRunnable(@NonNull Context context, @NonNull String sid, @NonNull AccountPhoneNumberSourceFlag accountPhoneNumberSourceFlag) {
            // Only the application context is kept, so the thread does not hold on to an activity
            // passed in.
            this.context = context.getApplicationContext();
            this.sid = sid;
            this.accountPhoneNumberSourceFlag = accountPhoneNumberSourceFlag;
        }

        @Override
        public void run() {
            // The LoginManager instance is fetched before the static iShopAccountManager is used;
            // the return value is not kept.
            LoginManager.getInstance();
            LoginManager.iShopAccountManager.setUseLocal();
            IAccountPhoneNumberManager iAccountPhoneNumberManager = AccountPhoneNumberManagerFactory.createProperManager(context);
            AccountLog.i(TAG, "query sid=" + sid + ", flag=" + accountPhoneNumberSourceFlag.sourceFlag);
            // 调用此方法需在子线程中进行，需要施工方自行确保在子线程中进行操作
            AccountCertification[] accountCertifications = iAccountPhoneNumberManager.getAccountCertifications(context, sid, accountPhoneNumberSourceFlag);
            ArrayList<PhoneAccount> phoneAccounts = new ArrayList<>();

            // The array index is used as the slotId of the query. Null slots are skipped, so a
            // dual-SIM device with only slot 0 certified gives one query.
            for (int i = 0; i < accountCertifications.length; i++) {
                if (accountCertifications[i] != null) {
                    AccountLog.i(TAG, "query account slot " + i + " is valid, accountCert=" + accountCertifications[i]);
                    try {
                        RegisterUserInfo info = XMPassport.queryPhoneUserInfo(new QueryPhoneInfoParams.Builder().serviceId(sid).subId(("" + accountCertifications[i].subId)).phoneHashActivatorToken(new ActivatorPhoneInfo.Builder().slotId(i).activatorToken(accountCertifications[i].activatorToken).phoneHash(accountCertifications[i].hashedPhoneNumber).build()).build());
                        // The account is added even when info is null; the avatar is saved only
                        // when info is present.
                        phoneAccounts.add(new PhoneAccount(accountCertifications[i], info));
                        if (info != null) {
                            NetworkCircleImageSaver.saveNetworkImageDefault(context, info.avatarAddress);
                        }
                    } catch (AccessDeniedException e) {
                        AccountLog.e(TAG, "queryPhoneUserInfo", e);
                    } catch (AuthenticationFailureException e) {
                        AccountLog.e(TAG, "queryPhoneUserInfo", e);
                    } catch (IOException e) {
                        AccountLog.e(TAG, "queryPhoneUserInfo", e);
                    } catch (InvalidResponseException e) {
                        AccountLog.e(TAG, "queryPhoneUserInfo", e);
                    } catch (InvalidVerifyCodeException e) {
                        // 该方法会将掩码手机号，从本地验证结果信息列表中删除
                        iAccountPhoneNumberManager.invalidateAccountCertification(context, sid, accountCertifications[i]);
                        // Only this exception also removes the certification from the manager
                        // before logging.
                        AccountLog.e(TAG, "queryPhoneUserInfo", e);
                    } catch (InvalidPhoneNumException e) {
                        AccountLog.e(TAG, "queryPhoneUserInfo", e);
                    }
                }
            }
            if (mOnPostCallBack == null) {
                return;
            }
            // Success needs at least one slot to produce an account. For example, with two slots
            // where one hits an IOException, success is reported with one account.
            if (phoneAccounts.size() > 0) {
                Log.d(TAG, "run: 前置取号成功");
                mOnPostCallBack.onGetPhonesuccess(phoneAccounts);
            } else {
                Log.d(TAG, "run: 前置取号失败");
                mOnPostCallBack.onGetPhonefailed();
            }
        }

    }

    /**
     * Should be called before getPhoneAccount, because the worker reads the listener only once,
     * when its queries finish.
     */
    public void setPostCallBack(GetPhoneAccountFinishListener callback) {
        mOnPostCallBack = callback;
    }
}
