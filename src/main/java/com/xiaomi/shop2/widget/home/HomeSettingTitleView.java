/*
 * Shows a section title row that is clickable only when the section carries a non-empty action.
 * The layout is inflated once in init. draw does nothing, and bind sets the text, visibility and
 * click state from the section.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeAction;
import com.xiaomi.shop2.entity.HomeSection;

public class HomeSettingTitleView extends RelativeLayout implements IHomeItemView
{
	private TextView mTitleNameTx;

	public HomeSettingTitleView(Context context)
	{
		super(context);
        init(context, null, 0);
	}

    public HomeSettingTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HomeSettingTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
    	inflate(context, R.layout.listitem_home_setting_title, this);
    	mTitleNameTx = (TextView) findViewById(R.id.listitem_home_setting_title);
    }

	@Override
	public void draw(HomeSection data)
	{
	}

	@Override
	public void bind(final HomeSection data, int positoin, int adapterCount)
	{
		// With no body nothing is updated, so a recycled view keeps whatever the previous bind
		// left.
		if (data.mBody != null) {
			String title = data.mBody.mCategoryTitleName;
			mTitleNameTx.setText(title);

			// Null, empty or whitespace-only titles collapse the view with GONE; for example, "  "
			// trims to empty and is hidden.
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim())) {
				mTitleNameTx.setVisibility(View.VISIBLE);
			} else {
				mTitleNameTx.setVisibility(View.GONE);
			}

			HomeAction action = data.mAction;
			// Click state is set in both directions on every bind, so a recycled row that was
			// clickable before is switched off when the new section has no action.
			if (action == null || action.isEmpty()) {
				setEnabled(false);
				setClickable(false);
				setOnClickListener(null);
			} else {
				setEnabled(true);
				setClickable(true);
				setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						performItemClick(data);
					}
				});
			}
		}
	}

	private void performItemClick(HomeSection data)
	{
		// Tags the click with "m1" as the third argument.
		HomeThemeItemClick.performHomeSectionClick(getContext(), data, "m1");
	}
	
}
