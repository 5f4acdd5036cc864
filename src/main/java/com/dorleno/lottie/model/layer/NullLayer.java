/*
 * A content-free layer: it draws nothing, and its bounds end up as an empty rectangle after the
 * base class has run its own bounds logic.
 */
package com.dorleno.lottie.model.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.dorleno.lottie.LottieDrawable;

public class NullLayer extends BaseLayer {
  NullLayer(LottieDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
  }

  @Override void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    // no content
  }

  @Override public void getBounds(RectF outBounds, Matrix parentMatrix) {
    super.getBounds(outBounds, parentMatrix);
    // This overwrites whatever the base call wrote, so the reported rectangle is always
    // zero-sized.
    outBounds.set(0, 0, 0, 0);
  }
}
