/*
 * Builds a row of bottom tabs, one per page of a ViewPager's adapter, and keeps each tab's icon
 * and text colour in step with the pager. setup needs a pager that already has an adapter: it
 * clears old children, installs an internal page-change listener and inflates the tabs. Tab names
 * and icon URLs come from the config helper when it has config; otherwise built-in titles and
 * drawables are used. During a swipe, onPageScrolled stores the position and offset and
 * invalidates the layout, so onDraw blends the current and next tab, while onPageSelected snaps
 * every tab to its final state. Tab clicks log a stats event and switch pages, and an outside
 * listener set through setOnPageChangeListener gets every pager callback after the internal
 * handling.
 */
package com.xiaomi.shop2.widget.tablayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.MainTabConfigItemInfo;
import com.xiaomi.shop2.fragment.MainFragmentConfigHelper;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.utils.ArgbEvaluator;

import java.util.ArrayList;

public class MainBottomTabLayout extends LinearLayout {
  private static final String TAG = "MainBottomTabLayout";
  private ViewPager mViewPager;
  private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
  /**
   * Page index and swipe fraction from the latest onPageScrolled; onDraw reads both to blend the
   * tab pair.
   */
  private int mSelectedPosition;
  private float mSelectionOffset;
  private ArgbEvaluator mColorEvaluator;
  int mTextSelectedColor;
  int mTextNormalColor;
  private int mLastPosition;
  /**
   * One badge view per tab, indexed like the children; it stays null until populateTabLayout runs,
   * which setUserCenterCount checks.
   */
  private View[] mPointImage;
  private View[] mIconLayouts;
  /**
   * Tab whose badge setUserCenterCount toggles; it defaults to 3 and is replaced by the config
   * helper's index when config exists.
   */
  private int INDEX_USERCENTRAL = 3;

  private String[] mTitles = new String [] {"商城","分类","发现","服务"};
  /**
   * Normal and selected drawable for each tab position, used when there is no config.
   */
  private int[][] mIconRes = {
          {R.drawable.icon_main_home_normal, R.drawable.icon_main_home_selected},
          {R.drawable.icon_main_category_normal, R.drawable.icon_main_category_selected},
          {R.drawable.icon_main_discover_normal, R.drawable.icon_main_discover_selected},
          {R.drawable.icon_main_mine_normal, R.drawable.icon_main_mine_selected}
  };


  public MainBottomTabLayout(Context context) {
    super(context);
    init(context, null, 0);
  }

  public MainBottomTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  private void init(Context context, AttributeSet attrs, int defStyle) {
    mColorEvaluator = new ArgbEvaluator();
    mTextNormalColor = getResources().getColor(com.xiaomi.shop2.R.color.t_grey_buttonicon);
    mTextSelectedColor = getResources().getColor(R.color.main_bottom_tab_textcolor_selected);
  }

  public void setup(ViewPager viewPager,MainFragmentConfigHelper config) {
    // Children are cleared first so a repeated setup does not stack tabs; with no pager or adapter
    // the layout is left empty.
    removeAllViews();
    mViewPager = viewPager;
    if (viewPager != null) {
      PagerAdapter adapter = viewPager.getAdapter();
      if (adapter != null) {
        viewPager.setOnPageChangeListener(new InternalViewPagerListener());
        populateTabLayout(config);
        return;
      }
    }
  }

  private void populateTabLayout(final MainFragmentConfigHelper config) {
    PagerAdapter adapter = mViewPager.getAdapter();
    TabClickListener tabClickListener = new TabClickListener();
    View tabView;
    // Both arrays are sized to the adapter count, so array index i is the same tab as child index
    // i.
    mIconLayouts = new View[adapter.getCount()];
    mPointImage = new View[adapter.getCount()];

    for (int i = 0;i < adapter.getCount(); i++) {

      tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mainbottom_tab, this, false);
      mIconLayouts[i] = tabView;
      final TabIconView iconView = (TabIconView) tabView.findViewById(R.id.main_bottom_tab_icon);
      final int finalI = i;
      // Tab 0 starts with its selected drawable and the others with the normal one; the length
      // check skips tabs beyond the four drawable pairs.
      if (i == 0) {
        iconView.setImageResource(mIconRes[i][1]);
      } else if (i < mIconRes.length) {
        iconView.setImageResource(mIconRes[i][0]);
      }
      if(config.hasConfig()) {
        INDEX_USERCENTRAL = config.getUserCentralIndex();
        // The bitmap get() calls block, so they run on a background queue, and the results are
        // posted back to the UI thread. If either load throws, the icon keeps the image set above.
        AndroidUtil.sHighestQueue.postRunnable(new Runnable() {
          @Override
          public void run() {
            ArrayList<MainTabConfigItemInfo> tabConfigs =config.getTabConfigs();
            MainTabConfigItemInfo curTabconfig = tabConfigs.get(finalI);
            try {
              final Bitmap normal = PicUtil.getInstance().load(curTabconfig.mIconNUrl).priority(Picasso.Priority.HIGH).get();
              final Bitmap selected = PicUtil.getInstance().load(curTabconfig.mIconPUrl).priority(Picasso.Priority.HIGH).get();
              AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                  iconView.init(normal, selected);
                }
              });
            } catch (Exception e) {

            }

          }
        });
      } else {
        AndroidUtil.sHighestQueue.postRunnable(new Runnable() {
          @Override
          public void run() {
            try {
              // The same drawable pair is reloaded as bitmaps so the TabIconView gets both states
              // to blend between.
              final Bitmap normal = PicUtil.getInstance().load( mIconRes[finalI][0]).get();
              final Bitmap selected = PicUtil.getInstance().load( mIconRes[finalI][1]).get();
              AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                  iconView.init(normal, selected);
                }
              });
            } catch (Exception e) {

            }

          }
        });
      }

      final TextView textView = (TextView) tabView.findViewById(R.id.main_bottom_tab_text);
      if(config.hasConfig()) {
        // The tab name comes from the config entry at the same index as the page, so the config
        // needs at least as many entries as the adapter has pages.
        MainTabConfigItemInfo curConfigInfo = config.getTabConfigs().get(i);
        textView.setText(curConfigInfo.mName);
      } else {
        textView.setText(mTitles[i]);
      }
      mPointImage[i] = tabView.findViewById(R.id.main_bottom_tab_point);
      if (tabView == null) {
        throw new IllegalStateException("tabView is null.");
      }
      // inflate was given this layout as its parent, so the params are LinearLayout.LayoutParams;
      // width 0 with weight 1 splits the row evenly, for example four tabs get a quarter each.
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
      lp.width = 0;
      lp.weight =1;
      tabView.setOnClickListener(tabClickListener);
      addView(tabView);
      // Only the pager's current page starts selected; transformPage(0) is the same selected state
      // that onPageSelected applies.
      if (i == mViewPager.getCurrentItem())  {
        iconView.transformPage(0);
        tabView.setSelected(true);
        textView.setTextColor(mTextSelectedColor);
      }
    }
  }

  private void onViewPagerPageChanged(int position, float positionOffset) {
    mSelectedPosition = position;
    mSelectionOffset = positionOffset;
    if (positionOffset == 0.f && mLastPosition != mSelectedPosition) {
      mLastPosition = mSelectedPosition;
    }
    // invalidate schedules onDraw, which does the cross-fade between the two tabs.
    invalidate();
  }
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int childCount = getChildCount();
    // Blending runs only between two pages: an offset of 0 means the pager has settled, and the
    // last tab has no next tab to blend into. For example, at position 1 with offset 0.25, tab 1
    // gets transformPage(0.25) and tab 2 gets transformPage(0.75).
    if (childCount > 0 && mSelectionOffset > 0 &&  mSelectedPosition < getChildCount() - 1) {
      View selectedIcon, nextIcon;
      View selectedView, nextView;
      View selectedTab = getChildAt(mSelectedPosition);
      View nextTab = getChildAt(mSelectedPosition + 1);
      // Each tab is expected to be a LinearLayout whose child 0 is a RelativeLayout holding the
      // icon first, and whose child 1 is the text.
      selectedIcon = ((RelativeLayout) ((LinearLayout) selectedTab).getChildAt(0)).getChildAt(0);
      nextIcon = ((RelativeLayout) ((LinearLayout) nextTab).getChildAt(0)).getChildAt(0);
      selectedView = ((LinearLayout) selectedTab).getChildAt(1);
      nextView = ((LinearLayout) nextTab).getChildAt(1);

      if (selectedIcon instanceof TabIconView && nextIcon instanceof TabIconView) {
        ((TabIconView)selectedIcon).transformPage(mSelectionOffset);
        ((TabIconView)nextIcon).transformPage(1 - mSelectionOffset);

      }
      // Both tabs blend between the same two colours with opposite fractions, so the current tab
      // moves away from the selected colour as the next tab moves toward it.
      Integer selectedColor = (Integer) ArgbEvaluator.evaluate(mSelectionOffset, mTextSelectedColor, mTextNormalColor);
      Integer nextColor = (Integer) ArgbEvaluator.evaluate(1- mSelectionOffset, mTextSelectedColor, mTextNormalColor);
      if (selectedView instanceof TextView && nextView instanceof TextView) {
        ((TextView)selectedView).setTextColor(selectedColor);
        ((TextView)nextView).setTextColor(nextColor);
      }

    }
  }
  /**
   * Only one outside listener is kept; a new call replaces the previous one.
   */
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener viewPagerPageChangeListener) {
    mViewPagerPageChangeListener = viewPagerPageChangeListener;
  }

  /**
   * A count above 0 shows the badge on the configured tab, and 0 or less hides it. The call does
   * nothing before setup or when the index is past the last tab.
   */
  public void setUserCenterCount(int count) {
    if (mPointImage != null && INDEX_USERCENTRAL < mPointImage.length) {
      if (count > 0) {
        mPointImage[INDEX_USERCENTRAL].setVisibility(View.VISIBLE);
      } else {
        mPointImage[INDEX_USERCENTRAL].setVisibility(View.GONE);
      }
    }
  }

  private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
    /**
     * Holds the last state from onPageScrollStateChanged; it starts at 0, which is
     * SCROLL_STATE_IDLE.
     */
    private int mScrollState;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      onViewPagerPageChanged(position, positionOffset);
      if (mViewPagerPageChangeListener != null) {
        mViewPagerPageChangeListener.onPageScrolled(position, positionOffset,
                positionOffsetPixels);
      }
    }

    /**
     * <p>Implementation of the {@link ViewPager.OnPageChangeListener} interface.</p>
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
      int size;
      // When no scroll is in progress, as on a jump without animation, the stored position and
      // offset are reset here; during a drag, onPageScrolled keeps them current.
      if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
        onViewPagerPageChanged(position, 0.f);
      }
      size = MainBottomTabLayout.this.getChildCount();
      // Every tab is snapped to its final state: the selected page gets transformPage(0) and the
      // selected colour, and every other page gets 1 and the normal colour.
      for (int i = 0; i < size; i++) {
        ((TabIconView) mIconLayouts[i].findViewById(R.id.main_bottom_tab_icon)).transformPage(position == i ? 0f : 1f);
        ((TextView) mIconLayouts[i].findViewById(R.id.main_bottom_tab_text)).setTextColor(position == i ? mTextSelectedColor : mTextNormalColor);
        getChildAt(i).setSelected(position == i);
      }
      if (mViewPagerPageChangeListener != null) {
        mViewPagerPageChangeListener.onPageSelected(position);
      }


    }

    /**
     * <p>Implementation of the {@link ViewPager.OnPageChangeListener} interface.</p>
     *
     * @param state The new scroll state.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
      mScrollState = state;

      if (mViewPagerPageChangeListener != null) {
        mViewPagerPageChangeListener.onPageScrollStateChanged(state);
      }
    }

  }

  private class TabClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // The clicked tab is found by identity among the children, and its index is the page to
      // show.
      for (int i =0; i< getChildCount(); i++) {
        if (v == getChildAt(i)) {
          setStateService(i);
          // Passing false switches to the page without a scroll animation.
          mViewPager.setCurrentItem(i, false);
          break;
        }
      }
    }

    private void setStateService(int position) {
      String id = "";
      // Tab positions 0 to 4 map to fixed stats event ids; any other position leaves the id empty,
      // so no event is logged.
      switch (position) {
        case 0: {
          id = "20000000110001002";
          break;
        }
        case 1: {
          id = "20000000110001003";
          break;
        }
        case 2: {
          id = "20000000110001004";
          break;
        }
        case 3: {
          id = "20000000110001005";
          break;
        }
        case 4: {
          id = "20000000110001007";
          break;
        }

      }
      if (!TextUtils.isEmpty(id)) {
        StatService.onEvent(getContext(), id, "");
      }
    }
  }


}
