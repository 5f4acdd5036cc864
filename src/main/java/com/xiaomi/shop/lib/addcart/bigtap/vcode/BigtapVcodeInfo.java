/*
 * Holds one verification-code response: fromJson copies the JSON keys code, Q, D and T into
 * fields, and the getters hand them back under those key letters. isVcodeOK treats only code 1 as
 * an accepted entry.
 */
package com.xiaomi.shop.lib.addcart.bigtap.vcode;

import org.json.JSONObject;

/**
 * 验证码接口返回的数据，字段：T、Q、D、code
 */
public class BigtapVcodeInfo {

    // T: 用于验证时，直接提交给服务端验证
    private String tsort;
    // Q: 提示文字，可带 _#颜色 后缀
    private String tip;
    // D: Base64编码的验证码图片
    private String dataUrl;
    // code
    private int code;

    /**
     * 从接口返回的JSON解析验证码数据
     */
    public static BigtapVcodeInfo fromJson(JSONObject json) {

        // optInt yields 0 when "code" is absent or not numeric, so a response without it reads the
        // same as code 0.
        int code = json.optInt("code");

        // optString returns an empty string for a missing key, so the three string fields end up
        // empty rather than null.
        String tip = json.optString("Q");

        String dataUrl = json.optString("D");

        String tsort = json.optString("T");

        BigtapVcodeInfo vcodeInfo = new BigtapVcodeInfo();

        vcodeInfo.dataUrl = dataUrl;

        vcodeInfo.tip = tip;

        vcodeInfo.tsort = tsort;

        vcodeInfo.code = code;

        return vcodeInfo;
    }

    /**
     * 获取验证码时的提示文字，带颜色时格式如：文字_#FF0303
     */
    public String getQ() {
        return tip;
    }

    public String getD() {
        return dataUrl;
    }

    public int getCode() {
        return code;
    }

    public String getT() {
        return tsort;
    }

    // code = 1   验证码输入正确
    public boolean isVcodeOK(){
        // Only 1 counts as success; any other code, including 0 from a missing key, gives false.
        return code == 1;
    }

    @Override
    public String toString() {
        // Prints all four fields under their JSON key letters, so D dumps the whole Base64 image
        // text.
        final StringBuilder sb = new StringBuilder("BigtapVcodeInfo{");
        sb.append("Q='").append(tip).append('\'');
        sb.append(", D='").append(dataUrl).append('\'');
        sb.append(", T='").append(tsort).append('\'');
        sb.append(", code=").append(code);
        sb.append('}');
        return sb.toString();
    }
}
