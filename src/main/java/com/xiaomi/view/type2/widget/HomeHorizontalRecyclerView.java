/*
 * Shows a horizontal strip of plain images inside a RecyclerView, each opening its item when
 * tapped. Construction inflates the strip layout, sets a horizontal LinearLayoutManager and
 * installs one adapter that lasts for the view's lifetime. bind and updateData copy the items into
 * that adapter. With the recycle flag, the adapter reports Integer.MAX_VALUE items and wraps
 * positions by modulo, and the list jumps to the middle of that range.
 */
package com.xiaomi.view.type2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;

import java.util.ArrayList;

public class HomeHorizontalRecyclerView extends LinearLayout implements IHomeItemView {

	private CustRecylerView mRecyclerView;

	private HorizontalAdapter mAdapter;

	public HomeHorizontalRecyclerView(Context context) {
		super(context);
		initView();
	}

	public HomeHorizontalRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HomeHorizontalRecyclerView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HomeHorizontalRecyclerView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.recycler_item_home_horizontal_recycler_view, this);
		mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		// Created once here, so updateData works right after construction.
		mAdapter = new HorizontalAdapter();
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void bind(HomeSection section, int position) {
		// A missing section or body leaves the current items; the scroll position is kept on
		// rebind.
		if (section == null || section.mBody == null) return;
		updateData(section.mBody.mItems);
	}
	
	public void updateData(ArrayList<HomeSectionItem> list) {
		updateData(list, false);
	}
	
	public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
		// Null or empty lists are ignored, keeping the previous items.
		if (ArrayUtils.checkArrayEmpty(list)) return;
		mAdapter.updateData(list, isRecycle);
		if (isRecycle) {
			// Middle of the endless range so cycling works in both directions; the first item
			// shown is that index modulo the list size.
			mRecyclerView.scrollToPosition(Integer.MAX_VALUE/2);
		}
	}

	/**
	 * RecyclerView.Adapter
	 */
	class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {

		/**
		 * Switches getItemCount to Integer.MAX_VALUE and makes onBindViewHolder wrap positions.
		 */
		private boolean isRecycle;
		
		/**
		 * updateData clears this and adds the given items, so the adapter holds its own list of
		 * references.
		 */
		private ArrayList<HomeSectionItem> mList = new ArrayList<HomeSectionItem>();

		@Override
		public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new HorizontalHolder(LayoutInflater.from(getContext()).inflate(
					R.layout.recycler_item_home_horizontal_recycler_item, parent, false));
		}

		@Override
		public void onBindViewHolder(HorizontalHolder holder, int position) {
			// For example, position 7 with 3 items binds item 1; a negative remainder is brought
			// into range by adding the size.
			int pos = position;
			if (isRecycle) {
				int size = mList.size();
				if (size > 0) {
					pos = pos % size;
					if (pos < 0) pos = size + pos;
				}
			}
			bindView(holder, pos);
		}

		private void bindView(HorizontalHolder holder, int position) {
			ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
			final HomeSectionItem item = mList.get(position);
			RequestCreator creator = PicUtil.getInstance().load(item.mImageUrl);
			if (isRecycle) {
				// 循环时不需要显示
				creator.noPlaceholder();
			} else {
				// The theme placeholder color shows only in normal, non-cycling mode.
				creator.placeholder(drawable);
			}
			creator.into(holder.recyclerImg);
			// Captures the item bound now; a rebind of the holder replaces the listener.
			holder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
				}
			});
		}

		@Override
		public int getItemCount() {
			if(isRecycle) return Integer.MAX_VALUE;
			return mList.size();
		}

		public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
			this.isRecycle = isRecycle;
			mList.clear();
			mList.addAll(list);
			// Full refresh, since the count can switch between the list size and
			// Integer.MAX_VALUE.
			notifyDataSetChanged();
		}

	}

	/**
	 * Keeps only the image view; its size comes from the item layout.
	 */
	class HorizontalHolder extends RecyclerView.ViewHolder {

		private ImageView recyclerImg;

		public HorizontalHolder(View itemView) {
			super(itemView);
			recyclerImg = (ImageView) itemView.findViewById(R.id.recycler_img);
		}
	}

}
