/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.bean;

public class Sim {
    public final String iccid;
    public final String imsi;
    public final String mccmnc;
    public final String line1Number;

    public Sim(String iccid, String imsi, String mccmnc, String line1Number) {
        this.iccid = iccid;
        this.imsi = imsi;
        this.mccmnc = mccmnc;
        this.line1Number = line1Number;
    }
}
