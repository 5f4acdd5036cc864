// Stand-in for the megvii ID-card quality SDK (not served by any registry): one frame's verdict.
package com.megvii.idcardquality;

import android.graphics.Bitmap;

import com.megvii.idcardquality.bean.IDCardAttr;

import java.util.List;

public class IDCardQualityResult {
    public enum IDCardFailedType {
        QUALITY_FAILED_TYPE_NOIDCARD,
        QUALITY_FAILED_TYPE_BLUR,
        QUALITY_FAILED_TYPE_BRIGHTNESSTOOHIGH,
        QUALITY_FAILED_TYPE_BRIGHTNESSTOOLOW,
        QUALITY_FAILED_TYPE_OUTSIDETHEROI,
        QUALITY_FAILED_TYPE_SIZETOOLARGE,
        QUALITY_FAILED_TYPE_SIZETOOSMALL,
        QUALITY_FAILED_TYPE_SPECULARHIGHLIGHT,
        QUALITY_FAILED_TYPE_TILT,
        QUALITY_FAILED_TYPE_SHADOW,
        QUALITY_FAILED_TYPE_WRONGSIDE
    }

    public final IDCardAttr attr = new IDCardAttr();
    public final List<IDCardFailedType> fails;
    private final Bitmap mImage;

    public IDCardQualityResult(List<IDCardFailedType> fails, Bitmap image) {
        this.fails = fails;
        this.mImage = image;
    }

    public boolean isValid() {
        return fails == null || fails.isEmpty();
    }

    public Bitmap croppedImageOfIDCard() {
        return mImage;
    }
}
