/*
 * Supplies unique view ids: the platform's View.generateViewId on API 17 and later, and a local
 * atomic counter on older devices.
 */
package com.xiaomi.jr.utils;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
    private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Retries whenever another thread changed the counter between get and compareAndSet.
            // When 0x00FFFFFF is returned, the stored value wraps back to 1.
            for (; ; ) {
                final int result = sNextGeneratedId.get();
                // Keep generated IDs within 0x00FFFFFF.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
