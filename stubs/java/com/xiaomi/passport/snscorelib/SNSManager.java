/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): binding a WeChat/Weibo
 * login to an account through the account server. No account server answers here, so a bind ends
 * as a network error. */
package com.xiaomi.passport.snscorelib;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.snscorelib.internal.entity.SNSBindParameter;
import com.xiaomi.passport.snscorelib.internal.entity.SNSLoginParameter;

public class SNSManager {

    public void snsBindByAccountInfo(SNSLoginParameter parameter, AccountInfo accountInfo, SNSBindByAccountCallback callback) {
        if (callback != null) {
            callback.onNetWorkErrorException();
        }
    }

    /** What becomes of a bind: the bind page to show, or why it failed. */
    public abstract static class SNSBindByAccountCallback {
        protected abstract void onImplementSNSBind(SNSBindParameter param);
        protected abstract void onNetWorkErrorException();
        protected abstract void onOtherException(Throwable throwable);
        protected abstract void onSNSBindFailed(int errorCode, String detailMessage);
    }
}
