// Stand-in for the Alipay SDK's PayTask, a pay service's client: the served SDK
// (com.alipay.sdk:alipaysdk-android) hands the payment to the Alipay app or to its own web screen on
// Alipay's gateway and blocks until that screen ends, and neither is here. No Alipay app answers, so
// every payment comes back as cancelled by the user (resultStatus 6001), never paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
