/*
 * Base for banner demo activities: gives the sample colour strings as banner items and, only when
 * needBackground is set, the same colours as page backgrounds.
 */
package com.dorleno.ypdbannerdemo;

import android.app.Activity;

import com.dorleno.ypdbanner.widget.YPDBannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 轮播演示页的公共部分：演示用的图片（纯色块）与页背景色
 */
public abstract class YPDBannerTestBaseActivity extends Activity {

    private static final String[] COLORS = {"#FF8A65", "#4FC3F7", "#81C784", "#FFD54F", "#BA68C8", "#90A4AE"};

    protected YPDBannerView mBanner;
    /** 是否按当前页给整个轮播区换背景色 */
    protected boolean needBackground = false;

    protected List<String> getImgList() {
        // A new list on each call, so callers can change it without touching COLORS.
        return new ArrayList<>(Arrays.asList(COLORS));
    }

    protected List<Object> getBackgroundColors() {
        List<Object> colors = new ArrayList<>();
        if (needBackground) {
            colors.addAll(Arrays.asList(COLORS));
        }
        // Empty when needBackground is false.
        return colors;
    }
}
