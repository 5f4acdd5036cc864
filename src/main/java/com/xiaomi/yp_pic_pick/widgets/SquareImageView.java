package com.xiaomi.yp_pic_pick.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

  public SquareImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The height spec is ignored, so the height is always measured under the same constraints as the
   * width.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Use the width spec for both dimensions to keep the view square
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
