/*
 * Obtains the number by waiting for an incoming SMS that carries a unikey, then sending that
 * unikey as a query to a follow-up URL and parsing the reply as a follow-up result. waitUnikey
 * reads at most WAIT_SMS_COUNT messages from the handler's SmsWaiter within one overall time
 * budget. A timeout, an interrupt or no matching message yields RECIVE_UNIKEY_FAILED, while an
 * HTTP failure throws IOException.
 */
package com.xiaomi.phonenum.obtain;

import android.support.annotation.NonNull;

import com.xiaomi.phonenum.bean.Error;
import com.xiaomi.phonenum.bean.PhoneNum;
import com.xiaomi.phonenum.http.Request;
import com.xiaomi.phonenum.http.Response;
import com.xiaomi.phonenum.utils.Logger;
import com.xiaomi.phonenum.utils.LoggerManager;
import com.xiaomi.phonenum.utils.PhoneUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * 通过接收短信中的unikey获取手机号的取号接口。
 */
public class SmsReceiveObtainer extends PhoneNumObtainer {

    public static class Config extends PhoneNumObtainer.Config {
        private final String smsId;
        private final long waitTime;
        private final String followUpUrl;
        Config(String smsId, long waitTime, String followUpUrl) {
            // This obtainer has no server method, so null is passed.
            super("smsReceive", null);
            this.smsId = smsId;
            this.waitTime = waitTime;
            this.followUpUrl = followUpUrl;
        }
    }

    private Logger logger = LoggerManager.getLogger();

    private static final String TAG = "SmsReceiveObtainer";

    /**
     * Messages that lack "ACT" or carry another sms id still count toward this limit.
     */
    private static final int WAIT_SMS_COUNT = 3;

    private final Config config;

    private PhoneUtil.SmsWaiter smsWaiter;

    public SmsReceiveObtainer(@NonNull Config config, ObtainHandler param) {
        super(config, param);
        this.config = config;
        smsWaiter = param.smsWaiter;
    }

    @Override
    public PhoneNum obtainPhoneNum(int simId) throws IOException {
        String unikey = null;
        try {
            unikey = waitUnikey(smsWaiter, config.smsId, WAIT_SMS_COUNT, config.waitTime);
        } catch (TimeoutException e) {
            logger.e(TAG, "waitUnikey Timeout:" + config.waitTime, e);
        } catch (InterruptedException e) {
            logger.e(TAG, "waitUnikey Interrupted:", e);
        }
        if (unikey == null) {
            return Error.RECIVE_UNIKEY_FAILED.result();
        }

        Request request = new Request.Builder()
                .url(config.followUpUrl)
                .appendQuery("unikey=" + unikey).build();

        Response response = httpFactory.createHttpClient().excute(request);
        logger.d(TAG, "verify response：" + response);
        if (response == null || response.code != 200 || response.body == null) {
            throw new IOException("SmsReceiveObtainerverify response:" + response);
        } else {
            return parsePhoneNumberResult(simId, response.body, true);
        }
    }

    /**
     * waitTime is one budget for all messages: with 10000 and a first message arriving after 4000,
     * the second wait gets at most about 6000. Once the remainder drops below zero a
     * TimeoutException is thrown; a remainder of exactly zero is still passed to waitSms.
     */
    private String waitUnikey(PhoneUtil.SmsWaiter smsWaiter, @NonNull String smsId, int smsCount, long waitTime) throws TimeoutException, InterruptedException {
        long startTime = System.currentTimeMillis();
        int i = 0;
        while (i++ < smsCount) {
            long waitRemain = waitTime - (System.currentTimeMillis() - startTime);
            if (waitRemain < 0) throw new TimeoutException();
            String msg = smsWaiter.waitSms(waitRemain);
            logger.d(TAG, "sms:" + msg);
            String act = "ACT";
            if (msg.contains(act)) {
                // "ACT" + separator, a 32-char unikey, separator, then an 11-char sms id
                int start = msg.indexOf(act) + act.length() + 1;
                int end = start + 32;
                // Example: "ACT" at index 0 gives start 4 and end 36, so the message needs at
                // least 48 characters, with the sms id at 37 to 47; shorter ones are skipped.
                if (msg.length() < end + 1 + 11) continue;
                String smsIdP = msg.substring(end + 1, end + 1 + 11);
                String unikey = msg.substring(start, end);
                // A different sms id leaves the loop running for the next message.
                if (smsIdP.equals(smsId)) return unikey;
            }
        }
        return null;
    }
}
