/*
 * Home list row that shows a section title, an icon and a rotating notice line driven by
 * HomeNotifyController. draw resets the controller and loads the section's items. When there are
 * at least two items, it schedules the rotation to start three seconds later through
 * mNotifyStartRunnable. bind fills in the title and icon. Both the pending runnable and the
 * controller's timer are cancelled before each draw and on detach.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;

import java.util.concurrent.TimeUnit;

public class HomeNotifyView extends LinearLayout implements IHomeItemView {

	private TextSwitcher mSwitcher;
	private TextView mTitle;
	private ImageView mIcon;
	private HomeNotifyController mNotifyController;
	private Runnable mNotifyStartRunnable = new Runnable() {

		@Override
		public void run() {
			if (mNotifyController != null) {
				mNotifyController.start();
			}
		}
	};

	public HomeNotifyView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.listitem_home_notice_view, this);
		mTitle = (TextView) findViewById(R.id.listitem_home_notice_title);
		mIcon = (ImageView) findViewById(R.id.listitem_home_notice_icon);
		mSwitcher = (TextSwitcher) findViewById(R.id.listitem_home_notice_switcher);
		mNotifyController = new HomeNotifyController(getContext(), mSwitcher);
	}

	@Override
	public void draw(HomeSection data) {
		// Cancelling first stops a redraw from leaving an earlier timer or delayed start running
		// alongside the new one.
		mNotifyController.clearAnim();
		ShopApp.sApplicationHandler.removeCallbacks(mNotifyStartRunnable);
		mNotifyController.updateData(data.mBody.mItems);
		// A single notice never rotates; it stays as the static text that updateData set.
		if (data.mBody.mItems != null && data.mBody.mItems.size() > 1) {
			AndroidUtil.runOnUIThread(mNotifyStartRunnable, TimeUnit.SECONDS.toMillis(3));
		}
	}

	@Override
	public void bind(final HomeSection data, int position, int adapterCount) {
		mTitle.setText(data.mBody.mTitleName);
		PicUtil.getInstance().load(data.mBody.mImageUrl).into(mIcon);
		// Clicks on the title report the whole section, while clicks on the rotating text report
		// the current item.
		mTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeThemeItemClick.performHomeSectionClick(getContext(), data, "m1");
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the rotation timer and any pending delayed start once the view leaves the window.
		AndroidUtil.clearRunnable(mNotifyStartRunnable);
		mNotifyController.clearAnim();
	}
}
