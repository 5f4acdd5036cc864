/*
 * Shows header images as pager pages, each inflated from mihome_header_item. ImageLoader loads
 * each image with a placeholder. A click on any page calls an optional listener, which receives no
 * page index, so every page reports the same event.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.Image;

public class MiHomeHeaderPageAdapter extends BasePageAdapter<Image> {

  public void setOnPageItemClickListener(OnPageItemClickListener l) {
    mPageItemClickListener = l;
  }

  private OnPageItemClickListener mPageItemClickListener;

	public MiHomeHeaderPageAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, Image data, ViewGroup parent) {
	  final View view = LayoutInflater.from(context).inflate(R.layout.mihome_header_item, parent, false);
	  
	  // The listener field is read when the click happens, so a listener set after the pages are
	  // created still gets clicks.
	  view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
          if (mPageItemClickListener != null) {
            mPageItemClickListener.onClick();
          }
        }
      });
    return view;
	}
  
	@Override
  public void bindView(View view, int position, Image data) {
    ImageView img = (ImageView)view.findViewById(R.id.mihome_header_photo);
    // The default small picture shows until the image loads.
    ImageLoader.getInstance().loadImage(img, data, R.drawable.default_pic_small_inverse);
  }

  public interface OnPageItemClickListener {
     void onClick();
   }
}
