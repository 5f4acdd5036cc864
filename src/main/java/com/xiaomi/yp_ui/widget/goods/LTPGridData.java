/*
 * Extends the goods model with three counters, plus its own image-type, remain and start/end time
 * fields, which hide the GridData fields of the same names.
 */
package com.xiaomi.yp_ui.widget.goods;

import java.io.Serializable;

public class LTPGridData extends GridData implements Serializable {

    public int mToFetch;
    public int mTotal;
    public int mPid;

    public String mImgType;
    public String mRemainColor;
    public int mRemainMinutes;
    public long startTime0;
    public long startTime1;
    public long startTime2;
    public long endTime0;
    public long endTime1;
    public long endTime2;
}
