package com.xiaomi.jr.idcardverifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the card image recognised in the preview mask; null clears it.
 */
public class PreviewMaskResultView extends AppCompatImageView {
    public PreviewMaskResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
