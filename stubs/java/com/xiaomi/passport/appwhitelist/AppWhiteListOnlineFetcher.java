/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): fetches the app
 * whitelist from the account server (URLs.URL_ACCOUNT_BASE + "/appWhiteList", JSON as
 * AppWhiteListResponse). A failed request or an unreadable answer is a FetchException. */
package com.xiaomi.passport.appwhitelist;

import com.google.gson.Gson;
import com.xiaomi.accountsdk.account.URLs;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.passport.appwhitelist.pojo.AppWhiteListResponse;

class AppWhiteListOnlineFetcher {

    static class FetchException extends Exception {
        FetchException(Throwable cause) {
            super(cause);
        }
    }

    AppWhiteListResponse fetch() throws FetchException {
        try {
            SimpleRequest.StringContent content = SimpleRequest.getAsString(URLs.URL_ACCOUNT_BASE + "/appWhiteList",
                    null, null, true);
            return new Gson().fromJson(content.getBody(), AppWhiteListResponse.class);
        } catch (Exception e) {
            throw new FetchException(e);
        }
    }
}
