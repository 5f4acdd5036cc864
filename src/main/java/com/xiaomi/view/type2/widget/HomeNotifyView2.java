/*
 * A notice bar variant with a background image and a configurable text color, which starts
 * rotating its titles inside bind. Each bind with items sets the color, loads the items into a
 * HomeNotifyController and restarts its timer. The whole bar follows the section action, and the
 * background image is fitted to mBg.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type2.model.HomeSection;

public class HomeNotifyView2 extends LinearLayout implements IHomeItemView {

    private HomeNotifyController mNotifyController;
    private ImageView mBg;
    private TextSwitcher mSwitcher;

    public HomeNotifyView2(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_notice_view2, this);
        mBg = (ImageView) findViewById(R.id.listitem_home_notice_bg);
        mSwitcher = (TextSwitcher) findViewById(R.id.listitem_home_notice_switcher);
        mNotifyController = new HomeNotifyController(mSwitcher);
    }

    @Override
    public void bind(final HomeSection data, int heightPos) {
        if (data.mBody == null) {
            return;
        }
        if (data.mBody.mItems != null && data.mBody.mItems.size() > 0) {
            // Set before updateData so the first title is already drawn in this color. Values
            // other than 7 characters are ignored.
            mNotifyController.setmTextColor(data.mBody.mFontColor);
            mNotifyController.updateData(data.mBody.mItems);
            // start cancels any earlier timer, so each rebind restarts the 3 s delay from the
            // first item.
            mNotifyController.start();
        }
        if (data.mBody.mAction != null) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.handleAction(getContext(), data.mBody.mAction, "");
                }
            });
        } else {
            // Clearing the listener keeps an earlier section's action from firing.
            setOnClickListener(null);
        }
        // fit() sizes the background image to mBg.
        PicUtil.getInstance().load(data.mBody.mImageUrl).fit().into(mBg);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Since only bind calls start here, rotation resumes on the next bind that has items.
        mNotifyController.clearAnim();
    }
}
