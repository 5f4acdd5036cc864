/*
 * Obtains the number by sending an SMS from the given SIM and then polling a follow-up URL until
 * the server reports it. obtainPhoneNum checks the SEND_SMS permission and roaming first, sends
 * the configured text to the configured number, then polls up to times rounds, sleeping interval
 * before each round. Failures before or between polls come back as Error results, while an HTTP
 * failure during a poll throws IOException and ends the loop.
 */
package com.xiaomi.phonenum.obtain;

import android.Manifest;
import android.support.annotation.NonNull;

import com.xiaomi.phonenum.bean.Error;
import com.xiaomi.phonenum.bean.PhoneNum;
import com.xiaomi.phonenum.http.Request;
import com.xiaomi.phonenum.http.Response;
import com.xiaomi.phonenum.utils.Logger;
import com.xiaomi.phonenum.utils.LoggerManager;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * SMS取号接口
 */
public class SmsObtainer extends PhoneNumObtainer {

    public static class Config extends PhoneNumObtainer.Config {
        private final String number;
        private final String text;
        private final long interval;
        private final int times;
        private final long waitTime;
        private final String followUpUrl;
        /**
         * interval is the sleep in milliseconds before each poll, times the maximum number of
         * polls, and waitTime the limit passed to sendSmsAndWait.
         */
        Config(String serverMethod, long interval, int times, long waitTime,
               @NonNull String number, @NonNull String text, @NonNull String followUpUrl) {
            super("sms", serverMethod);
            this.number = number;
            this.text = text;
            this.interval = interval;
            this.times = times;
            this.waitTime = waitTime;
            this.followUpUrl = followUpUrl;
        }
    }

    private Logger logger = LoggerManager.getLogger();

    private static final String TAG = "SmsObtainer";

    private final Config config;

    public SmsObtainer(@NonNull Config config, ObtainHandler param) {
        super(config, param);
        this.config = config;
    }

    @Override
    public PhoneNum obtainPhoneNum(int simId) throws IOException {
        // The checks run in order and the first one that fails decides the Error returned; no SMS
        // is sent unless both pass.
        if (!phoneUtil.checkPermission(Manifest.permission.SEND_SMS)) {
            return Error.NO_SEND_SMS_PERMISSION.result();
        }
        if (phoneUtil.isNetworkRoaming(simId)) {
            return Error.NETWORK_ROAMING.result();
        }
        if (!trySendSms(simId, config.text)) {
            return Error.SEND_SMS_FAILED.result();
        }
        // Example: times 3 and interval 2000 give at most three polls, about 2, 4 and 6 seconds
        // after sending plus request time; times 0 means no poll and SMS_OBTAIN_FAILED.
        for (int i = 0; i < config.times; i++) {
            try {
                Thread.sleep(config.interval);
            } catch (InterruptedException e) {
                // An interrupt during the sleep stops polling and returns INTERRUPTED.
                return Error.INTERRUPTED.result();
            }
            PhoneNum phoneNum = parsePhoneNumberResult(simId, followUpRequest(), true);
            // Only errorCode 0 ends the loop; any other result is dropped and the next round runs.
            if (phoneNum.errorCode == 0) {
                return phoneNum;
            }
        }
        return Error.SMS_OBTAIN_FAILED.result();
    }

    private String followUpRequest() throws IOException {
        Request request = new Request.Builder().url(config.followUpUrl).build();
        Response response = httpFactory.createHttpClient().excute(request);
        if (response == null || response.code != 200 || response.body == null) {
            throw new IOException("SmsObtainerfollowUp response:" + response);
        } else {
            return response.body;
        }
    }

    /**
     * Returns false when the send is not confirmed, times out or is interrupted; both exceptions
     * are logged, not rethrown.
     */
    private boolean trySendSms(int simId, String text) {
        try {
            boolean result = phoneUtil.sendSmsAndWait(simId, config.number, text, config.waitTime);
            if (result) {
                return true;
            }
        } catch (TimeoutException e) {
            logger.e(TAG, "sendSmsAndWait Timeout:" + config.waitTime, e);
        } catch (InterruptedException e) {
            logger.e(TAG, "sendSmsAndWait Interrupted", e);
        }
        return false;
    }
}
