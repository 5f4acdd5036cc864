// Stand-in for the Alipay result checker (outside code, not in the tree): reads the success flag
// of a pay result, "true" only when the result says success="true".
package com.xiaomi.shop.alipay;

public class ResultChecker {
    private final String mResult;

    public ResultChecker(String result) {
        mResult = result;
    }

    public String getSuccess() {
        return mResult != null && mResult.contains("success=\"true\"") ? "true" : "false";
    }
}
