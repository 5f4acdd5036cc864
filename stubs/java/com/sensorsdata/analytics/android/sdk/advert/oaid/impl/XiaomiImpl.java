/* Stand-in for the Sensors Analytics SDK's OAID reader (not served here); the app names it only as
 * the class whose call its privacy hook replaces. */
package com.sensorsdata.analytics.android.sdk.advert.oaid.impl;

public class XiaomiImpl {
    public String getRomOAID() {
        return null;
    }
}
