/*
 * Builds home cards from JSON that fastjson parses into HomeSection, then calls draw and bind as
 * the adapter does and reads the resulting text views. The cases cover title cards, rebinding with
 * a missing body or with no items, and a video strip that picks its first item with a video. They
 * also cover a background colour written as a three-digit hex code. The looper is advanced for the
 * notice line's rotating text, and Picasso is released after each test.
 */
package com.xiaomi.view.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.widget.HomeNewTitleView;
import com.xiaomi.view.type.widget.HomeTitleView1;
import com.xiaomi.view.type.widget.HomeVideoView6;
import com.xiaomi.view.type.widget.IHomeItemView;
import com.xiaomi.view.type.widget.NavigationScrollTextView;
import com.xiaomi.view.type.widget.hd.HDListOneType17View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Home cards made and bound as the home list's adapter does it: newView makes the card for the
 * section's view_type and draws it, bindView binds it; sections as the server's home/appNew
 * sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardBindTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * fastjson maps the JSON fields onto HomeSection, so view_type and body come straight from the
     * string.
     */
    private static HomeSection section(String json) {
        return JSON.parseObject(json, HomeSection.class);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void titleCardsShowTheSectionTitle() {
        HomeSection more = section("{\"view_type\":\"title_more\",\"body\":{\"title_name\":\"手机\"}}");
        HomeTitleView1 title = new HomeTitleView1(context());
        title.draw(more);
        ((IHomeItemView) title).bind(more, 0, 0);
        assertEquals("手机", title.getText().toString());

        HomeSection newTitle = section("{\"view_type\":\"new_home_title\",\"body\":"
                + "{\"title_name\":\"新品\",\"title_desc\":\"每周上新\"}}");
        HomeNewTitleView card = new HomeNewTitleView(context());
        card.draw(newTitle);
        card.bind(newTitle, 0, 0);
        assertEquals("新品", ((TextView) card.findViewById(R.id.listitem_home_newtitleview_title)).getText().toString());
    }

    @Test
    public void titleCardKeepsItsTitleWithoutABody() {
        HomeTitleView1 title = new HomeTitleView1(context());
        // The second bind carries no body at all and uses position 1. The title from the first
        // bind, 电视, remains.
        title.bind(section("{\"view_type\":\"title_more\",\"body\":{\"title_name\":\"电视\"}}"), 0, 0);
        title.bind(section("{\"view_type\":\"title_more\"}"), 1, 0);
        assertEquals("电视", title.getText().toString());
    }

    @Test
    public void noticeLineKeepsItsTitleWhenReboundWithoutItems() {
        NavigationScrollTextView line = new NavigationScrollTextView(context());
        line.bind(section("{\"view_type\":\"navigation_scroll_text\",\"body\":{\"items\":[{\"title\":\"以旧换新\"},"
                + "{\"title\":\"新品首发\"}]}}"), 0, 0);
        // Two seconds let the two-item switcher start rotating before it is rebound with an empty
        // body.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        line.bind(section("{\"view_type\":\"navigation_scroll_text\",\"body\":{}}"), 0, 0);
        // After twelve more seconds the switcher still shows 新品首发, one of the first bind's items,
        // instead of empty text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        TextView shown = (TextView) ((TextSwitcher) line.getChildAt(0)).getCurrentView();
        assertEquals("新品首发", shown.getText().toString());
    }

    @Test
    public void videoStripPlaysTheFirstItemWithAVideo() {
        HomeSection videos = section("{\"view_type\":\"list_one_video6\",\"body\":{\"items\":["
                + "{\"title\":\"开箱\",\"img_url\":\"http://img.shop.example/p/1.png\"},"
                + "{\"title\":\"上手\",\"video_url\":\"http://img.shop.example/v/2.mp4\",\"img_url\":\"http://img.shop.example/p/2.png\"},"
                + "{\"title\":\"评测\",\"video_url\":\"http://img.shop.example/v/3.mp4\"}]}}");
        HomeVideoView6 card = new HomeVideoView6(context());
        card.draw(videos);
        card.bind(videos, 0, 0);
        TextView title = card.findViewById(R.id.tv_videoTitle);
        assertEquals(View.VISIBLE, title.getVisibility());
        // Of the three items, 开箱 has no video_url, 上手 is the first that has one, and 评测 has a
        // video but no image. The title shows 上手, while the strip's adapter keeps all 3 items.
        assertEquals("上手", title.getText().toString());
        RecyclerView strip = card.findViewById(R.id.recycler_view);
        assertNotNull(strip.getAdapter());
        assertEquals(3, strip.getAdapter().getItemCount());
    }

    @Test
    public void eventCardWithAThreeDigitBackgroundShowsItsProduct() {
        HDListOneType17View card = new HDListOneType17View(context());
        // #fff is the short three-digit colour form; binding with it still fills in the product
        // title 手环.
        card.bind(section("{\"view_type\":\"list_one_type17\",\"body\":{\"bg_color\":\"#fff\","
                + "\"product_name\":\"手环\",\"img_url\":\"http://img.shop.example/p/1.png\"}}"), 0, 0);
        assertEquals("手环", ((TextView) card.findViewById(R.id.viewhelper_big_tcp_title)).getText().toString());
    }
}
