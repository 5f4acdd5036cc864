// Stand-in for the Huawei HMS SDK (com.huawei.hms.aaid, not served): there are no HMS core
// services here, so every token request fails with 907135000 (HMS core unavailable).
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(907135000, "HMS core is not available");
    }
}
