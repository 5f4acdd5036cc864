/*
 * Pages through a list of images full screen, one page per image, inflated from
 * imageview_full_screen_item. A tap on a page's ZoomImageView is passed to an optional listener,
 * which receives no position. The listener can be set or replaced at any time, because it is read
 * when the tap happens.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.ui.ImageViewFullScreenItem;
import com.xiaomi.shop.widget.gallery.ZoomImageView;

public class ImageViewFullAdapter extends BasePageAdapter<Image> {

  public void setOnPageItemClickListener(OnPageItemClickListener l) {
    mPageItemClickListener = l;
  }

  private OnPageItemClickListener mPageItemClickListener;

	public ImageViewFullAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, Image data, ViewGroup parent) {
    View view = LayoutInflater.from(context).inflate(R.layout.imageview_full_screen_item, parent, false);
    ZoomImageView zoomView = (ZoomImageView) view.findViewById(R.id.photo_frame);
    // Taps arriving before any listener is set are dropped.
    zoomView.setOnTapListener(new ZoomImageView.OnImageTapListener() {
      @Override
      public void onImageTap() {
        if (mPageItemClickListener != null) {
          mPageItemClickListener.onClick();
        }
      }
    });
    return view;
	}

	@Override
    public void bindView(View view, int position, Image data) {
        // Binding happens only when the inflated root is an ImageViewFullScreenItem; any other
        // root is left unbound.
        if (view instanceof ImageViewFullScreenItem) {
            ((ImageViewFullScreenItem)view).bind(data);
        }
    }

    public interface OnPageItemClickListener {
      void onClick();
    }
}
