/*
 * Callback fired after a landing-page config response has been stored.
 */
package com.xiaomi.shop2.newman;

public interface LandingCallback {
    void onLandInfo();
}
