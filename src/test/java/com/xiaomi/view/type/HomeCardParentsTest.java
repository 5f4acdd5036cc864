/*
 * Builds one card through HomeThemeListAdapter, as the home list does. It measures the card at an
 * exact 1080 px width with unbounded height and lays it out. The test then checks views whose
 * heights the card sets through layout params. The lucky-coupon background must equal the coupon
 * row's laid-out height. The animated gallery's background must equal its pager's height. Picasso
 * is released after each test.
 */
package com.xiaomi.view.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.HomeSection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Home cards whose code sizes a view through its parent's params, made and bound by the home
 * list's adapter from sections as home/appNew sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardParentsTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Each call makes a fresh activity and an adapter holding a single section. It asks getView
     * for position 0 with a ListView as the parent argument, then runs one measure and layout pass
     * and returns the card.
     */
    private static View show(String section) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeThemeListAdapter adapter = new HomeThemeListAdapter(activity);
        ArrayList<HomeSection> sections = new ArrayList<>();
        sections.add(JSON.parseObject(section, HomeSection.class));
        adapter.updateAdapter(sections);
        View card = adapter.getView(0, null, new ListView(activity));
        // EXACTLY 1080 fixes the width, and UNSPECIFIED lets the card pick its own height, as in a
        // vertical list.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        return card;
    }

    @Test
    public void luckyCouponBackgroundSpansTheCouponRow() {
        View card = show("{\"view_type\":\"lucky_coupon_time\",\"body\":{\"items\":["
                + "{\"img_url\":\"http://img.shop.example/c/1.png\",\"text\":\"10点场\",\"btn_type\":\"img_url_got\"},"
                + "{\"img_url\":\"http://img.shop.example/c/2.png\",\"text\":\"14点场\",\"btn_type\":\"img_url_out\"}]}}");
        // Lets work posted during layout run before the row height and the background height are
        // compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = card.findViewById(R.id.layout_container);
        assertTrue(row.getHeight() > 0);
        // The background's layout-param height is compared with the row's laid-out height, so a
        // background left at a fixed or wrap size would fail.
        assertEquals(row.getHeight(), card.findViewById(R.id.iv_bg).getLayoutParams().height);
    }

    @Test
    public void animatedGalleryTakesTheSectionsProportions() {
        View card = show("{\"view_type\":\"animate_gallery_custom\",\"body\":{\"w\":1080,\"h\":540,\"items\":["
                + "{\"img_url\":\"http://img.shop.example/g/1.png\"},{\"img_url\":\"http://img.shop.example/g/2.png\"}]}}");
        View pager = card.findViewById(R.id.listitem_animate_gallery_viewpager);
        // With the section's w 1080 and h 540, the pager is given a positive height, and the
        // gallery background is given the same height.
        assertTrue(pager.getLayoutParams().height > 0);
        assertEquals(pager.getLayoutParams().height, card.findViewById(R.id.iv_gallery_bg).getLayoutParams().height);
    }
}
