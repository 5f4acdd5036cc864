/*
 * Draws a layer's shape list by wrapping the shapes in one group named "__container" and building
 * a ContentGroup from it. Drawing, bounds and key-path resolution are then all handed to that
 * ContentGroup. For bounds, the base class runs first and the group then measures its shapes.
 */
package com.dorleno.lottie.model.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.dorleno.lottie.LottieDrawable;
import com.dorleno.lottie.animation.content.ContentGroup;
import com.dorleno.lottie.model.KeyPath;
import com.dorleno.lottie.model.content.ShapeGroup;

import java.util.Collections;
import java.util.List;

public class ShapeLayer extends BaseLayer {
  private final ContentGroup contentGroup;

  ShapeLayer(LottieDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
    // Wrapping every shape in a single group lets one ContentGroup own all of this layer's shape
    // contents.
    ShapeGroup shapeGroup = new ShapeGroup("__container", layerModel.getShapes());
    contentGroup = new ContentGroup(lottieDrawable, this, shapeGroup);
    contentGroup.setContents(Collections.emptyList(), Collections.emptyList());
  }

  @Override
  void drawLayer(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    contentGroup.draw(canvas, parentMatrix, parentAlpha);
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix) {
    super.getBounds(outBounds, parentMatrix);
    // This passes the inherited boundsMatrix rather than parentMatrix, so the shapes are measured
    // in that matrix's space after the base call has run.
    contentGroup.getBounds(outBounds, boundsMatrix);
  }

  @Override
  protected void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
      KeyPath currentPartialKeyPath) {
    contentGroup.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
  }
}
