/*
 * Builds a white bottom tab bar whose height is derived from the screen width, with one
 * equal-width tab for each HomeSectionItem. updateUI clears the tab row and inflates a tab for
 * each item. For each tab, a background queue downloads the normal and selected icons, then a
 * UI-thread step turns them into a state-based drawable. The current tab is tracked by index.
 * Selection can be changed by group id, by index or by a tap, and this toggles the selected state
 * on the tab views. Taps are reported to an optional ItemViewChangeListener as either a change of
 * tab or a repeat tap on the current one.
 */
package com.xiaomi.view.type2.widget.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SpecialBottomNavigationLayout extends RelativeLayout {
    private final static String TAG = "SpecialNavigationLayout";
    private static final int ANIM_DURATION = 400;
    /**
     * Optional; click handling checks for null before calling it.
     */
    private ItemViewChangeListener mItemViewChangeListener;
    /**
     * One shared listener serves every tab and tells the tabs apart by the HomeSectionItem stored
     * as each view's tag.
     */
    private TabsItemViewClickListener mItemViewClickListener = new TabsItemViewClickListener();
    /**
     * Counts tabs added by addItemView; getItemView uses it as the upper bound for valid indexes.
     */
    private int mTotalItemsCount = 0;
    private int mCurrentItemPosition = 0;
    private LinearLayout mItemsLayoutParent;
    /**
     * Holds the icon view for each tab, indexed by position. The array is replaced on every
     * updateUI, and pending downloads compare against it to detect a rebuild.
     */
    private ImageView[] mImages;
    private int mViewHeight;
    private Context mContext;

    private ArrayList<HomeSectionItem> mDatas;

    public SpecialBottomNavigationLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        this.setBackgroundColor(Color.WHITE);
        // Height comes from the screen width through ImageAdapUtil with fixed design figures, and
        // is kept for getViewHeight.
        mViewHeight = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 180, 160, 1080).height;
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mViewHeight));

        LinearLayout mAllTabsLayout = new LinearLayout(getContext());
        mAllTabsLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(mAllTabsLayout);

        // Left at LinearLayout's default horizontal orientation, so tabs sit side by side in one
        // row.
        mItemsLayoutParent = new LinearLayout(getContext());
        mItemsLayoutParent.setBackgroundColor(Color.TRANSPARENT);
        
        LayoutParams margins = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        margins.setMargins(0, 0, 0, 0);
        this.addView(mItemsLayoutParent, margins);
        
        this.setVisibility(View.INVISIBLE); // 数据到达后在 updateUI 中显示
        this.invalidate();
    }

    /**
     * A null or empty list changes nothing and leaves the bar in its current state, which is
     * hidden until the first call with data.
     */
    public void updateUI(ArrayList<HomeSectionItem> sectionItems) {
        if (sectionItems != null && sectionItems.size() > 0) {
            mDatas = sectionItems;

            // Counters are reset before rebuilding, so the first tab added becomes the selected
            // one again.
            mTotalItemsCount = 0;
            mCurrentItemPosition = 0;
            this.mItemsLayoutParent.removeAllViews();
            mImages = null;
            mImages = new ImageView[sectionItems.size()];
            for (int i = 0; i < sectionItems.size(); i++) {
                addItemView(sectionItems.get(i), i);
            }
            this.setVisibility(View.VISIBLE);
        }

    }

    private void addItemView(final HomeSectionItem curInfo, final int position) {
        View itemLayout = LayoutInflater.from(getContext()).inflate(
                R.layout.recycler_hd_itemview_specialnavigation, null, false);
        ImageView imageView = (ImageView) itemLayout.findViewById(R.id.hd_specialnavigation_tabitem_icon);
        if (curInfo != null) {

            if (!TextUtils.isEmpty(curInfo.mImageUrl)) {
                // Snapshot of the current array; if updateUI runs again before the download ends,
                // mImages no longer matches and the late result is dropped.
                final ImageView[] images = mImages;
                AndroidUtil.sHighestQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocking get runs on the background queue at high priority; if the
                            // normal icon fails, the outer catch skips the drawable and the tab
                            // keeps its layout icon.
                            final Bitmap b1 = PicUtil.getInstance().load(curInfo.mImageUrl)
                                    .priority(Picasso.Priority.HIGH).get();

                            Bitmap selected = null;
                            // A failed selected icon leaves it null, and generateBtnSelector then
                            // builds a selector with only the normal state.
                            try {
                                selected = PicUtil.getInstance().load(curInfo.mImageSelectUrl)
                                        .priority(Picasso.Priority.HIGH).get();
                            } catch (IOException e) {
                            }
                            final Bitmap b2 = selected;
                            AndroidUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked on the UI thread. The slot is filled synchronously
                                    // below, before this posted step can run, so it is normally
                                    // set by the time this runs.
                                    if (mImages == images && mImages[position] != null && b1 != null) {
                                        generateBtnSelector(mImages[position], b1, b2);
                                    }
                                }
                            });
                        } catch (IOException e) {

                        }
                    }
                });
            }
            // Records the index on the item itself; both selecteItem(String) and the click
            // listener rely on it to find the tab.
            curInfo.mPosition = position;
            itemLayout.setTag(curInfo);
        }
        // Only the first tab added after a reset starts selected, which matches
        // mCurrentItemPosition being reset to 0.
        if (mTotalItemsCount == 0) {
            itemLayout.setSelected(true);
        }
        mTotalItemsCount++;
        itemLayout.setOnClickListener(mItemViewClickListener);
        
        mImages[position] = imageView;
        // Zero width with weight 1 splits the row equally; for example, 4 tabs each take a quarter
        // of the width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT, 1);
        mItemsLayoutParent.addView(itemLayout, lp);
    }

    /**
     * Selects the first item whose group id matches and logs a stats event with that item's log
     * code. It does nothing for an empty id, when there is no data, or when no item matches.
     */
    public void selecteItem(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (null == mDatas || mDatas.isEmpty()) {
            return;
        }
        
        for (HomeSectionItem itemData : mDatas) {
            if (TextUtils.equals(groupId, itemData.mGroupId)) {
                selecteItem(itemData.mPosition);
                StatService.onEvent(getContext(), itemData.mLogCode, "");
                return;
            }
        }
    }

    public void selecteItem(int newItemPosition) {
        selecteItem(newItemPosition, true);
    }

    /**
     * Returns early if the tab is already current; otherwise it clears the selected state on the
     * old tab before marking the new one.
     */
    public void selecteItem(int newItemPosition, boolean isManage) {
        if (mCurrentItemPosition == newItemPosition) {
            return;
        }

        View currView = getItemView(mCurrentItemPosition);
        currView.setSelected(false);

        mCurrentItemPosition = newItemPosition;
        View newView = getItemView(mCurrentItemPosition);

        newView.setSelected(true);
    }

    /**
     * Returns null for any index outside 0 to mTotalItemsCount - 1.
     */
    public View getItemView(int position) {
        if (position < 0 || position >= mTotalItemsCount) {
            return null;
        }
        return mItemsLayoutParent.getChildAt(position);
    }


    public int getCount() {
        return mTotalItemsCount;
    }

    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    public void setItemViewChangeListener(ItemViewChangeListener tabsItemViewChangeListener) {
        mItemViewChangeListener = tabsItemViewChangeListener;
    }

    /**
     * Combines the two bitmaps into one drawable that shows the selected bitmap while the tab is
     * pressed or selected, and the normal bitmap otherwise.
     */
    public void generateBtnSelector(ImageView imageView, Bitmap normalBitmap, Bitmap selectedBitmap) {
        if(imageView == null)return;

        StateListDrawable selector = new StateListDrawable();

        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(),selectedBitmap);
        if(selectedBitmap != null) {
            // Pressed and selected states are only added when a selected bitmap exists.
            selector.addState(new int[]{android.R.attr.state_pressed}, drawable);
            selector.addState(new int[]{android.R.attr.state_selected}, drawable);
        }

        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state, so it has to be added last as the fallback.
        selector.addState(new int[]{}, new BitmapDrawable(mContext.getResources(),normalBitmap));
        imageView.setImageDrawable(selector);
    }
    
    private class TabsItemViewClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            final Object tag = view.getTag();
           
            // Tabs built from a null item have no tag, so taps on them are ignored.
            if(tag instanceof HomeSectionItem){
                int tagPostion = ((HomeSectionItem) tag).mPosition;
                if (getCurrentItemPosition() != tagPostion) {
                    selecteItem(tagPostion);
                    if(mItemViewChangeListener != null){
                        mItemViewChangeListener.onChange(tagPostion, mDatas.get(tagPostion).mGroupId);
                    }
                } else {
                    // Tapping the current tab re-runs selection, which returns at once, and
                    // reports onSameClick instead of onChange.
                    selecteItem(tagPostion);
                    if(mItemViewChangeListener != null){
                        mItemViewChangeListener.onSameClick(tagPostion,mDatas.get(tagPostion).mGroupId);
                    }
                }
            }
        }
    }

    // position 改变接口
    public interface ItemViewChangeListener {
        public void onChange(int position, String groupId);
        public void onSameClick(int position, String groupId);
    }

    public int getViewHeight() {
        return mViewHeight;
    }

}
