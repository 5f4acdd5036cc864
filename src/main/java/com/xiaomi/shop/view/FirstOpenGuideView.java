/*
 * Shows the first-open guide as a full-screen pager of images and hands control back through
 * SkipCallback. setData builds one ImageView per image URL, feeds them to ImagePagerAdapter and
 * reports exposure and swipe stats under page 141.399, using reportShowSet and reportClickSet so
 * each page is reported at most once. The guide ends when the last image is tapped, when the user
 * drags past the last page, or when the skip button is tapped; each path posts its stat, calls
 * reportPause and then skip. reportResume runs from the three-argument constructor, which the
 * other constructors chain to.
 */
package com.xiaomi.shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.entity.StartInfoNew;
import com.xiaomi.shop2.util.PicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FirstOpenGuideView extends FrameLayout {
    /**
     * Pages whose exposure was already posted, numbered from 1; setData adds page 1 itself.
     */
    private Set<Integer> reportShowSet = new HashSet<>();
    /**
     * Values of getCurrentItem already posted as a swipe stat, numbered from 0, so each one is
     * sent only once.
     */
    private Set<Integer> reportClickSet = new HashSet<>();

    /**
     * Set only by the one-argument constructor, after the chained constructors finish; setData
     * loads images only while it is non-null and not finishing.
     */
    private Activity mActivity;
    private ViewPager mPager;
    private ImageView mCloseView;

    public FirstOpenGuideView(@NonNull Context context) {
        this(context, null);
        mActivity = getActivityByContext(context);
    }

    public FirstOpenGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, e.g. a theme wrapper around an
     * activity; returns null for a context with no activity beneath it.
     */
    public Activity getActivityByContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public FirstOpenGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated into this view itself, so view_pager and close become its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_first_open_guide, this);
        mPager = view.findViewById(R.id.view_pager);
        mCloseView = view.findViewById(R.id.close);

        reportResume();
    }


    public void setData(StartInfoNew.PageGuide pageGuide, SkipCallback skipCallback) {
        List<ImageView> views = new ArrayList<>();
        // pageGuide and its img_url must be non-null; an empty list gives an empty pager.
        int size = pageGuide.img_url.size();
        for (int i = 0; i < size; i++) {
            String url = pageGuide.img_url.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(layoutParams);

            // Only the last image is tappable; its tap posts the click stat with the child count
            // as the page number and ends the guide.
            if (i == size - 1) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onPostEvent(ShopApp.instance, "bpm=141.399.3830243." + mPager.getChildCount(), "图片点击", new HashMap<>());
                        reportPause();
                        skipCallback.skip();
                    }
                });
            }

            views.add(imageView);
            if (mActivity != null && !mActivity.isFinishing()) {
                PicUtil.getInstance().displayGifImage(url, imageView, new GlideConfig.Builder().with(getContext()).nofade(true).build());
            }
        }
        StatService.onPostView("bpm=141.399.3830243.1", "图片曝光", new HashMap<>());
        reportShowSet.add(1);
        // Keeps every page within the offscreen limit, so all the ImageViews stay attached.
        mPager.setOffscreenPageLimit(views.size());

        ImagePagerAdapter adapter = new ImagePagerAdapter(views);
        mPager.setAdapter(adapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private int curState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
//                当前页是最后一页
                if (mPager.getCurrentItem() == mPager.getChildCount() - 1 && curState == ViewPager.SCROLL_STATE_DRAGGING && positionOffset == 0F && positionOffsetPixels == 0) {
                    StatService.onPostEvent(ShopApp.instance, "bpm=141.399.3830243." + mPager.getChildCount(), "图片点击", new HashMap<>());
                    reportPause();
                    skipCallback.skip();

                }
            }

            @Override
            public void onPageSelected(int position) {
                // position counts from 0 and the stats from 1: selecting the second page posts
                // ...3830243.2, and only the first time.
                if (!reportShowSet.contains(position + 1)) {
                    StatService.onPostView("bpm=141.399.3830243." + (position + 1), "图片曝光", new HashMap<>());
                    reportShowSet.add(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                curState = state;
                // 2 is SCROLL_STATE_SETTLING; a current item of 0 is never posted, and other items
                // are posted once each with their 0-based index.
                if (curState == 2) {
                    if (mPager.getCurrentItem() != 0) {
                        if (!reportClickSet.contains(mPager.getCurrentItem())) {
//                            首页不算
                            StatService.onPostEvent(ShopApp.instance, "bpm=141.399.3830243." + mPager.getCurrentItem(), "图片点击", new HashMap<>());
                            reportClickSet.add(mPager.getCurrentItem());
                        }
                    }
                }
            }
        });

        if (pageGuide.show_skip_btn) {
            // An empty skip_btn uses the bundled skip drawable; otherwise the image at that URL is
            // loaded into the button.
            if (TextUtils.isEmpty(pageGuide.skip_btn)) {
                mCloseView.setImageResource(R.drawable.ic_first_open_guide_skip);
            } else {
                PicUtil.getInstance().displayGifImage(pageGuide.skip_btn, mCloseView, new GlideConfig.Builder().with(getContext()).build());
            }

            mCloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onPostEvent(ShopApp.instance, "bpm=141.399.3830244.1", "跳过按钮点击", new HashMap<>());
                    reportPause();
                    skipCallback.skip();
                }
            });
            mCloseView.setVisibility(VISIBLE);
            StatService.onPostView("bpm=141.399.3830244.1", "跳过按钮曝光", new HashMap<>());
        } else {
            mCloseView.setVisibility(GONE);
        }
    }

    private void reportResume(){
        StatService.onFragmentResume("141.399",new HashMap<String,String>());
    }

    private void reportPause(){
        StatService.onFragmentPause("141.399",new HashMap<String,String>());
    }


    public interface SkipCallback {
        void skip();
    }

    /**
     * Serves the same prebuilt ImageViews for each position, so destroyItem must detach a view
     * before instantiateItem can add it again.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<ImageView> guideChildView;

        ImagePagerAdapter(List<ImageView> guideChildView) {
            this.guideChildView = guideChildView;
        }

        @Override
        public int getCount() {
            return guideChildView.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The pages are the views themselves, so an identity match suffices.
            return view == o;
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView view = guideChildView.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
