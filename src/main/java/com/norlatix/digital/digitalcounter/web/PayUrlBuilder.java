package com.norlatix.digital.digitalcounter.web;

import android.net.Uri;

/**
 * The web cashier's page for a digital order.
 */
public class PayUrlBuilder {
    public static final String PAY_URL = "https://m.pay.example/digital/counter";

    public static String build(String digitalOrder) {
        return Uri.parse(PAY_URL).buildUpon().appendQueryParameter("order", digitalOrder).build().toString();
    }
}
