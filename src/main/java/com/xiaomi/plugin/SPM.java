package com.xiaomi.plugin;

/** Where a page was opened from (a, b, c, d positions of the statistics path). */
public class SPM {
    public String spmA;
    public String spmB;
    public String spmC;
    public String spmD;

    @Override
    public String toString() {
        return spmA + "." + spmB + "." + spmC + "." + spmD;
    }
}
