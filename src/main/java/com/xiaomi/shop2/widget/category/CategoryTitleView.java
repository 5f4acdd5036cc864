/*
 * Title row for a home section: shows the body's category title and is clickable only when the
 * section has a non-empty action. A click passes the whole section to the shared home section
 * click handler with the source tag m2.
 */
package com.xiaomi.shop2.widget.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeAction;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.widget.home.HomeThemeItemClick;
import com.xiaomi.shop2.widget.home.IHomeItemView;

public class CategoryTitleView extends RelativeLayout implements IHomeItemView {

    private TextView mTitleNameTx;

    public CategoryTitleView(Context context) {
        super(context);

        init(context, null, 0);
    }

    public CategoryTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public CategoryTitleView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.listitem_category_title, this);

        mTitleNameTx = (TextView) findViewById(R.id.listitem_category_titleview_title_text);
    }

	@Override
	public void draw(HomeSection data) {
		
	}

	@Override
	public void bind(final HomeSection data, int idx, int count) {
		// data itself must be non-null; when its body is null the title text and click state from
		// the previous bind are left as they were.
		if(data.mBody != null){
			String title = data.mBody.mCategoryTitleName;
			String mCategoryMoreName = data.mBody.mCategoryMoreName;
			mTitleNameTx.setText(title);
			final HomeAction action = data.mAction;
			// Clearing both the clickable flag and the listener keeps a reused row from carrying
			// over the previous section's click.
			if (action == null || action.isEmpty()){
				setClickable(false);
				setOnClickListener(null);
			} else {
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
	private void performItemClick(HomeSection data) {
		HomeThemeItemClick.performHomeSectionClick(getContext(), data, "m2");
	}
}
