// Stand-in for the megvii ID-card quality engine (not served by any registry): it finds no ID
// card in any frame.
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.idcardquality.bean.IDCardAttr;

import java.util.Collections;

public class IDCardQualityAssessment {
    public boolean init(Context context, byte[] model) {
        return true;
    }

    public IDCardQualityResult getQuality(byte[] data, int width, int height, IDCardAttr.IDCardSide side) {
        return new IDCardQualityResult(
                Collections.singletonList(IDCardQualityResult.IDCardFailedType.QUALITY_FAILED_TYPE_NOIDCARD), null);
    }

    public void release() {
    }
}
