/*
 * Shows a swipeable onboarding sequence: one full-image page for each numbered guide drawable,
 * then a final page whose button records that the guide was shown and closes the activity. The
 * pages are built once in onCreate and handed to a fixed-size adapter for the ViewPager. The
 * activity registers itself with AppContextProvider on create and unregisters on destroy. Pressing
 * back moves the whole task to the background instead of closing the guide.
 */
package com.xiaomi.jr;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.utils.Utils;

import java.util.ArrayList;

public class GuideActivity extends Activity
{
    protected ViewPager pager;
    protected GuidePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from Lollipop on, so older devices skip
        // it; with it set, the window draws the system bar backgrounds itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        AppContextProvider.registerActivity(this);

        setContentView(R.layout.guide_activity);
        pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setOnPageChangeListener(pageListener);
        ArrayList<View> pages = new ArrayList<>();
        // guide_1, guide_2, ... drawables, until one is missing
        for (int i = 1;; i++) {
            // getIdentifier returns 0 when no resource of that name exists, which is what ends the
            // loop. For example, if guide_1 to guide_3 exist, three image pages are built and the
            // loop stops at guide_4.
            int id = getResources().getIdentifier("guide_" + i, "drawable", getPackageName());
            if (id != 0) {
                ImageView iv = new ImageView(getApplicationContext());
                iv.setImageResource(id);
                pages.add(iv);
            } else {
                break;
            }
        }
        // The last page is always appended after the image pages, so with three images the pager
        // holds four pages and the last page has index 3.
        FrameLayout lastPage = (FrameLayout) getLayoutInflater().inflate(
            R.layout.guide_last_page, null);
        lastPage.findViewById(R.id.enjoy_your_journey).setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // The flag is written before finish(), so the stored preference is already set
                    // by the time the activity closes.
                    Utils.setPreference(GuideActivity.this, "guide", "shown_guide", true);
                    finish();
                }
            });
        pages.add(lastPage);
        adapter = new GuidePagerAdapter(pages);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy()
    {
        AppContextProvider.unregisterActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back does not finish the activity; the task goes to the background with the guide still
        // on top.
        moveTaskToBack(true);
    }

    /**
     * Serves a fixed list of prebuilt views, so each page object is the View itself.
     */
    class GuidePagerAdapter extends PagerAdapter

    {
        private ArrayList<View> pages;
        private int count;

        public GuidePagerAdapter(ArrayList<View> pages)
        {
            this.pages = pages;
            // The count is captured once here, so views added to the list later are not shown; a
            // null list gives a count of 0.
            count = pages == null ? 0 : pages.size();
        }

        @Override
        public int getCount()
        {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            try {
                // Inserted at index 0 of the container. A failure here is only logged, and the
                // same view is still returned below.
                container.addView(pages.get(position % count), 0);
            }
            catch (Exception e) {
                MifiLog.e("MiFinanceGuideActivity", "exception：" + e.getMessage());
            }
            // Returning the view itself is what lets isViewFromObject match pages by identity.
            return pages.get(position % count);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes exactly the view that instantiateItem added for this position.
            container.removeView(pages.get(position % count));
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Reference equality works because instantiateItem returns the page View as its key
            // object.
            return view == object;
        }
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            if (position == adapter.getCount() - 1) {
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    };

}
