/*
 * Displays one rank tile with an image, a background, a rank name, an interest-count text and a
 * type label, and opens the item's rank action when tapped. init inflates the layout once and
 * caches its children. setData is called for each item and resizes, loads or clears them.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;

public class RankItemViewForMulti extends RelativeLayout {

    private ImageView mRankBgIv;
    private ImageView mRankImageIv;
    private TextView mRankNameTv;
    private TextView mRankUvDescTv;
    private TextView mRankTypeTv;
    private ImageView mRankTypeIv;

    public RankItemViewForMulti(Context context) {
        super(context);
        init();
    }

    public RankItemViewForMulti(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankItemViewForMulti(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_view_multi_rank_item, this);
        mRankBgIv = findViewById(R.id.rank_bg_iv);
        mRankImageIv = findViewById(R.id.more_rank_item_iv);
        mRankNameTv = findViewById(R.id.rank_item_desc_tv);
        mRankUvDescTv = findViewById(R.id.rank_item_interest_num_tv);
        mRankTypeTv = findViewById(R.id.rank_type_tv);
        mRankTypeIv = findViewById(R.id.rank_type_iv);
        // Rounds the root view's corners by 8dp once, at construction.
        RoundCornerUtils.setViewRoundCorner(findViewById(R.id.root_view),
                DensityUtil.dip2px(8));
    }

    public void setData(final HomeSectionItem data) {
        // The square image takes a third of the screen width after 24dp; example: a 1080 px screen
        // at density 3 gives (1080-72)/3 = 336 px per side.
        int width = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(24)) / 3;
        // An empty image URL leaves both the image size and the loaded image from any earlier
        // data.
        if (!TextUtils.isEmpty(data.mImageUrl)) {
            mRankImageIv.getLayoutParams().width = width;
            mRankImageIv.getLayoutParams().height = width;
            PicUtil.getInstance().load(data.mImageUrl).fit().centerCrop().into(mRankImageIv);
        }
        if (!TextUtils.isEmpty(data.mBgImg)) {
            PicUtil.getInstance().load(data.mBgImg).fit().centerCrop().into(mRankBgIv);
        }
        // The texts are cleared when empty, so a reused tile does not keep an earlier item's name
        // or interest text.
        if (!TextUtils.isEmpty(data.mRankName)) {
            mRankNameTv.setText(data.mRankName);
        } else {
            mRankNameTv.setText("");
        }
        if (!TextUtils.isEmpty(data.mUvDesc)) {
            mRankUvDescTv.setText(data.mUvDesc);
        } else {
            mRankUvDescTv.setText("");
        }

        // An empty type name hides the type icon and clears the label; a non-empty one only sets
        // the text.
        if (!TextUtils.isEmpty(data.mRankTypeName)) {
            mRankTypeTv.setText(data.mRankTypeName);
        } else {
            mRankTypeIv.setVisibility(GONE);
            mRankTypeTv.setText("");
        }

        // Each setData call replaces the listener, so a tap always opens the action of the item
        // bound most recently.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.handleAction(getContext(), data.mRankAction, "");
            }
        });

    }
}
