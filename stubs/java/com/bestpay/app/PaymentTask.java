// Stand-in for the Bestpay SDK's PaymentTask (not served): no Bestpay app is there, so pay() starts
// nothing and no payment is made.
package com.bestpay.app;

import android.app.Activity;

public class PaymentTask {

    public PaymentTask(Activity activity) {
    }

    public void pay(String params) {
    }
}
