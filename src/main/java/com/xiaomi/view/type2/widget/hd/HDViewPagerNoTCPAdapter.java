/*
 * Shows a list of HomeSectionItem entries as ViewPager pages, each with a product image that opens
 * the item when tapped. With two or more items the adapter reports a fixed large page count, and
 * getRealPosition maps each page position back onto the list with a modulo, so the pager can keep
 * paging through the same items. newView inflates a page, fixes the image size, creates the
 * content, tag-image and tag-array helpers and hides the content block. bindView then loads the
 * item's image. getData and getPageTitle use the same position mapping, so every position lookup
 * goes through getRealPosition.
 */
package com.xiaomi.view.type2.widget.hd;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.adapter.BasePageAdapter;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;
import com.xiaomi.view.type2.widget.HomeThemeItemClick;

public class HDViewPagerNoTCPAdapter extends BasePageAdapter<HomeSectionItem>{
    /**
     * Page count reported for two or more items; positions beyond the list size are folded back by
     * getRealPosition.
     */
    public  static final int MAX_GALLERY_COUNT  = 500;
	private Context mContext;
    private ViewHelperHorizontalContent mViewHelper;
    private HomeProductTagImageHelper mTagImageHelper;
    private ViewHelperProductTagArray mTagArrayHelper;
    private ImageView iv_product;


    public HDViewPagerNoTCPAdapter(Context context) {
    	super(context);
    	mContext = context;
    }

    @Override
    public View newView(Context context, final HomeSectionItem data, ViewGroup parent) {
        // Inflated with no parent, so the root's layout attributes are not applied here; the sizes
        // that matter are set in code below.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_hd_tab_horizontal_viewpager, null);

        iv_product = (ImageView) view.findViewById(R.id.iv_product);
        // The cast requires the image's parent in this layout to be a RelativeLayout; the image is
        // fixed at 300dp square whatever the XML says.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_product.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(300);
        layoutParams.height = DensityUtil.dip2px(300);

        mViewHelper = new ViewHelperHorizontalContent(view);
        mTagImageHelper = new HomeProductTagImageHelper(view);
        mTagArrayHelper = new ViewHelperProductTagArray(view);

        // The content root is set to wrap its content, although it is hidden before the view is
        // returned.
        RelativeLayout.LayoutParams srcLayoutParams = (RelativeLayout.LayoutParams) mViewHelper.getRootView().getLayoutParams();
        srcLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The listener captures the item passed to newView, so a tap on this page always reports
        // that item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });

        mViewHelper.getRootView().setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView(View view, int position, final HomeSectionItem data) {

        if(data == null)
            return;

        // One ColorDrawable serves as both placeholder and error image, so a failed load leaves
        // the themed fill colour in place; the request is tagged with the shared home theme image
        // group.
        ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(data.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(colorDrawable)
                .error(colorDrawable)
                .into(iv_product);

    }

    @Override
    public int getItemPosition(Object object) {
        // When there is data, a page keeps its place only while its view's tag is still an element
        // of mData; POSITION_NONE makes ViewPager drop the page and build it again.
        if(getCount() > 0){
            View view = (View)object;
            Object tag = view.getTag();
            if(mData.contains(tag)){
                return POSITION_UNCHANGED;
            }else{
                return POSITION_NONE;
            }
        }else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        HomeSectionItem item = mData.get(getRealPosition(position));
        return item.mTitle;
    }

    private void performItemClick(HomeSectionItem data){
        HomeThemeItemClick.performHomeSectionItemClick(mContext,data);
    }

    /**
     * One item gives one page with no looping, an empty list gives no pages, and anything larger
     * gives MAX_GALLERY_COUNT.
     */
    @Override
    public int getCount() {
        if(mData.size() == 1){
            return 1;
        }else if(mData.size() == 0){
            return 0;
        }else {
            return MAX_GALLERY_COUNT;
        }
    }

    @Override
    public HomeSectionItem getData(int position) {
        return super.getData(getRealPosition(position));
    }

    /**
     * Example: with 3 items, position 7 gives 7 % 3 = 1, which is the second item.
     */
    public int getRealPosition(int position){
        return position % mData.size();
    }

    /**
     * Unlike getCount, this returns the true number of items, and 0 when mData is null.
     */
    public int getReallyCount(){
        return mData != null ? mData.size() : 0;
    }

}
