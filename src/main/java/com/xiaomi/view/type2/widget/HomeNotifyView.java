/*
 * A home notice bar with an icon and a TextSwitcher whose titles rotate under a
 * HomeNotifyController. bind hands the section's items to the controller, wires the whole bar to
 * the section action and loads the logo. bind does not begin rotation: start and stop are public
 * for the owner to call, and detaching from the window cancels the timer.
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

public class HomeNotifyView extends LinearLayout implements IHomeItemView {

    private HomeNotifyController mNotifyController;
    private ImageView mIcon;
    private TextSwitcher mSwitcher;

    public HomeNotifyView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_notice_view, this);
        mIcon = (ImageView) findViewById(R.id.listitem_home_notice_icon);
        mSwitcher = (TextSwitcher) findViewById(R.id.listitem_home_notice_switcher);
        // Created once per view, so the controller and its switcher setup carry over from one bind
        // to the next.
        mNotifyController = new HomeNotifyController(mSwitcher);

    }

    @Override
    public void bind(final HomeSection data, int heightPos) {
        // A null body keeps the listener, icon and titles from the earlier bind.
        if (data.mBody == null) {
            return;
        }
        // The controller gets the items when there is at least one. With none, the
        // switcher keeps whatever text it already had.
        if (data.mBody.mItems != null && data.mBody.mItems.size() > 0) {
            mNotifyController.updateData(data.mBody.mItems);
        }
        // A bind without an action sets the listener to null, so the earlier section's action no
        // longer fires.
        if (data.mBody.mAction!=null) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.handleAction(getContext(), data.mBody.mAction, "");
                }
            });
        } else {
            setOnClickListener(null);
        }
        PicUtil.getInstance().load(data.mBody.mNotyLogoUrl).into(mIcon);
    }

    /**
     * The controller ignores start until it has items.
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
        // Rotation stays stopped after reattaching until start is called again.
        mNotifyController.clearAnim();
    }
}
