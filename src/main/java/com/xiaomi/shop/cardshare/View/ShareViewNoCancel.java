/*
 * Builds a vertical share panel made of a one-pixel divider, a title row and a grid of share
 * items. Callers set it up through the chained Builder and then call build(). The constructor
 * turns the Builder's title and item list into child views in that order. A tap on a grid cell
 * looks up the item at the same position in the Builder's list and runs its callback, if it has
 * one.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareItemView;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.special.GridViewForScrollView;

import java.util.ArrayList;

public class ShareViewNoCancel extends LinearLayout {


	private GridView mGridView;
	private ShareAdapter mShareAdapter;

	/**
	 * Single-method, no-argument hook that runs when a share item is tapped.
	 */
	public interface ShareViewCallback {
		void onShareItemClick();
	}

	public static class Builder {
		private String mCancelText;
		private String mTitleText;
		private Context mContext;

		private ArrayList<ShareViewItem> mViewItems;
		private OnClickListener mOnCancelClickListener;
		private int mCancelBtnHeight;

		public Builder() {

		}

		public Builder with(Context context) {
			mContext = context;
			return this;
		}

		public Builder setTitleText(String title) {
			mTitleText = title;
			return this;
		}

		public Builder setCancelText(String cancelText) {
			mCancelText = cancelText;
			return this;
		}

		public Builder setCancelBtnHeight(int size) {
			mCancelBtnHeight = size;
			return this;

		}

		/**
		 * The list is created on the first call even when the item is null or reports isEmpty().
		 * Such items are skipped, so getItemSize() counts only accepted items.
		 */
		public Builder addShareViewItem(ShareViewItem shareItem) {
			if (mViewItems == null) {
				mViewItems = new ArrayList<ShareViewItem>();
			}
			if (shareItem == null || shareItem.isEmpty())
				return this;
			mViewItems.add(shareItem);
			return this;
		}

		public Builder setOnCancelClickListener(
				OnClickListener cancelListener) {
			mOnCancelClickListener = cancelListener;
			return this;
		}

		/**
		 * with() must be called first, because the constructor passes the stored context to the
		 * superclass.
		 */
		public ShareViewNoCancel build() {
			return new ShareViewNoCancel(this);
		}

		public int getItemSize() {
			return mViewItems == null ? 0 : mViewItems.size();
		}

		public ArrayList<ShareViewItem> getViewItems() {
			return mViewItems;
		}
	}

	public ShareViewNoCancel(Context context) {
		super(context);
	}

	/**
	 * Lays out all child views at construction time, so later changes to the Builder do not add
	 * views.
	 */
	public ShareViewNoCancel(Builder builder) {
		super(builder.mContext);
		init(builder);
	}

	private void init(Builder builder) {
		setOrientation(VERTICAL);

		// add divider
		View headerDivider = new View(getContext());
		headerDivider.setBackgroundResource(R.color.orange_btn_right_disable);
		// The height is a raw 1 pixel, not a density-scaled value.
		addView(headerDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		// add the title
		TextView titleText = new TextView(getContext());
		titleText.setBackgroundResource(R.color.white);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(15);
		// The 56dp row height is converted to pixels for the current screen density.
		LayoutParams titleP = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(56));
		// A null or empty title falls back to the built-in default label.
		if (TextUtils.isEmpty(builder.mTitleText)) {
			titleText.setText("分享");
		} else {
			titleText.setText(builder.mTitleText);
		}
		addView(titleText, titleP);

		// add share item
		final ArrayList<ShareViewItem> shareItems = builder.getViewItems();
		mGridView = new GridViewForScrollView(getContext());
		mGridView.setBackgroundResource(com.xiaomi.shop2.R.color.white);
		// Columns equal the item count capped at 4, and zero items also gives 4. For example, 2
		// items give 2 columns, while 7 items give 4 columns over two rows.
		if (builder.getItemSize() >= 4) {
			mGridView.setNumColumns(4);
		} else {
			mGridView
					.setNumColumns(builder.getItemSize() == 0 ? 4 : builder
							.getItemSize());
		}
		mShareAdapter = new ShareAdapter(getContext());
		mGridView.setAdapter(mShareAdapter);
		mShareAdapter.addAll(shareItems);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same list given to the adapter, so grid order and list
				// order must match.
				ShareViewItem item = shareItems.get(position);
				if (item.mCallback != null) {
					item.mCallback.onShareItemClick();
				}
			}
		});
		addView(mGridView);
	}

	/**
	 * Takes a resource id, unlike the platform's setBackground that takes a Drawable.
	 */
	public void setBackground(int resId) {
		this.setBackgroundResource(resId);
	}

	/**
	 * newView always makes a ShareItemView, which bindView relies on when it casts the view.
	 */
	private class ShareAdapter extends ArraysAdapter<ShareViewItem> {

		public ShareAdapter(Context context) {
			super(context);
		}

		@Override
		protected void bindView(View view, int position, ShareViewItem object) {
			((ShareItemView) view).bind(object);
		}

		@Override
		protected View newView(int position, ShareViewItem object,
				ViewGroup container) {
			return new ShareItemView(getContext());
		}
	}
}
