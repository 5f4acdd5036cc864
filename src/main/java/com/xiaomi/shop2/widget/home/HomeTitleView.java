/*
 * Shows a section title with an optional more label, both from a layout inflated into this
 * RelativeLayout. All data arrives through bind, which fills both texts, hides the label when it
 * is empty, and makes the row clickable only when the section carries a non-empty action. A click
 * forwards the section to HomeThemeItemClick with the tag m1.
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

public class HomeTitleView extends RelativeLayout implements IHomeItemView {

	private TextView mTitleNameTx;
	private TextView mMoreTx;

	public HomeTitleView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public HomeTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public HomeTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Every constructor ends here, so both TextViews are found before bind can run.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		inflate(context, R.layout.listitem_home_title, this);
		mTitleNameTx = (TextView) findViewById(R.id.listitem_home_title);
		mMoreTx = (TextView) findViewById(R.id.listitem_home_more);
	}

	/**
	 * Left empty; the row is filled entirely in bind.
	 */
	@Override
	public void draw(HomeSection data) {
		
	}

	@Override
    public void bind(HomeSection data, int position, int adapterCount) {
        // With no body, the view clears the text and click state of whatever section it was last
        // bound to.
        if (data.mBody != null) {
            String title = data.mBody.mTitleName;
            String more = data.mBody.mMoreName;
            mTitleNameTx.setText(title);
            mMoreTx.setText(more);
            mMoreTx.setVisibility(TextUtils.isEmpty(more) ? GONE : VISIBLE);

            HomeAction action = data.mAction;
            // Enabled, clickable and the listener are set in both branches, so a recycled row
            // never keeps a previous section's click.
            if (action != null && !action.isEmpty()) {
                setEnabled(true);
                setClickable(true);
                // The listener closes over this bind's section, so each bind replaces it with one
                // for the new data.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(data);
                    }
                });
            } else {
                setEnabled(false);
                setClickable(false);
                setOnClickListener(null);
            }
        } else {
            mTitleNameTx.setText(null);
            mMoreTx.setText(null);
            mMoreTx.setVisibility(GONE);
            setOnClickListener(null);
            setEnabled(false);
            setClickable(false);
        }
    }

    private void performItemClick(HomeSection data) {
        HomeThemeItemClick.performHomeSectionClick(getContext(), data, "m1");
    }

}
