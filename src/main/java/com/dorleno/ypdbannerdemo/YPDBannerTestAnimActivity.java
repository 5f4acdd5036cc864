/*
 * Demo screen that runs an auto-playing, infinitely looping image banner and lets a radio group
 * switch how its pages animate. onCreate builds the list of seven page transformers before wiring
 * the views, because the radio listener reads that list. Each radio change first strips every
 * listed transformer and the banner's default one. It then either re-applies the shared config
 * with page animation "zoom" or adds one transformer picked by its index in the list. Autoplay
 * stops in onPause and restarts in onResume.
 */
package com.dorleno.ypdbannerdemo;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.dorleno.ypdbanner.R;
import com.dorleno.ypdbanner.listener.OnYPDBannerPageClickListener;
import com.dorleno.ypdbanner.pojo.YPDBannerConfig;
import com.dorleno.ypdbanner.transformer.AlphaPageTransformer;
import com.dorleno.ypdbanner.transformer.DepthPageTransformer;
import com.dorleno.ypdbanner.transformer.MZScaleInTransformer;
import com.dorleno.ypdbanner.transformer.RotateDownPageTransformer;
import com.dorleno.ypdbanner.transformer.RotateUpPageTransformer;
import com.dorleno.ypdbanner.transformer.RotateYTransformer;
import com.dorleno.ypdbanner.transformer.ScaleTransformer;
import com.dorleno.ypdbanner.transformer.ZoomOutPageTransformer;
import com.dorleno.ypdbanner.widget.YPDBannerView;

import java.util.ArrayList;

public class YPDBannerTestAnimActivity extends YPDBannerTestBaseActivity {

    private RadioGroup mRadioGroup;

    /**
     * setPageStyle indexes into this list and clear walks all of it, so its order is what the
     * radio listener's index numbers refer to.
     */
    private ArrayList<ViewPager2.PageTransformer> mTransList;

    /**
     * Each is built once in getTransforms, and the same instances sit in mTransList; clear passes
     * those exact objects to removeTransformer.
     */
    private ViewPager2.PageTransformer t1;
    private ViewPager2.PageTransformer t2;
    private ViewPager2.PageTransformer t3;
    private ViewPager2.PageTransformer t4;
    private ViewPager2.PageTransformer t5;
    private ViewPager2.PageTransformer t6;
    private ViewPager2.PageTransformer t7;

    /**
     * One config object is kept and changed by setupBanner and setQQMusicStyle, so the autoplay,
     * looping and background colors set in initViews are sent again each time it is re-applied.
     */
    private YPDBannerConfig mBannerConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ypd_banner_activity_test_anim);

        // mBanner comes from the base activity and is assigned here; onPause and onResume
        // null-check it before use.
        mBanner = (YPDBannerView) findViewById(R.id.banner_view);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_page_style);

        // getTransforms must run before initViews, because the radio listener installed there
        // calls clear, which iterates mTransList.
        getTransforms();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null) {
            mBanner.stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null) {
            mBanner.startPlay();
        }
    }

    private void initViews() {
        // The animation starts as "none", so until a radio button is picked the config adds no
        // page animation.
        mBannerConfig = new YPDBannerConfig()
                .setAutoPlay(true)
                .setInfiniteLoop(true)
                .setBackgroundColors(getBackgroundColors())
                .setPageAnimation("none");
        mBanner.setAdapter(new YPDBannerImageResourceAdapter(getImgList()));
        mBanner.setBannerConfig(mBannerConfig);
        mBanner.setOnPageClickListener(new OnYPDBannerPageClickListener() {
            @Override
            public void onPageClick(int currentPosition) {
                Toast.makeText(getBaseContext(), "position is " + currentPosition, Toast.LENGTH_LONG).show();
            }
        });
        initRadioGroup();
    }

    private void initRadioGroup() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every selection first strips earlier transformers so styles do not stack; the
                // two "zoom" branches then rely on the config animation alone.
                clear();
                if (checkedId == R.id.rb_multi_page_scale) {
                    setupBanner("zoom");
                } else if (checkedId == R.id.rb_qq_music_style) {
                    setQQMusicStyle();
                } else if (checkedId == R.id.rb_alpha_style) {
                    // Indices follow the add order in getTransforms: 0 alpha, 1 depth, 2 MZ
                    // scale-in, 3 rotate-down, 4 rotate-up, 5 rotate-Y, 6 zoom-out, which is why
                    // rotate-up maps to 4 and rotate-down to 3.
                    setPageStyle(0);
                } else if (checkedId == R.id.rb_depth_style) {
                    setPageStyle(1);
                } else if (checkedId == R.id.rb_mz_scale_in_style) {
                    setPageStyle(2);
                } else if (checkedId == R.id.rb_rotate_up_style) {
                    setPageStyle(4);
                } else if (checkedId == R.id.rb_rotate_down_style) {
                    setPageStyle(3);
                } else if (checkedId == R.id.rb_rotate_y_style) {
                    setPageStyle(5);
                } else if (checkedId == R.id.rb_zoom_out_style) {
                    setPageStyle(6);
                }
            }
        });
    }

    /**
     * Writes the animation into the shared config and re-applies the whole object, so the other
     * settings from initViews are passed to the banner again too.
     */
    private void setupBanner(String animation) {
        mBannerConfig.setPageAnimation(animation);
        mBanner.setBannerConfig(mBannerConfig);
    }

    /**
     * Same effect as setupBanner("zoom"): the shared config gets animation "zoom" and is
     * re-applied.
     */
    private void setQQMusicStyle() {
        mBannerConfig.setPageAnimation("zoom");
        mBanner.setBannerConfig(mBannerConfig);
    }

    /**
     * An index at or above the list size, such as 7 with seven entries, is ignored without error;
     * negatives are not checked, and callers pass only 0 to 6. It runs clear again even though the
     * listener already did, so the chosen transformer is the only listed one left attached.
     */
    private void setPageStyle(int index) {
        if (index < mTransList.size()) {
            clear();
            mBanner.addPageTransformer(mTransList.get(index));
        }
    }

    private void clear() {
        // For each listed transformer, detach it, then for six of the seven types attach a new
        // instance built with 1.0F arguments; MZScaleInTransformer is answered with a
        // ScaleTransformer, and AlphaPageTransformer gets no replacement.
        for (int i = 0; i < mTransList.size(); i++) {
            ViewPager2.PageTransformer t = mTransList.get(i);
            mBanner.removeTransformer(t);
            if (t instanceof DepthPageTransformer) {
                //因为切换viewpager2 样式的时候，需要清除自定义的viewpager2 样，这里自行还原
                mBanner.addPageTransformer(new DepthPageTransformer(1.0F));
            }
            if (t instanceof MZScaleInTransformer) {
                mBanner.addPageTransformer(new ScaleTransformer(1.0F));
            }
            if (t instanceof ZoomOutPageTransformer) {
                mBanner.addPageTransformer(new ZoomOutPageTransformer(1.0F, 1.0F));
            }
            if (t instanceof RotateDownPageTransformer) {
                mBanner.addPageTransformer(new RotateDownPageTransformer(1.0F));
            }
            if (t instanceof RotateUpPageTransformer) {
                mBanner.addPageTransformer(new RotateUpPageTransformer(1.0F));
            }
            if (t instanceof RotateYTransformer) {
                mBanner.addPageTransformer(new RotateYTransformer(1.0F));
            }
        }
        //去掉默认的PageTransformer
        mBanner.removeDefaultPageTransformer();
    }

    /**
     * Builds every transformer with its default constructor and adds them in the order that
     * setPageStyle's indices depend on.
     */
    private void getTransforms() {
        mTransList = new ArrayList<>();
        t1 = new AlphaPageTransformer();
        t2 = new DepthPageTransformer();
        t3 = new MZScaleInTransformer();
        t4 = new RotateDownPageTransformer();
        t5 = new RotateUpPageTransformer();
        t6 = new RotateYTransformer();
        t7 = new ZoomOutPageTransformer();

        mTransList.add(t1);
        mTransList.add(t2);
        mTransList.add(t3);
        mTransList.add(t4);
        mTransList.add(t5);
        mTransList.add(t6);
        mTransList.add(t7);
    }

}
