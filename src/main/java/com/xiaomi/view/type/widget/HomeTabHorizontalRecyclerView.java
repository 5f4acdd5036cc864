/*
 * Shows a home-feed section as a row of radio tabs, one per item in the section body, above a
 * title, a horizontal goods list, a "more" button and a banner. bind rebuilds the tabs through
 * createTabView. Checking a tab records its index in the body's mCheckedIndex and calls
 * updateData, which fills the rest of the view from that tab's item. Because the index is kept on
 * the body, binding the same body again re-selects the tab that was last checked. draw does
 * nothing.
 */
package com.xiaomi.view.type.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;

import java.util.ArrayList;

public class HomeTabHorizontalRecyclerView extends LinearLayout implements IHomeItemView {
    private LayoutInflater mInflater;
    private RadioGroup mTabLayout;
    private TextView mTextTitle;
    private HomeHorizontalRecyclerGoodsView mHorizontalRecyclerView;
    private LinearLayout mBtnMore;
    private TextView mTextMore;
    private ImageView mBannerImage;

    public HomeTabHorizontalRecyclerView(Context context) {
        super(context);
        initView();
    }

    public HomeTabHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HomeTabHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeTabHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor calls this. It inflates the layout with this view as its root, caches the
     * child views that later calls reuse, and sizes the banner once.
     */
    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.listitem_home_tab_recycler_view, this);
        mTabLayout = (RadioGroup) findViewById(R.id.tab_layout);
        mTextTitle = (TextView) findViewById(R.id.text_title);
        mHorizontalRecyclerView = (HomeHorizontalRecyclerGoodsView) findViewById(R.id.horizontal_recycler_view);
        mBtnMore = (LinearLayout) findViewById(R.id.btn_more);
        mTextMore = (TextView) findViewById(R.id.text_more);
        mBannerImage = (ImageView) findViewById(R.id.banner_image);
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        // The banner keeps a 1080:240 shape at full screen width. For example, a 720 px wide
        // screen gives 720 * 240 / 1080 = 160 px. Multiplying before dividing keeps the integer
        // result exact for such widths.
        int height = screenWidth * 240 / 1080;
        mBannerImage.getLayoutParams().width = screenWidth;
        mBannerImage.getLayoutParams().height = height;
    }

    @Override
    public void bind(HomeSection section, int pos, int pos2) {
        // Only the section body is used; both position arguments are ignored.
        createTabView(section.mBody);
    }

    @Override
    public void draw(HomeSection data) {

    }

    /**
     * Runs for each newly checked tab, so every field is overwritten here, and views with no data
     * are hidden rather than left showing the previous tab's values.
     */
    public void updateData(final HomeSectionItem item) {
        mTextTitle.setText(item.mSubTitle);
        mHorizontalRecyclerView.updateData(item.mItems);
        // A fresh listener captures this item, so "more" always opens the currently selected tab's
        // item.
        mBtnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
            }
        });
        // The button is shown only for a non-empty name, and that name is rendered as HTML markup.
        if (!TextUtils.isEmpty(item.mMoreName)) {
            mBtnMore.setVisibility(View.VISIBLE);
            mTextMore.setText(Html.fromHtml(item.mMoreName));
        } else {
            mBtnMore.setVisibility(View.GONE);
        }
        ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // Only a null URL hides the banner; any other value is handed to the image loader.
        if (item.mBannerImgUrl != null) {
            mBannerImage.setVisibility(View.VISIBLE);
            PicUtil.getInstance().load(item.mBannerImgUrl).placeholder(placeholder).into(mBannerImage);
        } else {
            // Clears the bitmap left from a previously selected tab before hiding the view.
            mBannerImage.setImageBitmap(null);
            mBannerImage.setVisibility(View.GONE);
        }
    }

    private void createTabView(final HomeSectionBody body) {
        if (body == null) {
            return;
        }
        ArrayList<HomeSectionItem> mItems = body.mItems;
        // Tabs are removed before the empty check, so a body with no items ends up with no tabs.
        mTabLayout.removeAllViews();
        if (ArrayUtils.checkArrayEmpty(mItems)) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            HomeSectionItem mItem = mItems.get(i);
            RadioButton button = (RadioButton) mInflater.inflate(R.layout.listitem_home_horizontal_tab_button, mTabLayout, false);
            // The tab's id is its list index, so the checked id read back in the listener can be
            // stored straight into mCheckedIndex.
            button.setId(i);
            button.setTag(mItem);
            button.setText(mItem.mTitle);
            mTabLayout.addView(button);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        HomeSectionItem item = (HomeSectionItem) buttonView.getTag();
                        body.mCheckedIndex = buttonView.getId();
                        updateData(item);
                    }
                }
            });
        }
        // RadioGroup.check ignores a call for the id that is already checked, and that id can
        // survive removeAllViews. Clearing the selection first makes the next call fire the
        // listener. For example, if index 0 was checked before the rebind, check(0) alone would
        // not call updateData.
        mTabLayout.check(-1);
        mTabLayout.check(body.mCheckedIndex);
    }
}
