package com.xiaomi.jr.account;

import android.accounts.Account;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.PassportInfo;
import com.xiaomi.accountsdk.utils.AccountLog;

/**
 * Xiaomi Passport information for each service. Use this class to get/update
 * Xiaomi Passport auth information.
 *
 * Get the Xiaomi Passport information, just:
 * <pre>
 * XMPassportInfo passportInfo = XMPassportInfo.build(sid);
 * </pre>
 *
 * Refresh the Xiaomi Passport auth tokens, just:
 *
 * <pre>
 * passportInfo.refreshAuthToken();
 * </pre>
 */
class XMPassportInfo extends PassportInfo {
    private static final String TAG = "XMPassportInfo";

    private XMPassportInfo(String accountName, String userId, String sid, String serviceToken,
                           String security) {
        super(accountName, userId, sid, serviceToken, security);
    }

    /**
     * Just simply passing the sid you want to get.
     *
     * @param sid the Xiaomi Passport service id to identify each service;
     *            "passportapi" is used when empty.
     * @return null if error occurred
     */
    public static XMPassportInfo build(final String sid) {
        // A null or empty sid falls back to "passportapi".
        final String serviceId = TextUtils.isEmpty(sid) ? "passportapi" : sid;
        IAccountProvider accountProvider = XiaomiAccountManager.getAccountProvider();
        Account account = accountProvider.getAccount();
        if (account == null) {
            AccountLog.i(TAG, "no xiaomi account");
            return null;
        }

        Bundle result = null;
        try {
            // Blocks until the provider answers; any exception leaves result null and build
            // returns null.
            result = accountProvider.getServiceToken(serviceId).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            AccountLog.e(TAG, "service token result is null");
            return null;
        }

        final String resultCUserId = result.getString(Constants.KEY_CUSERID);
        // Falls back to the provider's cUserId when the token result lacks one.
        String cUserId = TextUtils.isEmpty(resultCUserId) ? accountProvider.getCUserId() : resultCUserId;

        final String userId = account.name;
        final String service_token = result.getString(Constants.KEY_SERVICETOKEN);
        final String security = result.getString(IAccountProvider.SERVICETOKEN_BUNDLE_KEY_SECURITY);
        // The account name goes into the accountName slot and the cUserId into the userId slot.
        return new XMPassportInfo(userId, cUserId, serviceId, service_token, security);
    }

    /**
     * Update the security token and ssecurity, Attention: make sure run this
     * method on non-UI thread. Only call this method when the current
     * service_token or security is invalid.
     *
     * NOTE: This method will call sync functions to get the Xiaomi Passport service,
     * make sure NOT run this method on ui thread.
     */
    public void refreshAuthToken() {
        IAccountProvider accountProvider = XiaomiAccountManager.getAccountProvider();
        if (accountProvider.getAccount() == null) {
            AccountLog.i(TAG, "no xiaomi account");
            return;
        }

        // These three keys describe the token being replaced, so the provider can invalidate
        // exactly that one.
        Bundle bundle = new Bundle();
        bundle.putString(IAccountProvider.SERVICETOKEN_BUNDLE_KEY_SID, getServiceId());
        bundle.putString(Constants.KEY_SERVICETOKEN, getServiceToken());
        bundle.putString(IAccountProvider.SERVICETOKEN_BUNDLE_KEY_SECURITY, getSecurity());
        // Invalidation has to come before the fetch so that the next getServiceToken returns a new
        // token and not the one just invalidated.
        accountProvider.invalidateServiceToken(bundle);

        Bundle result = null;
        try {
            result = accountProvider.getServiceToken(getServiceId()).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the old token and security stay in this object, though they were already
        // invalidated.
        if (result == null) {
            AccountLog.e(TAG, "service token result is null");
            return;
        }
        // Missing values in the result overwrite the fields with null.
        setServiceToken(result.getString(Constants.KEY_SERVICETOKEN));
        setSecurity(result.getString(IAccountProvider.SERVICETOKEN_BUNDLE_KEY_SECURITY));
    }
}
