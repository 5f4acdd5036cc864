/*
 * Wraps the map returned by PayTask.payV2: the constructor copies the resultStatus, result and
 * memo entries into fields. isSuccess and isCanceled compare resultStatus with 9000 and 6001.
 */
package com.xiaomi.shop.pay2;

import android.text.TextUtils;

import java.util.Map;

public class AlipayResult {

    /**
     * 9000---订单支付成功
     * 6001---用户中途取消
     */
    private String resultStatus;

    private String memo;
    private String result;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, so isSuccess and isCanceled both return false.
        if (rawResult == null) {
            return;
        }

        // Keys other than the three are ignored.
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
        // Null fields print as "null", e.g. resultStatus={6001};memo={null};result={null}.
        return new StringBuilder().append("resultStatus={").append(resultStatus).append("};memo={").append(memo)
                .append("};result={").append(result).append("}").toString();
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
