package com.norlatix.sdk.extra;

import android.app.Activity;
import android.app.Fragment;

/**
 * Binds a bank card for an order (orderInfo as the pay server gave it).
 */
public interface INorlatixBindCard {
    void simpleBindCard(Activity activity, String orderInfo);

    void simpleBindCard(Fragment fragment, String orderInfo);
}
