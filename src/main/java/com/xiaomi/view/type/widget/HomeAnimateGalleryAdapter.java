/*
 * A pager adapter for the animated gallery. Each page inflates item_animate_gallery and loads
 * three images from a HomeSectionItem: the bottom background, the centre text and the top product.
 * The text and product image ids are the ones HomeAnimateGallery looks up to animate.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.adapter.BasePageIndicatorAdapter;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;

/**
 * Gallery有动画的Adapter
 */
public class HomeAnimateGalleryAdapter extends BasePageIndicatorAdapter<HomeSectionItem> {

    public HomeAnimateGalleryAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View newView(Context context, final HomeSectionItem item, ViewGroup parent)
    {
        return LayoutInflater.from(context).inflate(R.layout.item_animate_gallery, null);
    }

    @Override
    public void bindView(final View convertView, int position, final HomeSectionItem item)
    {
        ImageView iv_bg = (ImageView) convertView.findViewById(R.id.iv_animate_bg);
        ImageView iv_txt = (ImageView) convertView.findViewById(R.id.iv_animate_txt);
        ImageView iv_product = (ImageView) convertView.findViewById(R.id.iv_animate_product);

        PicUtil.getInstance().load(item.bottom_img_url).into(iv_bg);
        PicUtil.getInstance().load(item.center_img_url).into(iv_txt);
        PicUtil.getInstance().load(item.top_img_url).into(iv_product);

        // A tap anywhere on the page passes the bound item, with the page's own context, to the
        // shared click handler.
        convertView.setOnClickListener(v -> HomeThemeItemClick.performHomeSectionItemClick(convertView.getContext(), item));
    }
}
