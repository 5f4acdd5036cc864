/*
 * Obtains the phone number over the data channel. A DataProxy sends the configured request along
 * with the follow-up URL, and the response body goes to the shared parsePhoneNumberResult in
 * PhoneNumObtainer.
 */
package com.xiaomi.phonenum.obtain;

import android.support.annotation.NonNull;

import com.xiaomi.phonenum.bean.PhoneNum;
import com.xiaomi.phonenum.http.Request;
import com.xiaomi.phonenum.http.Response;
import com.xiaomi.phonenum.utils.Logger;
import com.xiaomi.phonenum.utils.LoggerManager;

import java.io.IOException;

public class DataObtainer extends PhoneNumObtainer {
    private Config config;
    private Logger logger = LoggerManager.getLogger();
    private static final String TAG = "DataObtainer";

    DataObtainer(@NonNull Config config, ObtainHandler obtainHandler) {
        super(config, obtainHandler);
        this.config = config;
    }

    @Override
    public PhoneNum obtainPhoneNum(int simId) throws IOException {
        DataProxy proxy = new DataProxy(httpFactory);
        // IOException from the proxy is not caught here and goes to the caller.
        Response response = proxy.excute(simId, config.request, config.followUpUrl);
        return parsePhoneNumberResult(simId, response.body);
    }

    public static class Config extends PhoneNumObtainer.Config {
        private final Request request;
        private final String followUpUrl;

        /**
         * The client method is fixed as "data", the same value ObtainStrategy checks before
         * building this config.
         */
        Config(String serverMethod, @NonNull Request request, @NonNull String followUpUrl) {
            super("data", serverMethod);
            this.request = request;
            this.followUpUrl = followUpUrl;
        }
    }

}
