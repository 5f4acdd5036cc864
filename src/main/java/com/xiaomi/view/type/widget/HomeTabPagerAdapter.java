/*
 * Supplies banner pages built from HomeSectionItem data to a pager and imitates endless scrolling.
 * With two or more items it reports MAX_GALLERY_COUNT pages, and every position-based call maps
 * the position back into the list with modulo. newView inflates a page, sizes its image, creates
 * the helpers and attaches the click handler. bindView loads the image and, unless hideTCPContent
 * is set, the text and tag content.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.adapter.BasePageAdapter;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

/**
 * @description 首页自定义banner Adapter
 */
public class HomeTabPagerAdapter extends BasePageAdapter<HomeSectionItem>{

    /**
     * Set by each newView call and read by bindView, so these fields hold the views of the page
     * inflated last.
     */
    private ImageView iv_product;
    private int imgWidthRatio = 2;
    private int imgHeightRatio = 1;
    private ViewHelperTCPBigPic viewHelperTCPBigPic;
    private ViewHelperProductTagArray mTagArrayHelper;
    /**
     * When true, the big-picture content area is hidden in both newView and bindView, and its
     * content and tags are never bound.
     */
    private boolean hideTCPContent = false;
    private Context mContext;

    /**
     * 由于需要轮播Banner，先定义一个比较大的值，用于模拟无限循环
     */
    public static final int MAX_GALLERY_COUNT = 500;

    public HomeTabPagerAdapter(Context context, boolean hideTCPContent) {
        super(context);
        mContext = context;
        this.hideTCPContent = hideTCPContent;
    }

    @Override
    public View newView(Context context, final HomeSectionItem data, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_one_type1, null);
        iv_product = (ImageView) view.findViewById(R.id.iv_list_one_type1_product);

        RelativeLayout.LayoutParams productImgParams = (RelativeLayout.LayoutParams) iv_product.getLayoutParams();
        productImgParams.width = DensityUtil.dip2px(300f);
        // The image is 300 dp wide and its height follows the 1:2 ratio fields. If 300 dp converts
        // to 900 px, the height is 900 * 1 / 2 = 450 px.
        productImgParams.height = DensityUtil.dip2px(300f) * (imgHeightRatio) / imgWidthRatio;

        viewHelperTCPBigPic = new ViewHelperTCPBigPic(view);
        mTagArrayHelper = new ViewHelperProductTagArray(view);

        // set click listener
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });

        if (hideTCPContent) {
            viewHelperTCPBigPic.getRootview().setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void bindView(View view, int pos, HomeSectionItem data) {
        if (data != null) {
            ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").placeholder(placeholder).error(placeholder).into(iv_product);

            if (hideTCPContent) {
                this.viewHelperTCPBigPic.getRootview().setVisibility(View.GONE);
            } else {
                this.viewHelperTCPBigPic.getRootview().setVisibility(View.VISIBLE);
                this.viewHelperTCPBigPic.setContent(data);
                mTagArrayHelper.bind(data);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (getCount() > 0) {
            // A page whose view tag is still in mData keeps its place. Otherwise POSITION_NONE
            // makes the pager drop and rebuild that page after a data change.
            return mData.contains(((View) object).getTag()) ? POSITION_UNCHANGED : POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat along the long virtual page range by mapping through getRealPosition.
        return mData.get(getRealPosition(position)).mTitle;
    }

    private void performItemClick(final HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
    }

    /**
     * A single item gives one page, with no looping, and an empty list gives none. Any larger list
     * is spread across 500 virtual pages; with 3 items they cycle 0, 1, 2, 0 and so on.
     */
    @Override
    public int getCount() {
        if (mData.size() == 1) {
            return 1;
        } else if (mData.size() == 0) {
            return 0;
        } else {
            return MAX_GALLERY_COUNT;
        }
    }

    @Override
    public HomeSectionItem getData(int position) {
        return super.getData(getRealPosition(position));
    }

    /**
     * Maps a virtual page back to a list index. For example, with 3 items, position 7 gives 7 % 3
     * = 1.
     */
    public int getRealPosition(int position) {
        return position % mData.size();
    }

    /**
     * Returns the actual item count, unlike getCount, and returns 0 when mData is null.
     */
    public int getReallyCount() {
        return mData != null ? mData.size() : 0;
    }
}
