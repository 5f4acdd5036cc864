/*
 * Shows an item's product tag images as a row inside a LinearLayout container. bind hides the
 * container when the list is empty; otherwise it rebuilds the row with one GifImageView for each
 * non-empty URL. bindItem sizes each view from the width and height PlainUtils reads from the URL,
 * then plays GIFs through GifCacheHelper and loads other images through PicUtil.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.GifCacheHelper;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type.widget.GifCallback;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ViewHelperProductTagArray {

    private Context mContext;
    private LinearLayout mContainer;

    public ViewHelperProductTagArray(View rootView) {
        createView(rootView);
    }

    private void createView(View rootView){
        mContainer = (LinearLayout) rootView.findViewById(R.id.viewhelper_product_tag_array_root);
        mContext = rootView.getContext();
    }

    public void bind(HomeSectionItem item) {
        ArrayList<String> tagArray = item.mProductTagArray;
        // The row is rebuilt on every bind, not diffed against the previous item.
        if(!ArrayUtils.checkArrayEmpty(tagArray)){
            mContainer.setVisibility(View.VISIBLE);
            addProductTags(tagArray);
        }else{
            mContainer.setVisibility(View.GONE);
        }
    }

    private void addProductTags(ArrayList<String> tagList){
        // Clearing first keeps a reused container from accumulating tags from earlier items.
        mContainer.removeAllViews();
        for(String tag : tagList){
            if (!TextUtils.isEmpty(tag))
                addProductTagItem(tag);
        }
    }
  private void addProductTagItem(String imgUrl) {
    // mContext comes from the root view in createView, so this returns early only if that view had
    // no context.
    if (mContext == null)
      return;
    GifImageView imageView = new GifImageView(mContext);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    // Wrap-content params are temporary; bindItem overwrites width and height when the URL yields
    // a size.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_VERTICAL;
    mContainer.addView(imageView, params);
    bindItem(imageView, imgUrl);
  }

  public void bindItem(GifImageView imageView, String imgUrl) {
    if (TextUtils.isEmpty(imgUrl)) {
      imageView.setVisibility(View.GONE);
      return;
    }
    // A null size result leaves the view's current params unchanged.
    PlainUtils.WH whRT = PlainUtils.getPathWidth(imgUrl);
    if (whRT != null) {
      int width = whRT.w;
      int height = whRT.h;
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
      // A view with no params yet gets new centred ones; existing params are cast to
      // LinearLayout.LayoutParams, so the view must sit in a LinearLayout or be unattached.
      if (layoutParams == null) {
        layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
      }
      layoutParams.width = width;
      layoutParams.height = height;
      imageView.setLayoutParams(layoutParams);
    }

    // The GIF path is chosen by a substring match anywhere in the URL, not only at its end.
    if (imgUrl.contains(".gif")) {

      // The cache lookup is keyed by the view's tag and the URL; views made by addProductTagItem
      // carry no tag.
      GifDrawable d = GifCacheHelper.getInstance().getDrawable(imageView.getTag(), imgUrl);
      if (d != null) {
        int pos = GifCacheHelper.getInstance().getPlayPosition(imgUrl);
        // Playback resumes from the stored position when it is positive; a failed seek is ignored
        // and playback continues from the drawable's current frame.
        if (pos > 0) {
          try {
            d.seekTo(pos);
          } catch (Exception e) {
          }
        }
        imageView.setImageDrawable(d);
        d.start();
      } else {
        // On a cache miss the GIF loads asynchronously, and GifCallback is handed this view and
        // URL.
        GifCacheHelper.getInstance().loadAnimation(imgUrl, new GifCallback(imageView, imgUrl, imgUrl));
      }
    } else
      PicUtil.getInstance().load(imgUrl).tag("home_theme_image_group").into(imageView);
    // This restores visibility for a view that an earlier empty URL set to GONE.
    imageView.setVisibility(View.VISIBLE);

  }
}
