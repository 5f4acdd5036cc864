/*
 * Builds each widget on a Robolectric activity, then finds inner views by id and reads their
 * parents and layout params back.
 */
package com.xiaomi.yp_ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.youpin.common.util.ConvertUtils;
import com.xiaomi.yp_ui.R;
import com.xiaomi.yp_ui.widget.goods.GridData;
import com.xiaomi.yp_ui.widget.goods.RecommendView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The UI kit's widgets as a layout places them (made with its attributes, or in code): each sizes an
 * inner view through the params of the parent its own layout puts that view in.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetParentsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and no view
     * state carries over.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void indicatorLineRunsInsideItsTrack() {
        // The attribute values 40 and 10 are checked after ConvertUtils.dp360_2px, so the widget
        // must convert them the same way.
        SmoothIndicator indicator = new SmoothIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.parent_width, "40").addAttribute(R.attr.line_width, "10").build());
        View track = indicator.findViewById(R.id.parent_layout);
        View line = indicator.findViewById(R.id.main_line);
        assertSame(track, line.getParent());
        assertEquals(ConvertUtils.dp360_2px(40), track.getLayoutParams().width);
        assertEquals(ConvertUtils.dp360_2px(10), line.getLayoutParams().width);
    }

    @Test
    public void customizedProductSitsWhereItsImageSays() {
        RecommendView view = new RecommendView(activity, Robolectric.buildAttributeSet().build());
        // The view is set to 720 by 720, twice the 360 by 360 work area below, so every size and
        // offset doubles: width 180 becomes 360, height 90 becomes 180, posx 90 becomes 180 and
        // posy 45 becomes 90.
        view.setLayoutParama(720, 720);
        GridData data = new GridData();
        data.mImageUrl = "http://img.shop.example/p/1.png";
        data.mCustomizedImageBean = new GridData.CustomizedImageBean();
        data.mCustomizedImageBean.baseImageUrl = "http://img.shop.example/p/base.png";
        data.mCustomizedImageBean.work_width = 360;
        data.mCustomizedImageBean.work_height = 360;
        data.mCustomizedImageBean.width = 180;
        data.mCustomizedImageBean.height = 90;
        data.mCustomizedImageBean.posx = 90;
        data.mCustomizedImageBean.posy = 45;
        view.updateView(data, false);
        // The cast fails with ClassCastException unless the product image sits directly in a
        // FrameLayout.
        FrameLayout.LayoutParams product = (FrameLayout.LayoutParams) view.findViewById(R.id.pid_recommend).getLayoutParams();
        assertEquals(360, product.width);
        assertEquals(180, product.height);
        assertEquals(180, product.leftMargin);
        assertEquals(90, product.topMargin);
    }

    @Test
    public void recommendViewMadeInCodeHasItsImages() {
        RecommendView view = new RecommendView(activity);
        view.updateView(new GridData(), false);
        // The product image's grandparent must be the view itself, so the constructor without
        // attributes still builds the nested layout.
        assertSame(view, view.findViewById(R.id.pid_recommend).getParent().getParent());
    }
}
