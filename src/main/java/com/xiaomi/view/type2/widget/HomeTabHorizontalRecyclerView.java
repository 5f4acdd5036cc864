/*
 * Shows a row of tabs, one RadioButton per item in the section body, and for the checked tab a
 * title, a horizontal goods list, an optional "more" button and an optional banner. bind passes
 * the body to createTabView, which rebuilds the buttons and checks body.mCheckedIndex. Each
 * button's check listener writes its index back into the body and calls updateData with the item
 * stored in its tag. Because the index is kept on the body, rebinding the same section restores
 * the chosen tab.
 */
package com.xiaomi.view.type2.widget;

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

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;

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

    private void initView() {
        // Kept for inflating the tab buttons in createTabView.
        mInflater = LayoutInflater.from(getContext());
        inflate(getContext(), R.layout.recycler_item_home_tab_recycler_view,this);
        mTabLayout = (RadioGroup) findViewById(R.id.tab_layout);
        mTextTitle = (TextView) findViewById(R.id.text_title);
        mHorizontalRecyclerView = (HomeHorizontalRecyclerGoodsView) findViewById(R.id.horizontal_recycler_view);
        mBtnMore = (LinearLayout) findViewById(R.id.btn_more);
        mTextMore = (TextView) findViewById(R.id.text_more);
        mBannerImage = (ImageView) findViewById(R.id.banner_image);

        int width = ScreenInfo.getInstance().getScreenWidth();
        // The banner keeps a 1080:240 shape across the full screen width: a 1080px screen gives
        // 240px and a 720px screen gives 160px.
        int height = width * 240 / 1080;
        // The existing layout params are edited in place before the first layout pass.
        mBannerImage.getLayoutParams().width = width;
        mBannerImage.getLayoutParams().height = height;
    }

    @Override
    public void bind(HomeSection section, int pos) {
        // section must not be null; a null body is handled in createTabView.
        final HomeSectionBody body = section.mBody;
        createTabView(body);
    }

    /**
     * Public, and also called by the tab listener for the tab that has just been checked.
     */
    public void updateData(final HomeSectionItem item){
        mTextTitle.setText(item.mSubTitle);
        mHorizontalRecyclerView.updateData(item.mItems);
        // The listener is replaced on each call, so "more" always opens the item of the current
        // tab.
        mBtnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
            }
        });
        // mMoreName is rendered as HTML, and a null or empty value hides the button.
        if (!TextUtils.isEmpty(item.mMoreName)){
            mBtnMore.setVisibility(VISIBLE);
            mTextMore.setText(Html.fromHtml(item.mMoreName));
        } else {
            mBtnMore.setVisibility(GONE);
        }
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // Only a null URL hides the banner; any other value, including an empty one, is passed to
        // the loader.
        if (item.mBannerImgUrl != null){
            mBannerImage.setVisibility(VISIBLE);
            PicUtil.getInstance()
                    .load(item.mBannerImgUrl)
                    .placeholder(placeHolder)
                    .into(mBannerImage);
        } else {
            // Clears the image left from an earlier tab before hiding the banner.
            mBannerImage.setImageBitmap(null);
            mBannerImage.setVisibility(GONE);
        }
    }

    private void createTabView(final  HomeSectionBody body){
        if (body == null) return;
        ArrayList<HomeSectionItem> data = body.mItems;

        // Old buttons are dropped on every bind. With null or empty items no tabs remain, and the
        // content views keep what they last showed.
        mTabLayout.removeAllViews();
        if (!ArrayUtils.checkArrayEmpty(data)) {
            for (int i = 0, size = data.size(); i < size; i++) {
                HomeSectionItem tabItem = data.get(i);
                // Inflated with attachToRoot false so the button gets layout params from
                // mTabLayout, then added explicitly below.
                RadioButton child = (RadioButton)mInflater.inflate(R.layout.recycler_item_home_horizontal_tab_button, mTabLayout, false);
                // The id doubles as the tab index, which the listener writes back to
                // body.mCheckedIndex.
                child.setId(i);
                child.setTag(tabItem);
                child.setText(tabItem.mTitle);
                mTabLayout.addView(child);
                child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking the previous tab also fires this listener, so only the newly
                        // checked button updates the content.
                        if (isChecked) {
                            final HomeSectionItem item = (HomeSectionItem) buttonView.getTag();
                            body.mCheckedIndex = buttonView.getId();
                            updateData(item);
                        }
                    }
                });
            }

            // RadioGroup.check ignores an id equal to the one it already holds. Clearing first
            // therefore forces the listener to fire and fill the content, even when the stored
            // index matches the previous selection. An index with no matching button leaves
            // nothing checked and the content is not updated.
            mTabLayout.check(-1);
            mTabLayout.check(body.mCheckedIndex);
        }
    }
}
