/*
 * Renders a home-section channel box: a paged grid of icon tiles, five per row and mBody.mRowSpan
 * rows per page, with a dot indicator, plus an optional strip of three more entries below. bind
 * splits mBody.mItems into pages, hands them to BoxAdapter and sets up the indicator.
 * BoxAdapter.newView builds one Flexbox row per five items, and bindView fills each tile in the
 * same row-major order. Taps on tiles and on the lower strip go to HomeThemeItemClick with an
 * action. draw does nothing; all the work happens in bind.
 */
package com.xiaomi.react.packages.modules.view.jianyu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.xiaomi.react.packages.R;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.home.view.type.utils.HomeImageLoader;
import com.xiaomi.shop.home.view.type.view.HomeGalleryIndicator;
import com.xiaomi.shop.home.view.type.view.HomeWrapViewPager;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;
import com.xiaomi.shop2.adapter.BasePageAdapter;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;

import java.util.ArrayList;

public class ChannelBoxView extends LinearLayout implements IHomeItemView {
    private View contentView;

    /**
     * Kept so that a later bind can remove the listener it added before, leaving one listener
     * updating the indicator.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Tiles per row. The paging in bind and the row math in BoxAdapter both divide by this, and
     * getItemView's flex basis of one fifth matches it.
     */
    private static final int MAX_COLUMN = 5;

    public ChannelBoxView(Context context) {
        this(context, null);
    }

    public ChannelBoxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // inflate with this as root returns this view itself, so contentView is the box and later
        // lookups search its inflated children.
        contentView = inflate(context, R.layout.channel2_binder_box, this);
    }

    @Override
    public void draw(final HomeSection data) {

    }

    @Override
    public void bind(final HomeSection data, int position, int rowSpan) {
        // Rows per page. Zero or a negative value means nothing is bound at all, not even the
        // lower strip or the background.
        int count = data.mBody.mRowSpan;
        if (count <= 0) {
            return;
        }
        // Top
        HomeWrapViewPager pager = (HomeWrapViewPager) contentView.findViewById(R.id.pager);
        pager.setIsInterceptTouch(false);
        pager.setOffscreenPageLimit(3);
        // A fresh adapter is set on each bind, so pages from a previous section are replaced
        // rather than merged.
        BoxAdapter adapter = new BoxAdapter(getContext());
        pager.setAdapter(adapter);
        ArrayList<HomeSectionItem> items = data.mBody.mItems;
        if (items != null) {
            int itemSize = MAX_COLUMN * count;
            // Ceiling division. Example: 2 rows gives 10 per page; 23 items gives 23/10 = 2, plus
            // 1 for the remainder of 3, so 3 pages holding 10, 10 and 3.
            int pageSize = items.size() / itemSize
                    + (items.size() % itemSize > 0 ? 1 : 0);
            // 分页
            ArrayList<ArrayList<HomeSectionItem>> datas = new ArrayList<>();
            for (int i = 0; i < pageSize; i++) {
                ArrayList<HomeSectionItem> pageData = new ArrayList<HomeSectionItem>();
                for (int j = 0; j < itemSize; j++) {
                    // Row-major index into the flat list. The check drops indexes past the end, so
                    // the last page holds only the remainder.
                    int index = i * itemSize + j;
                    if (index < items.size()) {
                        pageData.add(items.get(index));
                    }
                }
                datas.add(pageData);
            }
            adapter.updateData(datas);
            // activity_on == 1 selects the white, high-contrast dot style.
            initIndicator(data.mBody.activity_on == 1, pageSize, pager);
        }

        ArrayList<HomeSectionItem> nextItems = data.mBody.mNextItems;
        // The whole strip shares one click that opens the section's own action, not each entry's.
        LinearLayout bottom = (LinearLayout) contentView.findViewById(R.id.topContainer);
        bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.onActionClick(v.getContext(), data.mBody.mAction, "");
            }
        });
        // Shown only with at least three next items and at least three child slots. Exactly the
        // first three are filled and anything beyond is ignored.
        if (nextItems != null && nextItems.size() >= 3 && bottom.getChildCount() >= 3) {
            bottom.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                HomeSectionItem item = nextItems.get(i);
                View view = bottom.getChildAt(i);
                HomeImageLoader.loadImage(((ImageView) view.findViewById(R.id.icon)), item.mImageUrl, true);
                ((TextView) view.findViewById(R.id.text)).setText(item.mTitle);
            }
        } else {
            bottom.setVisibility(View.GONE);
        }
        // 设置圆角背景
        RoundCornerUtils.setViewRoundCorner(contentView, PlayUtils.dp2px(getContext(), 8.0f));
        // White background with 10 dp top and 12 dp bottom padding, applied after the rounded
        // corners on every bind.
        contentView.setBackgroundColor(0xFFFFFFFF);
        contentView.setPadding(0, PlayUtils.dp2px(getContext(), 10.0f), 0, PlayUtils.dp2px(getContext(), 12f));
    }

    /**
     * The indicator is shown only for two or more pages, with 11 dp top padding; with one page it
     * is hidden and unpadded. It restarts at dot 0 and then follows onPageSelected.
     */
    private void initIndicator(boolean isHighContrast, int indicatorSize, ViewPager pager) {
        // init indicator
        final HomeGalleryIndicator indicator = (HomeGalleryIndicator) contentView.findViewById(R.id.indicator);
        boolean isShowIndicator = indicatorSize > 1;
        indicator.setVisibility(isShowIndicator ? View.VISIBLE : View.GONE);
        indicator.setPadding(0,
                isShowIndicator ? PlayUtils.dp2px(getContext(), 11) : 0, 0, 0);
        indicator.setSize(indicatorSize);
        if (isHighContrast) {
            // High-contrast style: a white active dot, and inactive dots in white with alpha 0x4C,
            // about 30%.
            indicator.setStyle(Color.WHITE, 0x4CFFFFFF);
        } else {
            int darkColor = 0xFF666666;
            int lightColor = 0xFFEEEEEE;
            indicator.setStyle(darkColor, lightColor);
        }
        indicator.setCurPos(0);
        // Removing the old listener before adding the new one stops listeners from stacking across
        // repeated binds on the same pager.
        if (mPageChangeListener != null) {
            pager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurPos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pager.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Each page is one of the sublists built in bind. newView builds the page's view and bindView
     * fills it.
     */
    private static class BoxAdapter extends BasePageAdapter<ArrayList<HomeSectionItem>> {

        private BoxAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, ArrayList<HomeSectionItem> data, ViewGroup parent) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Rows needed for this page's items, rounded up. Example: 3 items gives 0 + 1 = 1 row;
            // 10 items gives 2 rows.
            int row = data.size() / MAX_COLUMN + (data.size() % MAX_COLUMN == 0 ? 0 : 1);
            for (int i = 0; i < row; i++) {
                FlexboxLayout flexboxLayout = new FlexboxLayout(context);
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                flexboxLayout.setFlexDirection(FlexDirection.ROW);
                flexboxLayout.setMaxLine(1);
                // Tiles are added only for existing items, so the last row can hold fewer than
                // five. bindView relies on this to map tile j of row i to item i*5+j.
                for (int j = 0; j < MAX_COLUMN; j++) {
                    int index = i * MAX_COLUMN + j;
                    if (index < data.size()) {
                        flexboxLayout.addView(getItemView(context));
                    }
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 10 dp gap between rows, with none above the first.
                params.topMargin = i == 0 ? 0 : PlayUtils.dp2px(context, 10);
                layout.addView(flexboxLayout, params);
            }
            layout.setPadding(PlayUtils.dp2px(context, 3), 0, PlayUtils.dp2px(context, 3), 0);
            return layout;
        }

        @Override
        public void bindView(View view, int pos, ArrayList<HomeSectionItem> data) {
            LinearLayout layout = (LinearLayout) view;
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
                ViewGroup flexLayout = (ViewGroup) layout.getChildAt(i);
                int size = flexLayout.getChildCount();
                for (int j = 0; j < size; j++) {
                    View child = flexLayout.getChildAt(j);
                    ImageView image = child.findViewById(R.id.image);
                    TextView text = child.findViewById(R.id.text);
                    // This index follows newView's layout, where tiles were added one per existing
                    // item in row-major order.
                    final HomeSectionItem item = data.get(i * MAX_COLUMN + j);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The second image URL is preferred; the first is used when the second is null
                    // or empty.
                    String imageUrl = TextUtils.isEmpty(item.mImageUrl2) ? item.mImageUrl : item.mImageUrl2;
                    PicUtil.getInstance().displayGifImage(imageUrl, image, new GlideConfig.Builder().build());
                    text.setText(item.mTitle);
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeThemeItemClick.onActionClick(v.getContext(), item.mAction, "");
                        }
                    });
                }
            }
        }

        private View getItemView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.channel2_lib_binder_top_box_item, null);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // A 20% basis per tile fits five in a row, and setMaxLine(1) keeps each Flexbox on one
            // line.
            params.setFlexBasisPercent(1f / 5);
            view.setLayoutParams(params);

            ImageView image = view.findViewById(R.id.image);
            // Icons are fixed at 43 dp square.
            int max_image = PlayUtils.dp2px(context, 43);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(max_image, max_image);
            image.setLayoutParams(imageParams);

            TextView text = view.findViewById(R.id.text);
            text.setPadding(0, PlayUtils.dp2px(context, 4), 0, 0);
            text.setTextColor(0xFF000000);
            text.setSingleLine(false);
            // One line, capped at 6 ems and ended with an ellipsis when longer.
            text.setMaxLines(1);
            text.setMaxEms(6);
            text.setEllipsize(TextUtils.TruncateAt.END);
            return view;
        }
    }
}
