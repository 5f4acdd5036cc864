package com.dorleno.lottie.model.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dorleno.lottie.LottieDrawable;

/**
 * One frame of an image sequence: its picture is the drawable's image asset of the layer's refId;
 * it draws the bitmap it was last given (the sequence manager's cached copy).
 */
public class YPDSequenceImageLayer extends BaseLayer {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private Bitmap bitmap;

  YPDSequenceImageLayer(LottieDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
  }

  Bitmap getBitmap() {
    return lottieDrawable.getImageAsset(layerModel.getRefId());
  }

  void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  @Override
  void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    paint.setAlpha(parentAlpha);
    canvas.save();
    canvas.concat(parentMatrix);
    canvas.drawBitmap(bitmap, 0, 0, paint);
    canvas.restore();
  }
}
