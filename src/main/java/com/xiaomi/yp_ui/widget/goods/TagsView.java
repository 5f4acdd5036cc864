/*
 * Lays out a horizontal row of small product tags, each shown as either a loaded image or a text
 * label. Styling comes from XML attributes read once at construction. setTagsData walks the tag
 * list against a width budget scaled to the screen, reusing child views by position and inflating
 * new ones only when needed. It stops at the tag count limit, the list end or an exhausted budget,
 * then hides every child past the last one used. Text tags get a rounded background built by
 * updateTagBackground.
 */
package com.xiaomi.yp_ui.widget.goods;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.xiaomi.youpin.common.util.ConvertUtils;
import com.xiaomi.yp_ui.R;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.YPDSource;
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader;

import java.lang.reflect.Field;
import java.util.List;

public class TagsView extends LinearLayout {

  private int mItemLayoutId = 0;
  /**
   * Upper limit on shown tags; 2 unless the max_tag_count attribute overrides it.
   */
  private int mMaxTagCount = 2;
  /**
   * Values of zero or less make setTagsData fall back to the goods_view_tag_total_width dimension
   * as the width budget.
   */
  private int mMaxTagWidth = -1;
  /**
   * Stored by reference into each text background drawable, so every text tag uses these same
   * padding values.
   */
  private final Rect mTextPadding = new Rect(0, 0, 0, 0);
  /**
   * A zero here or in mImageMaxHeight leaves that axis out of image scaling.
   */
  private int mImageMaxWidth = 0;
  private int mImageMaxHeight = 0;

  /**
   * Stays null unless some corner radius attribute is positive; null makes updateTagBackground use
   * the single goods_view_tag_radius corner radius instead.
   */
  private float mTextBgRadii[] = null;
  private int mTextBgStartColor;
  private int mTextBgEndColor;
  private int mTextColor;
  private int mImageRadius;

  public TagsView(Context context) {
    this(context, null);
  }

  public TagsView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TagsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Without attrs nothing is read, so the color fields and mImageRadius keep 0 and the other
   * fields keep their initializer values.
   */
  private void init(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagsView);
      mItemLayoutId = typedArray.getResourceId(R.styleable.TagsView_item_view, mItemLayoutId);
      mMaxTagCount = typedArray.getInteger(R.styleable.TagsView_max_tag_count, mMaxTagCount);
      mMaxTagWidth = typedArray.getDimensionPixelSize(R.styleable.TagsView_max_tag_width, mMaxTagWidth);
      mTextPadding.left = typedArray.getDimensionPixelSize(R.styleable.TagsView_text_paddingLeft, 0);
      mTextPadding.top = typedArray.getDimensionPixelSize(R.styleable.TagsView_text_paddingTop, 0);
      mTextPadding.right = typedArray.getDimensionPixelSize(R.styleable.TagsView_text_paddingRight, 0);
      mTextPadding.bottom = typedArray.getDimensionPixelSize(R.styleable.TagsView_text_paddingBottom, 0);
      mImageMaxWidth = typedArray.getDimensionPixelSize(R.styleable.TagsView_image_max_width, mImageMaxWidth);
      mImageMaxHeight = typedArray.getDimensionPixelSize(R.styleable.TagsView_image_max_height, mImageMaxHeight);
      int radiusTopLeft = typedArray.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiTopLeft, 0);
      int radiusTopRight = typedArray.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiTopRight, 0);
      int radiusBottomRight = typedArray.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiBottomRight, 0);
      int radiusBottomLeft = typedArray.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiBottomLeft, 0);
      if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomRight > 0 || radiusBottomLeft > 0) {
        mTextBgRadii = new float[8];
        // GradientDrawable reads eight values as x and y radius pairs in the order top-left,
        // top-right, bottom-right, bottom-left, so each corner fills two slots.
        mTextBgRadii[0] = mTextBgRadii[1] = radiusTopLeft;
        mTextBgRadii[2] = mTextBgRadii[3] = radiusTopRight;
        mTextBgRadii[4] = mTextBgRadii[5] = radiusBottomRight;
        mTextBgRadii[6] = mTextBgRadii[7] = radiusBottomLeft;
      }
      // Both gradient ends share this default, so the fill is solid unless a start or end color
      // attribute differs.
      int def = getResources().getColor(R.color.goods_view_straight_down_bg);
      mTextBgStartColor = typedArray.getColor(R.styleable.TagsView_text_bgColorStart, def);
      mTextBgEndColor = typedArray.getColor(R.styleable.TagsView_text_bgColorEnd, def);

      def = getResources().getColor(R.color.white);
      mTextColor = typedArray.getColor(R.styleable.TagsView_text_color, def);
      mImageRadius = typedArray.getDimensionPixelSize(R.styleable.TagsView_image_tag_radius,
              getResources().getDimensionPixelSize(R.dimen.goods_view_tag_corner));
      typedArray.recycle();
    }
  }

  public void setTagsData(List<GridData.TagData> tags) {
    int remainWidth;
    int sepWidth;
    int tagIndex = 0;
    if (tags != null && !tags.isEmpty()) {
      sepWidth = getContext().getResources().getDimensionPixelSize(R.dimen.goods_view_tag_sep);
      int totalWith;
      if (mMaxTagWidth > 0) {
        totalWith = mMaxTagWidth;
      } else {
        totalWith = getContext().getResources().getDimensionPixelSize(R.dimen.goods_view_tag_total_width);
      }
      // For example, a 200px budget on a device whose smallest width is 393dp becomes (int)(393 /
      // 360 * 200) = 218.
      totalWith = scale360width(totalWith);
      // Each shown tag subtracts its width and a separator from remainWidth.
      for (remainWidth = totalWith; tagIndex < mMaxTagCount && tagIndex < tags.size() && remainWidth > 0; tagIndex++) {
        View tagView = null;
        if (tagIndex < getChildCount()) {
          tagView = getChildAt(tagIndex);
          tagView.setVisibility(VISIBLE);
        } else {
          LayoutInflater layoutInflater = LayoutInflater.from(getContext());
          int layout = mItemLayoutId;
          if (layout == 0) {
            layout = R.layout.goods_view_tag_item;
          }
          // Inflated without attaching and then added, so the layout params come from this parent
          // and can be adjusted on the next lines.
          tagView = layoutInflater.inflate(layout, this,false);
          addView(tagView);
          ViewGroup.LayoutParams layoutParams = tagView.getLayoutParams();
          layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
          layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
          tagView.setLayoutParams(layoutParams);
        }
        if (tagView != null) {
          TextView text = tagView.findViewById(R.id.tag_text);
          YPDImageView image = tagView.findViewById(R.id.tag_image);
          GridData.TagData tag = tags.get(tagIndex);
          // An image URL takes priority over the name; the text view is hidden when the image is
          // used.
          if (image != null && !TextUtils.isEmpty(tag.image)) {
            double widthRatio = 0;
            double heightRatio = 0;
            if (tag.imageWidth > 0 && mImageMaxWidth > 0) {
              widthRatio = (1.0 * tag.imageWidth) / mImageMaxWidth;
            }
            if (tag.imageHeight > 0 && mImageMaxHeight > 0) {
              heightRatio = (1.0 * tag.imageHeight) / mImageMaxHeight;
            }
            if (widthRatio > 0 || heightRatio > 0) {
              ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
              // Scales by whichever ratio is larger so the image fits both limits while keeping
              // its aspect ratio. With limits 50x20, a 100x20 image gives ratios 2 and 1, so width
              // 50 and height 20 / 2 = 10. When only one limit is set, the other ratio is 0 and
              // the set one decides.
              if (widthRatio > heightRatio) {
                layoutParams.width = mImageMaxWidth;
                layoutParams.height = (int)(tag.imageHeight / widthRatio);
              } else {
                layoutParams.height = mImageMaxHeight;
                layoutParams.width = (int)(tag.imageWidth / heightRatio);
              }
              image.setLayoutParams(layoutParams);
              remainWidth -= layoutParams.width;
              // The first tag is kept even when its image alone exceeds the budget, so at least
              // one image tag can show.
              if (remainWidth < 0 && tagIndex != 0) {
                tagView.setVisibility(GONE);
                break;
              }
            }
            image.setVisibility(VISIBLE);
            YPDImageLoader.Builder builder = YPDImageLoader.newBuilder().setYPDImageView(image).setUrl(tag.image)
                    .setPlaceHolderImageRes(tag.mDefaultPlaceHolder)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP).setCornerRadius(mImageRadius);
            // With no known width the view is sized only after loading. The callback stores the
            // intrinsic size back into the tag, so a later setTagsData call with the same data
            // takes the sizing path above. The width budget is not updated here.
            if (tag.imageWidth == 0) {
              builder.setImageLoadCallback(new YPDSource.ImageLoadCallback() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadProgress(float percent, float speed) {

                }

                @Override
                public void onLoadSuccess(Object result) {
                  if (result instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) result;
                    if (drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
                      tag.imageWidth = drawable.getIntrinsicWidth();
                      tag.imageHeight = drawable.getIntrinsicHeight();
                      double widthRatio = 0;
                      double heightRatio = 0;
                      if (tag.imageWidth > 0 && mImageMaxWidth > 0) {
                        widthRatio = (1.0 * tag.imageWidth) / mImageMaxWidth;
                      }
                      if (tag.imageHeight > 0 && mImageMaxHeight > 0) {
                        heightRatio = (1.0 * tag.imageHeight) / mImageMaxHeight;
                      }
                      if (widthRatio > 0 || heightRatio > 0) {
                        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                        if (widthRatio > heightRatio) {
                          layoutParams.width = mImageMaxWidth;
                          layoutParams.height = (int)(tag.imageHeight / widthRatio);
                        } else {
                          layoutParams.height = mImageMaxHeight;
                          layoutParams.width = (int)(tag.imageWidth / heightRatio);
                        }
                        image.setLayoutParams(layoutParams);
                      }
                    }
                  }
                }

                @Override
                public void onLoadFailure(Exception e) {

                }
              });
            }
            // clear the view's keyed tags before loading the image
            try {
              // A missing or inaccessible field is only printed, and the image load still runs.
              Field field = View.class.getDeclaredField("mKeyedTags");
              field.setAccessible(true);
              field.set(image, null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
              e.printStackTrace();
            }
            builder.build().loadImage();
            if (text != null) {
              text.setVisibility(GONE);
            }
          } else if (text != null && !TextUtils.isEmpty(tag.name)) {
            // Estimates the label width as text size times character count. For example, 30px text
            // and "New" cost 90px. Unlike images, even the first text tag is hidden on overflow.
            remainWidth -= (text.getTextSize() * tag.name.length());
            if (remainWidth < 0) {
              tagView.setVisibility(GONE);
              // tagIndex is not advanced by the break, so the trailing loop starts at this view.
              break;
            }
            text.setVisibility(VISIBLE);
            text.setText(tag.name);
            // A per-tag font color wins over the styled default color.
            if (tag.fontColor != null) {
              text.setTextColor(tag.fontColor);
            } else {
              text.setTextColor(mTextColor);
            }
            updateTagBackground(text, tag.color, tag.borderColor);
            if (image != null) {
              image.setVisibility(GONE);
            }
          } else {
            // A tag with neither a usable image nor a name is hidden, but the loop goes on and
            // still charges a separator below.
            tagView.setVisibility(GONE);
          }
          // Charged after every tag the loop reaches, including the last shown one.
          remainWidth -= sepWidth;
        }
      }
    } else {
      tagIndex = 0;
    }
    // Hides the views left over from an earlier, longer list. With an empty or null list, this
    // hides all children.
    for (; tagIndex < getChildCount(); tagIndex++) {
      View childView = getChildAt(tagIndex);
      if (childView != null) {
        childView.setVisibility(GONE);
      }
    }
  }

  /**
   * Builds a new rectangle drawable for each call.
   */
  private void updateTagBackground(View view, @ColorInt Integer fillColor, @ColorInt Integer borderColor) {
    if (view == null) return;
    try {
      final GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(GradientDrawable.RECTANGLE);
      if (mTextBgRadii == null) {
        drawable.setCornerRadius(getContext().getResources()
                .getDimensionPixelSize(R.dimen.goods_view_tag_radius));
      } else {
        drawable.setCornerRadii(mTextBgRadii);
      }
      // With no tag colors, the label gets a left-to-right gradient from the styled start color to
      // the end color, with a zero-width stroke.
      if (fillColor == null && borderColor == null) {
        drawable.setStroke(0, mTextBgStartColor);
        drawable.setColors(new int[]{mTextBgStartColor, mTextBgEndColor});
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
      } else {
        // A border color draws a 0.5dp outline. With only a fill color, the stroke width is zero;
        // with only a border, no fill color is set.
        if (borderColor != null) {
          drawable.setStroke(ConvertUtils.dp2px(0.5f), borderColor);
        } else {
          drawable.setStroke(0, fillColor);
        }
        if (fillColor != null) {
          drawable.setColor(fillColor);
        }
      }
      // apply the text padding through the drawable's hidden padding field
      try {
        Field field = GradientDrawable.class.getDeclaredField("mPadding");
        if (field != null) {
          field.setAccessible(true);
          field.set(drawable, mTextPadding);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      view.setBackground(drawable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Treats 360dp as the reference smallest screen width and scales linearly. A device whose
   * smallest width is 360dp gets the value unchanged.
   */
  private int scale360width(int width) {
    return (int) (getResources().getConfiguration().smallestScreenWidthDp / 360.f * width);
  }

  /**
   * findViewById searches the children in order, so this returns the text view of the earliest
   * child that has one, or null before any tag view exists.
   */
  public TextView getText() {
    return findViewById(R.id.tag_text);
  }
}
