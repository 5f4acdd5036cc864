/*
 * Holds one shared, mutable set of login tracking values: a block name, two spm parts, a try count
 * and extra parameters. Any caller can overwrite them through the setters or the public fields.
 */
package com.xiaomi.shop2.util;

import java.util.HashMap;

public class LoginSpmHolder {

    public String blockName = "登陆";
    public String spmC = "";
    public String spmD = "";
    public int tryTimes = 0;
    public HashMap<String, String> params;

    private static class LoginSpmInsideHolder {
        private static LoginSpmHolder INSTANCE = new LoginSpmHolder();
    }

    public static LoginSpmHolder getInstance() {
        return LoginSpmInsideHolder.INSTANCE;
    }

    public void setSpmData(String blockName, String spmC, String spmD) {
        this.blockName = blockName;
        this.spmC = spmC;
        this.spmD = spmD;
    }

    /**
     * Keeps the caller's map itself, so later setUuid calls write into that same map.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setUuid(String uuid) {
        // Creates the map on first use, so a uuid can be stored without calling setParams first.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("uuid", uuid);
    }

}
