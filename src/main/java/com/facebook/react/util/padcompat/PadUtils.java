/*
 * Contract left to implementers: modal host size, wrapping a modal's content view for an activity,
 * a dialog theme flag, a scale factor, dimension interception and a per-view keyboard height
 * difference.
 */
package com.facebook.react.util.padcompat;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;

public interface PadUtils {
  Point getModalHostSize();
  boolean isDialogThemePlugin();
  float getScaleFactor();
  View handleModalContentViewWhenPad(ReactViewGroup modalContentView, Activity activity);
  boolean interceptDimensionSize();
  int getKeyBoardEventHeightDiff(View view,int keyBoardHeight);
}
