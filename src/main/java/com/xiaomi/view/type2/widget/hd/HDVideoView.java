/*
 * Holds a media player view for a section's first item. Each constructor inflates the layout, pads
 * it by 6dp on both sides and sizes the player to 16:9 of the width inside that padding. bind then
 * applies the section's background colour and passes the item to the player.
 */
package com.xiaomi.view.type2.widget.hd;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.widget.IHomeItemView;

public class HDVideoView extends LinearLayout implements IHomeItemView {

    private HDMediaPlayerView mMediaPlayer;

    public HDVideoView(Context context) {
        super(context);
        initView();
    }

    public HDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HDVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HDVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.recycler_item_home_video2, this);

        //设置左右边距
        int margin = DensityUtil.dip2px(6);
        this.setPadding(margin, 0, margin, 0);

        //设置高度
        mMediaPlayer = (HDMediaPlayerView) findViewById(R.id.media_player);

        ScreenInfo screenInfo = ScreenInfo.getInstance();
        // The 12dp covers both side paddings; for example, a 1080px screen at 3 px per dp gives
        // (1080 - 36) * 9 / 16 = 587 after integer division.
        int height = (screenInfo.getScreenWidth() - DensityUtil.dip2px(12)) * 9 / 16;
        mMediaPlayer.resetVideoHeight(height);
    }

    @Override
    public void bind(HomeSection homeSection, int sectionPosition) {
        // A null section, a null body or an empty item list leaves the view unchanged.
        if (homeSection != null && homeSection.mBody != null && !ArrayUtils.checkArrayEmpty(homeSection.mBody.mItems)) {
            HomeSectionItem item = homeSection.mBody.mItems.get(0);

            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read;
            // an empty value skips the call altogether.
            if (!TextUtils.isEmpty(homeSection.mBody.mBgColor)){
                try {
                    setBackgroundColor(Color.parseColor(homeSection.mBody.mBgColor));
                } catch (IllegalArgumentException e) {
                    // keep the current background
                }
            }

            // Only the first item is passed to the player, even when the section holds more.
            mMediaPlayer.updateData(item);
        }
    }

}
