/*
 * Shows a horizontal strip of goods cards inside a RecyclerView. Each card has an image, a small
 * text block, a corner tag and an optional favor line. Construction inflates the layout, sets a
 * horizontal LinearLayoutManager and adds the divider decoration. It then calls setItemSize, which
 * sizes the list and installs a fresh adapter. bind or updateData copy the items into that
 * adapter; with the recycle flag the adapter reports Integer.MAX_VALUE items and maps each
 * position back into the list by modulo, and detaching removes the RecyclerView's child views.
 */
package com.xiaomi.view.type2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

import java.util.ArrayList;

public class HomeHorizontalRecyclerGoodsView extends LinearLayout implements IHomeItemView {

	/**
	 * Inflated in initView; its height is set by setItemSize.
	 */
	private CustRecylerView mRecyclerView;
	
	private HorizontalAdapter mAdapter;
	
	/**
	 * Shared with updateData, which passes it the item count of each new list.
	 */
	private DividerItemDecoration dividerItemDecoration;

	public HomeHorizontalRecyclerGoodsView(Context context) {
		super(context);
		initView();
	}

	public HomeHorizontalRecyclerGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HomeHorizontalRecyclerGoodsView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HomeHorizontalRecyclerGoodsView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}
	
	/**
	 * Sets the list height to the image height plus an extra band scaled from the screen width. It
	 * then replaces the adapter with a new, empty one for that image size, so any items given
	 * earlier must be passed again. Example on a 1080-wide screen: 576x384 has ratio 1.5 and gives
	 * 212 + 384 = 596, while 384x384 has ratio 1 and gives 165 + 384 = 549.
	 */
	public void setItemSize(int width, int height) {
		float ratio = width * 1f / height;
		// Exact float match, so only sizes whose width over height comes out as exactly 1.5 take
		// the taller band.
		if (ratio == 1.5) {
			mRecyclerView.getLayoutParams().height = ScreenInfo.getInstance().getScreenWidth() * 212 / 1080 + height;
		} else {
			mRecyclerView.getLayoutParams().height = ScreenInfo.getInstance().getScreenWidth() * 165 / 1080 + height;
		}
		mAdapter = new HorizontalAdapter(getContext(), width, height);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initView() {
		// Square default edge: 384 on a 1080-wide screen, scaled in proportion on other widths.
		int size = ScreenInfo.getInstance().getScreenWidth() * 384 / 1080;
		inflate(getContext(), R.layout.recycler_item_home_horizontal_recycler_view, this);
		mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		// Created before setItemSize so that both the decoration and the adapter exist once
		// construction finishes, as updateData needs both.
		dividerItemDecoration = new DividerItemDecoration(getContext());
		mRecyclerView.addItemDecoration(dividerItemDecoration);
		setItemSize(size,size);
	}
	
	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
		clearData();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearData();
	}
	
	/**
	 * Runs on both full and temporary detach; the adapter keeps its list.
	 */
	private void clearData() {
		if (mRecyclerView != null) {
			mRecyclerView.removeAllViews();
		}
	}

	@Override
	public void bind(HomeSection section, int position) {
		// A missing section or body leaves the current items shown.
		if (section == null || section.mBody == null) return;
		updateData(section.mBody.mItems);
		// Every rebind returns the strip to its first card.
		mRecyclerView.scrollToPosition(0);
	}
	
	public void updateData(ArrayList<HomeSectionItem> list) {
		updateData(list, false);
	}
	
	public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
		// Null or empty lists are ignored, so the previous items stay.
		if (ArrayUtils.checkArrayEmpty(list)) return;
		dividerItemDecoration.setCount(list.size());
		mAdapter.updateData(list, isRecycle);
		if (isRecycle) {
			// Starts the endless list in its middle so it can be scrolled both ways; with 5 items,
			// position 1073741823 % 5 = 3 makes item 3 the first shown.
			mRecyclerView.scrollToPosition(Integer.MAX_VALUE/2);
		}
	}

	/**
	 * RecyclerView.Adapter
	 */
	static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
		
		/**
		 * When true, getItemCount reports Integer.MAX_VALUE and bound positions wrap around mList.
		 */
		private boolean isRecycle;
		/**
		 * Image size in pixels, passed to every holder this adapter creates.
		 */
		private int mPicW;
		private int mPicH;
		private Context mContext;
		/**
		 * updateData clears this and adds the given items, so the adapter holds its own list of
		 * references.
		 */
		private ArrayList<HomeSectionItem> mList = new ArrayList<HomeSectionItem>();

		public HorizontalAdapter(Context context, int width, int height) {
			mContext = context;
			mPicW = width;
			mPicH = height;
		}
		
		@Override
		public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.recycler_item_home_horizontal_recycler_item_goods, parent, false);
			return new HorizontalHolder(view, mPicW, mPicH);
		}
		
		@Override
		public void onBindViewHolder(HorizontalHolder holder, int position) {
			// In recycle mode the adapter position is reduced modulo the list size, e.g. position
			// 7 with 3 items binds item 1; a negative remainder is moved into range by adding the
			// size.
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
			// Theme-colored placeholder, used only when the list is not cycling.
			ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
			final HomeSectionItem item = mList.get(position);
			RequestCreator creator = PicUtil.getInstance().load(item.mImageUrl);
			if (isRecycle) {
				// 循环时不需要显示
				creator.noPlaceholder();
			} else {
				creator.placeholder(drawable);
			}
			creator.into(holder.recyclerImg);
			// 小文本介绍
			holder.mSmallPic.setContent(mList.get(position));
			// The listener captures the item bound now; rebinding the holder replaces it with a
			// listener for the new item.
			holder.itemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
				}
			});
			// 角标
			holder.mTagImageHelper.bind(item);
			// 底部文字
			if(TextUtils.isEmpty(item.mFavorDesc)) {
                // Null or empty favor text hides the line; otherwise the text is rendered as HTML.
                holder.mTextFavor.setVisibility(View.GONE);
            } else {
                holder.mTextFavor.setVisibility(View.VISIBLE);
                holder.mTextFavor.setText(Html.fromHtml(item.mFavorDesc));
            }
		}

		@Override
		public int getItemCount() {
			// Makes the list effectively endless; onBindViewHolder wraps each position back into
			// mList.
			if(isRecycle) return Integer.MAX_VALUE;
			return mList.size();
		}
		
		public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
			this.isRecycle = isRecycle;
			mList.clear();
			mList.addAll(list);
			// Full refresh, since both the items and the count mode may change.
			notifyDataSetChanged();
		}
		
	}

	/**
	 * RecyclerView.ItemDecoration
	 * <p/>
	 * Draws a vertical divider to the right of each child of a horizontal
	 * {@link LinearLayoutManager}.
	 */
	static class DividerItemDecoration extends RecyclerView.ItemDecoration {

		/**
		 * Loaded once; its intrinsic width sets both the painted divider width and the gap
		 * reserved after each item.
		 */
		private Drawable mDivider;
		private int mCount;

		public DividerItemDecoration(Context context) {
			mDivider = context.getResources().getDrawable(
					R.drawable.horizontal_recycler_divider);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent) {
			drawHorizontal(c, parent);
		}

		/**
		 * For each attached child, paints the divider from the child's right edge plus its right
		 * margin, spanning the parent's height inside its top and bottom padding.
		 */
		public void drawHorizontal(Canvas c, RecyclerView parent) {
			final int top = parent.getPaddingTop();
			final int bottom = parent.getHeight() - parent.getPaddingBottom();

			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
						.getLayoutParams();
				final int left = child.getRight() + params.rightMargin;
				final int right = left + mDivider.getIntrinsicWidth();
				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(c);
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, int itemPosition,
				RecyclerView parent) {
			// The first item also gets a 4 dp inset on its left; every item reserves the divider's
			// width on its right, the same strip drawHorizontal paints into.
			if (itemPosition == 0) {
				outRect.set(DensityUtil.dip2px(4), 0, mDivider.getIntrinsicWidth(), 0);
			} else {
				outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
			}
		}

		public void setCount(int count) {
			mCount = count;
		}

	}

	/**
	 * Holds one card's views; the image size comes from the adapter.
	 */
	static class HorizontalHolder extends RecyclerView.ViewHolder {

		private TextView mTextFavor;
		public ImageView recyclerImg;
		public ViewHelperTCPSmallPic mSmallPic;
		public HomeProductTagImageHelper mTagImageHelper;

		public HorizontalHolder(View itemView, int width, int height) {
			super(itemView);
			recyclerImg = (ImageView) itemView.findViewById(R.id.recycler_img);
			// A zero or negative width or height keeps the size set in the item layout.
			if (height > 0 && width > 0) {
				recyclerImg.getLayoutParams().height = height;
				recyclerImg.getLayoutParams().width = width;
			}
			// Both helpers are built from the same item view and filled in bindView.
			mSmallPic = new ViewHelperTCPSmallPic(itemView);
			mTagImageHelper = new HomeProductTagImageHelper(itemView);
			mTextFavor = (TextView) itemView.findViewById(R.id.text_favor);
		}
	}
	
}
