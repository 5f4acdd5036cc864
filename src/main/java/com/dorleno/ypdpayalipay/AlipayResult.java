/*
 * Holds the three fields read from the Alipay SDK's raw pay result and tells whether it succeeded
 * or was canceled by comparing resultStatus as a string.
 */
package com.dorleno.ypdpayalipay;

import android.text.TextUtils;

import java.util.Map;

public class AlipayResult {

    /**
     * 支付状态码
     */
    private String resultStatus;
    /**
     * 这里的内容这个类中不做处理，保留方便使用
     */
    private String result;
    /**
     * 这里的内容这个类中不做处理，保留方便使用
     */
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        // With a null map every field stays null, so isSuccess and isCanceled are both false and
        // the provider reports failure.
        if (rawResult == null) {
            return;
        }

        // Keys other than these three are ignored.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public boolean isSuccess() {
        return TextUtils.equals(resultStatus, "9000");
    }

    public boolean isCanceled() {
        return TextUtils.equals(resultStatus, "6001");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
