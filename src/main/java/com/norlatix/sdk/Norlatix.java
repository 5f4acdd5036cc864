package com.norlatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norlatix.sdk.app.NorlatixWebActivity;
import com.norlatix.sdk.app.WebConstants;

/**
 * One cashier: pay opens the web cashier for the order; its result ("code": 0 paid, 2 cancelled,
 * else failed) comes back to the activity's onActivityResult under REQUEST_PAY.
 */
public class Norlatix {
    public static final int REQUEST_PAY = 424;

    private final String mCashierUrl;

    Norlatix(String cashierUrl) {
        mCashierUrl = cashierUrl;
    }

    public void pay(Activity activity, String order, Bundle extra) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null");
        }
        Intent intent = new Intent(activity, NorlatixWebActivity.class);
        intent.putExtra(WebConstants.KEY_URL, Uri.parse(mCashierUrl).buildUpon()
                .appendQueryParameter("order", order == null ? "" : order).build().toString());
        if (extra != null) {
            intent.putExtras(extra);
        }
        activity.startActivityForResult(intent, REQUEST_PAY);
    }
}
