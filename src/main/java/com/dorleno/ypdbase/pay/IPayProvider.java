/*
 * Contract for one payment method: a name, a pay call that reports through ICallback, forwarding
 * of activity results, and a clear step.
 */
package com.dorleno.ypdbase.pay;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public interface IPayProvider {

    void clear();

    String name();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void pay(Activity activity, Map<String, String> data, ICallback callback);
}
