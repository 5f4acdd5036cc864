/*
 * Renders one navigation entry from a NavItemInfo: a title and an icon loaded through PicUtil.
 * bindData must run before setSelected or setUnselected, because both read the stored item to pick
 * one of two selection styles. Items whose viewType is "tab" swap the icon between a selected and
 * a normal image with looping off. All other items toggle a background drawable and an indicator
 * view.
 */
package com.xiaomi.shop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.shop.R;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.model.NavItemInfo;
import com.xiaomi.shop2.util.PicUtil;

public class NavigationItemView extends LinearLayout {

    private Context mContext;
    private TextView mItemNameTxt;
    private View mSelectedView;
    private RelativeLayout mItemContainer;
    private ImageView mIcon;
    private NavItemInfo mNavItemInfo;

    public NavigationItemView(Context context) {
        this(context, null);
    }

    public NavigationItemView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so all three constructors end in initView.
        this(context, attrs, -1);
    }

    public NavigationItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflates the item layout into this LinearLayout itself, so the findViewById calls below
        // search its new children.
        inflate(mContext, R.layout.navigation_item_view, this);
        mItemNameTxt = (TextView) findViewById(R.id.category_name_txt);
        mSelectedView = findViewById(R.id.selected_icon);
        mItemContainer = (RelativeLayout) findViewById(R.id.item_container);
        mIcon = (ImageView) findViewById(R.id.icon);
    }

    public void bindData(NavItemInfo info) {
        mItemNameTxt.setText(info.titleName);
        // The unselected icon comes from imgUrl with a default GlideConfig, and the item is stored
        // afterwards for the selection methods to read.
        PicUtil.getInstance().displayGifImage(info.imgUrl, mIcon, new GlideConfig.Builder().build());
        mNavItemInfo = info;
    }

    public void setSelected() {
        // TextUtils.equals treats a null viewType as not "tab", so such items fall into the
        // background-and-indicator style.
        if (TextUtils.equals("tab", mNavItemInfo.viewType)) {
            PicUtil.getInstance().displayGifImage(mNavItemInfo.selectedImgUrl, mIcon, new GlideConfig.Builder().with(getContext()).setLoop(false).build());
        } else {
            mItemContainer.setBackground(mContext.getResources().getDrawable(R.drawable.bg_choose_state));
            mSelectedView.setVisibility(VISIBLE);
        }
    }

    public void setUnselected() {
        if (TextUtils.equals("tab", mNavItemInfo.viewType)) {
            PicUtil.getInstance().displayGifImage(mNavItemInfo.imgUrl, mIcon, new GlideConfig.Builder().with(getContext()).setLoop(false).build());
        } else {
            mItemContainer.setBackground(null);
            mSelectedView.setVisibility(GONE);
        }
    }

}
