/*
 * Base for the phone-number obtainers. The constructor copies the method names from a Config, and
 * the phone utility and HTTP factory from an ObtainHandler; subclasses implement obtainPhoneNum
 * using these. Both parse helpers pass the response body to that same handler, so all obtainers
 * share one result parser.
 */
package com.xiaomi.phonenum.obtain;

import android.support.annotation.Nullable;

import com.xiaomi.phonenum.bean.PhoneNum;
import com.xiaomi.phonenum.http.HttpFactory;
import com.xiaomi.phonenum.utils.Logger;
import com.xiaomi.phonenum.utils.LoggerManager;
import com.xiaomi.phonenum.utils.PhoneUtil;

import java.io.IOException;

/**
 * 获取手机号的抽象类。
 */
public abstract class PhoneNumObtainer implements Obtainer {
    private static Logger logger = LoggerManager.getLogger();

    final String serverMethod;

    final String clientMethod;

    final PhoneUtil phoneUtil;

    /**
     * Private, so subclasses reach the handler only through the two parse helpers below.
     */
    private ObtainHandler obtainHandler;

    final HttpFactory httpFactory;

    public PhoneNumObtainer(Config config, ObtainHandler param) {
        clientMethod = config.clientMethod;
        serverMethod = config.serverMethod;
        phoneUtil = param.phoneUtil;
        httpFactory = param.httpFactory;
        obtainHandler = param;
    }

    PhoneNum parsePhoneNumberResult(int simId, String body) throws IOException {
      return obtainHandler.parsePhoneNumberResult(simId, body);
    }

    /**
     * The isFollowUp flag is passed to the handler unchanged; both SMS obtainers set it to true.
     */
    PhoneNum parsePhoneNumberResult(int simId, String body,
                                    boolean isFollowUp) throws IOException {
        return obtainHandler.parsePhoneNumberResult(simId, body, isFollowUp);
    }

    public static class Config {
        private final String clientMethod;

        private final String serverMethod;

        /**
         * serverMethod may be null; SmsReceiveObtainer passes null.
         */
        public Config(String clientMethod, @Nullable String serverMethod) {
            this.clientMethod = clientMethod;
            this.serverMethod = serverMethod;
        }
    }
}
