/*
 * Builds a horizontal strip of equal-width tabs, one for each HomeSectionItem, and tracks which
 * tab is selected. updateUI rebuilds the strip. For each tab it loads a normal and a selected
 * image in the background and turns them into a state selector on the tab icon. Selection lives in
 * mCurrentItemPosition and in the selected flag of the tab views. selecteItem moves that flag, and
 * the shared click listener reads the item stored in each tab's tag to report onChange or
 * onSameClick. The view stays invisible until the first non-empty updateUI.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SpecialBottomNavigationLayout extends RelativeLayout {
	private static final String TAG = "SpecialNavigationLayout";
	private static final int ANIM_DURATION = 400;
	private Context mContext;

	/**
	 * Computed once in init from the screen width; used for this view's layout params and returned
	 * by getViewHeight.
	 */
	private int mViewHeight;

	private LinearLayout mItemsLayoutParent;
	/**
	 * Icon views indexed by tab position. updateUI replaces the array instead of clearing it, so a
	 * pending background load can tell that its tabs are gone by comparing references.
	 */
	private ImageView[] mImages;

	private TabsItemViewClickListener mItemViewClickListener = new TabsItemViewClickListener();

	private ItemViewChangeListener mItemViewChangeListener;

	private ArrayList<HomeSectionItem> mDatas;

	/**
	 * Number of tabs added since the last updateUI. It bounds getItemView, and while it is zero it
	 * marks the next added tab as selected.
	 */
	private int mTotalItemsCount = 0;

	private int mCurrentItemPosition = 0;

	public SpecialBottomNavigationLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * onChange fires when a different tab is clicked, onSameClick when the current tab is clicked
	 * again; both receive the position and that item's group id.
	 */
	public interface ItemViewChangeListener {
		public void onChange(int newPosition, String groupId);
		public void onSameClick(int position, String groupId);
	}

	private void init(Context context) {
		mContext = context;
		setBackgroundColor(Color.WHITE);
		mViewHeight = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(),
				180, 160, 1080).height;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mViewHeight));

		LinearLayout curLayout = new LinearLayout(context);
		curLayout.setOrientation(LinearLayout.VERTICAL);
		// Added empty and before the tab row, so it sits beneath the row in the RelativeLayout
		// stacking order.
		addView(curLayout);

		// 横向tab点击item入口view
		mItemsLayoutParent = new LinearLayout(context);
		mItemsLayoutParent.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		addView(mItemsLayoutParent, layoutParams);
		// Hidden until updateUI receives data.
		setVisibility(View.INVISIBLE);
		invalidate();
	}

	public void updateUI(ArrayList<HomeSectionItem> dataList) {
		// A null or empty list leaves the existing tabs, data and selection untouched.
		if (dataList != null && dataList.size() > 0) {

			mDatas = dataList;
			// Counters are reset before adding, so the first new tab is marked selected and
			// matches position 0.
			mTotalItemsCount = 0;
			mCurrentItemPosition = 0;
			mItemsLayoutParent.removeAllViews();
			mImages = null;
			mImages = new ImageView[dataList.size()];
			for (int i = 0; i < dataList.size(); i++) {
				addItemView(dataList.get(i), i);
			}
			setVisibility(View.VISIBLE);
		}
	}

	private void addItemView(final HomeSectionItem curInfo,final int position) {
		View itemViewLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.hd_itemview_specialnavigation, null, false);
		ImageView icon = (ImageView) itemViewLayout.findViewById(R.id.hd_specialnavigation_tabitem_icon);
		if(curInfo != null){
			if(!TextUtils.isEmpty(curInfo.mImageUrl)){
				final ImageView[] images = mImages;
				// Both bitmaps are fetched synchronously on a background queue. The selector is
				// applied on the UI thread, and only when the normal bitmap loaded. An IOException
				// from the normal load leaves the inflated icon unchanged; after a failed selected load
				// the selector shows the normal image alone.
				AndroidUtil.sHighestQueue.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							final Bitmap normal = PicUtil.getInstance().load(curInfo.mImageUrl).priority(Picasso.Priority.HIGH).get();
							Bitmap selectedOrNull = null;
							try {
								selectedOrNull = PicUtil.getInstance().load(curInfo.mImageSelectUrl).priority(Picasso.Priority.HIGH).get();
							} catch (IOException e) {}
							final Bitmap selected = selectedOrNull;
							AndroidUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									// The reference check skips the update when updateUI has
									// replaced mImages since this load was posted, because
									// position would then index a different tab set.
									if (mImages == images && mImages[position] != null && normal != null) {
										generateBtnSelector(
												mImages[position],
												normal,
												selected);
									}
								}
							});
						} catch (IOException e) {};
					}
				});
			}
			// The position is written onto the caller's item, so the click listener and
			// selecteItem(String) can map an item back to its tab index.
			curInfo.mPosition = position;  //记录该tab的位置
			itemViewLayout.setTag(curInfo); // 点击时通过tag取出对应的item
		}

		// Example: updateUI with three items marks only the tab at position 0 selected, which
		// agrees with mCurrentItemPosition reset to 0.
		if (mTotalItemsCount == 0) {
			itemViewLayout.setSelected(true);
		}
		mTotalItemsCount++;
		itemViewLayout.setOnClickListener(mItemViewClickListener);
		// The icon is stored even for a null item or an empty URL; such a tab keeps the inflated
		// image.
		mImages[position] = icon;
		// Zero width with weight 1 splits the row equally, for example four tabs each take a
		// quarter.
		mItemsLayoutParent.addView(itemViewLayout, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * Scans mDatas in order and selects the first item whose group id matches, then logs that
	 * item's log code. No listener is notified, and an unmatched or empty id changes nothing.
	 */
	public void selecteItem(String threeTabGroupId){
		if(!TextUtils.isEmpty(threeTabGroupId) && null != mDatas && !mDatas.isEmpty()){
			for(HomeSectionItem info : mDatas){
				if(threeTabGroupId.equals(info.mGroupId)){
					selecteItem(info.mPosition);
					StatService.onEvent(getContext(), info.mLogCode, "");
					return;
				}
			}
		}
	}

	public void selecteItem(int position) {
		// Passes true for isAnim.
		selecteItem(position, true);
	}

	/**
	 * 切换到指定位置
	 */
	public void selecteItem(int position, boolean isAnim) {

		// Returns early when the position is already current. Otherwise it clears the selected
		// flag on the old tab view and sets it on the new one; on a ViewGroup setSelected also
		// reaches the icon, which drives its state_selected image.
		final int currentPosition = mCurrentItemPosition;
		if (currentPosition == position)
			return;
		View curImage = getItemView(currentPosition);
		curImage.setSelected(false);
		mCurrentItemPosition = position;
		curImage = getItemView(mCurrentItemPosition);
		curImage.setSelected(true);
	}

	public View getItemView(int index) {
		// Returns null for indexes outside the current tab count, including every index before the
		// first updateUI.
		if(index < 0 || index >= mTotalItemsCount)
			return null;
		return mItemsLayoutParent.getChildAt(index);
	}

	public int getCount() {
		return mTotalItemsCount;
	}

	public int getCurrentItemPosition() {
		return mCurrentItemPosition;
	}

	public void setItemViewChangeListener(ItemViewChangeListener l) {
		mItemViewChangeListener = l;
	}

	/**
	 * tab点击监听
	 */
	private class TabsItemViewClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// The tag is set only for non-null items, so clicks on tabs built from null items are
			// ignored.
			final Object obj = v.getTag();
			if(obj instanceof HomeSectionItem){
				final HomeSectionItem item =(HomeSectionItem) obj;
				final int itemPostion = item.mPosition;
				final int currentPostion = getCurrentItemPosition();
				// Both branches call selecteItem; for the same tab it returns at once, so only the
				// listener callback differs.
				if(currentPostion != itemPostion ){
					selecteItem(itemPostion);
					if(null != mItemViewChangeListener){
						mItemViewChangeListener.onChange(itemPostion, mDatas.get(itemPostion).mGroupId);
					}
				}else{
					selecteItem(itemPostion);
					if(null != mItemViewChangeListener){
						mItemViewChangeListener.onSameClick(itemPostion, mDatas.get(itemPostion).mGroupId);
					}
				}

			}
		}
	}

	/*
	 * 拼接选择器
	 */
	public void generateBtnSelector(ImageView imageView, Bitmap Unselected, Bitmap selected) {
		// StateListDrawable uses the first state set that matches, so the empty catch-all state
		// must be added after the pressed and selected entries. With a null selected bitmap only
		// the default entry exists and the icon looks the same in every state.
		if (imageView == null)
			return;
		StateListDrawable newDrawable = new StateListDrawable();
		BitmapDrawable selectedDrawable = new BitmapDrawable(mContext.getResources(), selected);
		if (selected != null) {
			newDrawable.addState(new int[] {android.R.attr.state_pressed}, selectedDrawable);
			newDrawable.addState(new int[] {android.R.attr.state_selected}, selectedDrawable);
		}
		BitmapDrawable unSelectedDrawable = new BitmapDrawable(mContext.getResources(), Unselected);
		newDrawable.addState(new int[]{},unSelectedDrawable);
		imageView.setImageDrawable(newDrawable);
	}


	public int getViewHeight(){
		return mViewHeight;
	}
}
