/*
 * Turns a BestPayModel into one string by walking a fixed key/value table. Keys are written as
 * literals and the table order is the output order; ACCOUNTID and USERIP come before SIGNTYPE and
 * SIGN here, unlike the field order of the model.
 */
package com.xiaomi.shop.pay2.bestpay;


/**
 * Builds the Bestpay order string: KEY=value pairs joined by '&', in the SDK's order, null values
 * left out.
 */
public class ParamsUtil {

    public static String buildPayParams(BestPayModel model) {
        if (model == null) {
            // A null model gives an empty string, not null.
            return "";
        }
        String[][] pairs = {
                {"SERVICE", model.SERVICE}, {"MERCHANTID", model.MERCHANTID},
                {"MERCHANTPWD", model.MERCHANTPWD}, {"SUBMERCHANTID", model.SUBMERCHANTID},
                {"BACKMERCHANTURL", model.BACKMERCHANTURL}, {"ORDERSEQ", model.ORDERSEQ},
                {"ORDERREQTRANSEQ", model.ORDERREQTRANSEQ}, {"ORDERTIME", model.ORDERTIME},
                {"ORDERVALIDITYTIME", model.ORDERVALIDITYTIME}, {"CUSTOMERID", model.CUSTOMERID},
                {"ORDERAMOUNT", model.ORDERAMOUNT}, {"PRODUCTAMOUNT", model.PRODUCTAMOUNT},
                {"ATTACHAMOUNT", model.ATTACHAMOUNT}, {"CURTYPE", model.CURTYPE},
                {"BUSITYPE", model.BUSITYPE}, {"PRODUCTID", model.PRODUCTID},
                {"PRODUCTDESC", model.PRODUCTDESC}, {"ATTACH", model.ATTACH},
                {"SWTICHACC", model.SWTICHACC}, {"ACCOUNTID", model.ACCOUNTID},
                {"USERIP", model.USERIP}, {"SIGNTYPE", model.SIGNTYPE}, {"SIGN", model.SIGN}};
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            // Only null skips a key; an empty value still produces "KEY=".
            if (pair[1] == null) {
                continue;
            }
            // Putting the separator before every pair but the first means no leading or trailing
            // '&'; e.g. SERVICE "a", MERCHANTID null, MERCHANTPWD "b" gives
            // "SERVICE=a&MERCHANTPWD=b".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair[0]).append('=').append(pair[1]);
        }
        return sb.toString();
    }
}
