/*
 * Plain holder of an ad slot id, ad id and ad type, carried by GridData.
 */
package com.xiaomi.yp_ui.widget.goods;

public class AdData {
    public int mSlotId;
    public String mAdId;
    public int mAdType;
}
