/*
 * Notice row variant with a background image and a text colour taken from the section. Unlike the
 * icon variant, it starts rotating on its own as soon as draw receives a non-empty item list. bind
 * sets the row click action and loads the background, and detaching cancels the timer.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSection;

public class HomeNotifyView2 extends LinearLayout implements IHomeItemView {
    private TextSwitcher mSwitcher;
    private ImageView mBg;
    private HomeNotifyController mNotifyController;

    public HomeNotifyView2(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_notice_view2, this);
        mBg = (ImageView) findViewById(R.id.listitem_home_notice_bg);
        mSwitcher = (TextSwitcher) findViewById(R.id.listitem_home_notice_switcher);
        mNotifyController = new HomeNotifyController(mSwitcher);
    }

    @Override
    public void draw(HomeSection section) {
        if (section.mBody == null || section.mBody.mItems == null || section.mBody.mItems.size() <= 0) {
        } else {
            // The colour is set before updateData so the first title already gets it. It must be a
            // 7-character value to be applied.
            mNotifyController.setmTextColor(section.mBody.mFontColor);
            mNotifyController.updateData(section.mBody.mItems);
            // Every draw with items restarts the timer, including its 3-second delay.
            mNotifyController.start();
        }
    }

    @Override
    public void bind(final HomeSection data, int sectionIndex, int itemIndex) {
        if (data.mBody != null) {
            // Taps on the text open the current notice through the controller, and taps elsewhere
            // on the row run this action.
            if (data.mBody.mAction != null)
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeThemeItemClick.handleAction(getContext(), data.mBody.mAction, "");
                    }
                });
            else {
                // Clearing the listener stops a reused row from keeping an earlier section's
                // action.
                setOnClickListener(null);
            }
            // fit() waits until mBg has been laid out and then scales the image to its bounds.
            PicUtil.getInstance().load(data.mBody.mImageUrl).fit().into(mBg);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A later draw with items starts rotation again.
        mNotifyController.clearAnim();
    }
}
