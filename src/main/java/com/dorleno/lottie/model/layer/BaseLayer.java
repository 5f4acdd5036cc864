package com.dorleno.lottie.model.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.dorleno.lottie.LottieDrawable;

/**
 * A layer of the fork: draws its content with the parent's matrix and alpha; its bounds start
 * empty and boundsMatrix holds the matrix they are measured with.
 */
public abstract class BaseLayer {
  final Matrix boundsMatrix = new Matrix();
  final LottieDrawable lottieDrawable;
  final Layer layerModel;

  BaseLayer(LottieDrawable lottieDrawable, Layer layerModel) {
    this.lottieDrawable = lottieDrawable;
    this.layerModel = layerModel;
  }

  abstract void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha);

  public void getBounds(RectF outBounds, Matrix parentMatrix) {
    outBounds.set(0, 0, 0, 0);
    boundsMatrix.set(parentMatrix);
  }

  public String getName() {
    return layerModel.getName();
  }
}
