/*
 * Shows a video player with a title and description taken from the first item of a HomeSection.
 * Every constructor inflates the same layout and looks up the three child views. bind passes that
 * item to the player and sets both texts.
 */
package com.xiaomi.view.type2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.view.video.MediaPlayerView;

/**
 * 主题视频
 */
public class HomeVideoView extends LinearLayout implements IHomeItemView {

    private MediaPlayerView mMediaPlayer;
    private TextView mTxtTitle, mTxtDesc;

    public HomeVideoView(Context context) {
        super(context);
        initView();
    }

    public HomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HomeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.recycler_item_home_video, this);
        mMediaPlayer = (MediaPlayerView) findViewById(R.id.media_player);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtDesc = (TextView) findViewById(R.id.txt_desc);
    }

    @Override
    public void bind(HomeSection section, int position) {
        if (section != null && section.mBody != null && !ArrayUtils.checkArrayEmpty(section.mBody.mItems)) {
            HomeSectionItem item = section.mBody.mItems.get(0);
            mMediaPlayer.updateData(item);
            // A null title or subtitle becomes an empty string before Html.fromHtml, and any HTML
            // markup in them is rendered as styled text.
            mTxtTitle.setText(Html.fromHtml(item.mTitle == null ? "" : item.mTitle));
            // When the section has no items, the view keeps whatever it showed before.
            mTxtDesc.setText(Html.fromHtml(item.mSubTitle == null ? "" : item.mSubTitle));
        }
    }
}
