// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout that tells a listener its size changes. */
public class SizeMonitoringFrameLayout extends FrameLayout {
  public interface OnSizeChangedListener {
    void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
  }

  private OnSizeChangedListener mOnSizeChangedListener;

  public SizeMonitoringFrameLayout(Context context) { super(context); }
  public SizeMonitoringFrameLayout(Context context, AttributeSet attrs) { super(context, attrs); }
  public SizeMonitoringFrameLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

  public void setOnSizeChangedListener(OnSizeChangedListener listener) { mOnSizeChangedListener = listener; }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (mOnSizeChangedListener != null) mOnSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
  }
}
