/*
 * A home list row with an icon and a rotating notice line. draw passes the section's items to a
 * HomeNotifyController, and bind sets the row's click action and loads the icon. The owner drives
 * rotation through start and stop, and detaching from the window cancels the timer.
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

/**
 * 滚动公告
 */
public class HomeNotifyView extends LinearLayout implements IHomeItemView {
    private TextSwitcher mSwitcher;
    private ImageView mIcon;
    /**
     * Holds the item list and rotation timer. It is made once in init and tied to this row's
     * switcher.
     */
    private HomeNotifyController mNotifyController;

    public HomeNotifyView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_notice_view, this);
        mIcon = (ImageView) findViewById(R.id.listitem_home_notice_icon);
        mSwitcher = (TextSwitcher) findViewById(R.id.listitem_home_notice_switcher);
        // The switcher must be found before the controller is built, because its constructor
        // installs the factory and animations on it.
        mNotifyController = new HomeNotifyController(mSwitcher);
    }


    @Override
    public void draw(HomeSection section) {
        // Only lists with at least one item are passed on. With none, the switcher keeps its
        // earlier data. Rotation starts only when the owner calls start().
        if (section.mBody == null || section.mBody.mItems == null || section.mBody.mItems.size() <= 0) {
        } else {
            // No text colour is passed here, so titles keep the factory's colour.
            mNotifyController.updateData(section.mBody.mItems);
        }
    }

    @Override
    public void bind(final HomeSection data, int sectionIndex, int itemIndex) {
        if (data.mBody != null) {
            // The switcher's text views have their own click listeners that open the current
            // notice. A tap on the text therefore opens that notice, and a tap elsewhere on the
            // row runs the body action.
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
            PicUtil.getInstance().load(data.mBody.mNotyLogoUrl).into(mIcon);
        }
    }


    /**
     * Each call cancels any running timer and begins the 3-second delay again.
     */
    public void start() {
        if (mNotifyController != null) {
            mNotifyController.start();
        }
    }

    public void stop() {
        if (mNotifyController != null) {
            mNotifyController.clearAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Rotation does not resume after the view is attached again unless start is called.
        mNotifyController.clearAnim();
    }
}
