/*
 * Shows a video card for the first item of a section, with a MediaPlayerView above an
 * HTML-formatted title and description. The constructors all inflate the same layout, bind passes
 * the item to the player through updateData and sets the texts, and draw does nothing.
 */
package com.xiaomi.view.type.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.view.video.MediaPlayerView;

public class HomeVideoView extends LinearLayout implements IHomeItemView {
    private MediaPlayerView mMediaPlayer;

    private TextView mTxtTitle;
    private TextView mTxtDesc;

    public HomeVideoView(Context context) {
        super(context);

        initView();
    }

    public HomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * TargetApi marks this three-argument LinearLayout constructor as API 11 and above.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HomeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.listitem_home_video, this);

        mMediaPlayer = (MediaPlayerView) findViewById(R.id.media_player);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtDesc = (TextView) findViewById(R.id.txt_desc);
    }

    @Override
    public void bind(HomeSection section, int position, int type) {
        // A null section, a null body or an empty item list returns at once, leaving the
        // previously bound content shown.
        if (section == null || section.mBody == null || ArrayUtils.checkArrayEmpty(section.mBody.mItems)) return;

        HomeSectionItem item = section.mBody.mItems.get(0);
        mMediaPlayer.updateData(item);
        // A null title or subtitle becomes an empty string before Html.fromHtml parses it, so tags
        // in the text are rendered as formatting.
        mTxtTitle.setText(Html.fromHtml(item.mTitle == null ? "" : item.mTitle));
        mTxtDesc.setText(Html.fromHtml(item.mSubTitle == null ? "" : item.mSubTitle));
    }

    @Override
    public void draw(HomeSection section) {
    }
}
