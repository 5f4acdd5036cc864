/*
 * Builds the auth map pushed to the RN layer. userInfo.uid always comes from the stored user id,
 * and logined follows LoginManager.hasLogin. sid and serviceToken are copied from the given info
 * only while logged in and only when it is non-null. When logged out, serviceToken is the empty
 * string and no sid is set, whatever info was passed.
 */
package com.xiaomi.shop.yrnsdk;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.shop2.account.lib.LoginManager;

public class ServiceTokenUtil {

    public static WritableMap getServiceTokenInfoBySid(MiServiceTokenInfo tokenInfo) {
        WritableMap serviceTokenInfoMap = Arguments.createMap();

        WritableMap userInfoMap = Arguments.createMap();
        userInfoMap.putString("uid", LoginManager.getInstance().getPrefUserId());
        serviceTokenInfoMap.putMap("userInfo", userInfoMap);

        if (LoginManager.getInstance().hasLogin()) {
            serviceTokenInfoMap.putBoolean("logined", true);
            if (tokenInfo != null) {
                serviceTokenInfoMap.putString("sid", tokenInfo.sid);
                serviceTokenInfoMap.putString("serviceToken", tokenInfo.serviceToken);
            }
        } else {
            serviceTokenInfoMap.putBoolean("logined", false);
            serviceTokenInfoMap.putString("serviceToken", "");
        }

        return serviceTokenInfoMap;
    }

}
