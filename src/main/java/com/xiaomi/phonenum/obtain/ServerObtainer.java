/*
 * Obtains the number with a single GET to the configured follow-up URL and hands the body to the
 * shared parser. A missing response, a non-200 status or a null body becomes an IOException rather
 * than an Error result.
 */
package com.xiaomi.phonenum.obtain;

import android.support.annotation.NonNull;

import com.xiaomi.phonenum.bean.PhoneNum;
import com.xiaomi.phonenum.http.Request;
import com.xiaomi.phonenum.http.Response;
import com.xiaomi.phonenum.utils.Logger;
import com.xiaomi.phonenum.utils.LoggerManager;

import java.io.IOException;

/**
 * 由服务器获取手机号的取号方法。
 */
public class ServerObtainer extends PhoneNumObtainer {
    private Logger logger = LoggerManager.getLogger();

    public static class Config extends PhoneNumObtainer.Config {
        private final String followUpUrl;

        Config(String serverMethod, @NonNull String followUpUrl) {
            // The client method is always "server" for this obtainer.
            super("server", serverMethod);
            this.followUpUrl = followUpUrl;
        }
    }

    private Config config;

    ServerObtainer(@NonNull Config config, ObtainHandler param) {
        super(config, param);
        this.config = config;
    }

    @Override
    public PhoneNum obtainPhoneNum(int simId) throws IOException {
        Request request = new Request.Builder().url(config.followUpUrl).build();
        Response response = httpFactory.createHttpClient().excute(request);
        // The null check comes first, so the code is never read from a null response; the message
        // carries the response's string form.
        if (response == null || response.code != 200 || response.body == null) {
            throw new IOException("ServerObtainer response:" + response);
        } else {
            // Uses the two-argument parser without the follow-up flag, unlike the SMS obtainers.
            return parsePhoneNumberResult(simId, response.body);
        }
    }
}
