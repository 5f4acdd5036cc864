/*
 * Binds cards of the type2 set one by one with bind(section, 0), from JSON parsed by fastjson into
 * the type2 HomeSection, and checks the views each builds. Several tests add a bound card to a
 * FrameLayout, remove it and add it again, then idle, checking that the card still shows its items
 * or runs its timers after reattaching. Other tests only construct or bind a card and pass if
 * nothing throws. After each test, AppStart.releasePicasso is called for the pictures the cards
 * load.
 */
package com.xiaomi.view.type2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.view.multitype.MultiTypeAdapter;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.widget.HomeCouponView_11_11;
import com.xiaomi.view.type2.widget.HomeGalleryCustomView;
import com.xiaomi.view.type2.widget.HomeHeaderCoupon;
import com.xiaomi.view.type2.widget.HomeHorizontalSrcollView;
import com.xiaomi.view.type2.widget.HomeLabelView;
import com.xiaomi.view.type2.widget.HomeNotifyView;
import com.xiaomi.view.type2.widget.HomeSecKillView;
import com.xiaomi.view.type2.widget.HomeStarAutoFillItem;
import com.xiaomi.view.type2.widget.HomeTimeCountDownBigView;
import com.xiaomi.view.type2.widget.HomeVideoView;
import com.xiaomi.view.type2.widget.LuckyCouponImgView;
import com.xiaomi.view.type2.widget.hd.HDHorizontalTabViewPager;
import com.xiaomi.view.type2.widget.hd.HDTabPagerAdapter;
import com.xiaomi.view.type2.widget.hd.HDVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The second card set's cards bound as its list binds them (bind only, no draw), from sections
 * as the server sends them: their items are read into view.type's item model.
 */
@RunWith(RobolectricTestRunner.class)
public class Type2CardBindTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Parses server-shaped JSON into the type2 section model.
     */
    private static HomeSection section(String json) {
        return JSON.parseObject(json, HomeSection.class);
    }

    /**
     * Application context for cards that are not attached; tests that attach a card use an
     * Activity.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void labelRowShowsEachItemsLabel() {
        HomeLabelView row = new HomeLabelView(context());
        row.bind(section("{\"view_type\":\"list_label\",\"body\":{\"items\":["
                + "{\"label_title\":\"包邮\",\"label_content\":\"满99\"},{\"label_title\":\"退换\"}]}}"), 0);
        // One TextView per item: label_title and label_content join with a space, and an item
        // without content shows only its title.
        assertEquals(2, row.getChildCount());
        assertEquals("包邮 满99", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("退换", ((TextView) row.getChildAt(1)).getText().toString());
    }

    @Test
    public void couponHeaderShowsOneImageACouponThatOpensIt() {
        // The second argument is the current time in milliseconds.
        HomeHeaderCoupon header = new HomeHeaderCoupon(context(), System.currentTimeMillis());
        header.bind(section("{\"view_type\":\"list_header_coupon\",\"body\":{\"h\":200,\"items\":["
                + "{\"img_url\":\"http://img.shop.example/p/1.png\"},{\"img_url\":\"http://img.shop.example/p/2.png\"}]}}"), 0);
        // Two items give two children, the first an ImageView and the second clickable.
        assertEquals(2, header.getChildCount());
        assertTrue(header.getChildAt(0) instanceof ImageView);
        assertTrue(header.getChildAt(1).hasOnClickListeners());
    }

    @Test
    public void freeFormSectionShowsEveryItemAsAnImage() {
        HomeStarAutoFillItem card = new HomeStarAutoFillItem(context());
        // The body is 1080 by 400 with two items side by side at x 0 and 540; the second has a
        // gallery_list.
        card.bind(section("{\"view_type\":\"cells_auto_fill\",\"body\":{\"w\":1080,\"h\":400,\"items\":["
                + "{\"img_url\":\"http://img.shop.example/p/1.png\",\"w\":540,\"h\":400},"
                + "{\"img_url\":\"http://img.shop.example/p/2.png\",\"x\":540,\"w\":540,\"h\":400,"
                + "\"gallery_list\":[{\"img_url\":\"http://img.shop.example/p/3.png\"}]}]}}"), 0);
        assertEquals(2, card.getChildCount());
        assertTrue(card.getChildAt(1) instanceof ImageView);
        assertTrue(card.getChildAt(1).hasOnClickListeners());
        // Even with a gallery_list, the second item must be a plain clickable ImageView, not the
        // gallery view.
        assertFalse(card.getChildAt(1) instanceof com.xiaomi.view.type.widget.HomeAutoFillGalleryView);
    }

    @Test
    public void couponRowTakenOffScreenAndBackShowsTheNextCouponsAtTheStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        // Times are in seconds: the server time is now and the start is 60 s later.
        long now = System.currentTimeMillis() / 1000;
        String coupon = "{\"img_url\":\"http://img.shop.example/c.png\"}";
        HomeCouponView_11_11 row = new HomeCouponView_11_11(activity);
        // One coupon now and two in next_items.
        row.bind(section("{\"view_type\":\"list_horizontal_coupon_11_11\",\"body\":{\"server_time\":" + now
                + ",\"start_time\":" + (now + 60) + ",\"items\":[" + coupon + "],\"next_items\":[" + coupon + "," + coupon + "]}}"), 0);
        screen.addView(row);
        screen.removeView(row); // the list scrolls it away and back without binding it again
        screen.addView(row);
        // Idling 61 s passes the start 60 s after server_time; the row must then show next_items,
        // so the count of 2 proves the timer survived the reattach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        RecyclerView coupons = row.findViewById(com.xiaomi.shop.view.type2.R.id.recycler_view);
        assertEquals(2, coupons.getAdapter().getItemCount());
    }

    @Test
    public void productCardsSizeTheirImagesInTheirLayouts() {
        // Passes if construction does not throw.
        new com.xiaomi.view.type2.widget.HomeProduct2View(context());
        com.xiaomi.view.type2.widget.HomePicContentDescVerticalView card =
                new com.xiaomi.view.type2.widget.HomePicContentDescVerticalView(context(), 300, 200);
        // The image height follows the constructor's third argument, 200.
        assertEquals(200, card.findViewById(com.xiaomi.shop.R.id.iv_home_pic_content_vertical).getLayoutParams().height);
    }

    @Test
    public void galleryAndScrollRowTakenOffScreenAndBackShowTheirItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        String items = "\"items\":[{\"img_url\":\"http://img.shop.example/p/1.png\"},{\"img_url\":\"http://img.shop.example/p/2.png\"}]";
        HomeGalleryCustomView gallery = new HomeGalleryCustomView(activity);
        gallery.bind(section("{\"view_type\":\"gallery_custom\",\"body\":{" + items + "}}"), 0);
        HomeHorizontalSrcollView row = new HomeHorizontalSrcollView(activity);
        row.bind(section("{\"view_type\":\"horizontal_scroll_view\",\"body\":{" + items + "}}"), 0);
        for (View card : new View[]{gallery, row}) {
            screen.addView(card);
            screen.removeView(card); // the list scrolls it away and back without binding it again
            screen.addView(card);
        }
        AutoScrollViewPager pager = gallery.findViewById(com.xiaomi.shop.view.type2.R.id.listitem_home_gallery_viewpager);
        // After reattaching, the gallery's pager must keep its adapter and auto scroll.
        assertNotNull(pager.getAdapter());
        assertTrue(pager.isAutoScroll());
        // The scroll row keeps one child per item, two here.
        assertEquals(2, ((ViewGroup) row.findViewById(com.xiaomi.shop.view.type2.R.id.scroll_container)).getChildCount());
    }

    @Test
    public void oneItemCardsBindASectionWithoutItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        MultiTypeAdapter adapter = ViewTypeHelper.createAdapter(activity);
        List<HomeSection> sections = new ArrayList<>();
        // Four one-item view types, each with an empty items array; the test passes if creating
        // and binding each holder does not throw.
        for (String type : new String[]{"list_one_type1", "list_one_type6", "list_one_type8", "list_new_red_packet"}) {
            sections.add(section("{\"view_type\":\"" + type + "\",\"body\":{\"items\":[]}}"));
        }
        adapter.updateData(sections);
        for (int i = 0; i < sections.size(); i++) {
            // Each holder is created for its position's view type, then bound at that position.
            adapter.bindViewHolder(adapter.createViewHolder(list, adapter.getItemViewType(i)), i);
        }
    }

    @Test
    public void countdownCardsCountDownFromTheServersTime() {
        long now = System.currentTimeMillis() / 1000;
        // end_time is 5400 s, 1 h 30 min, after server_time, so the seckill hour shows 01.
        String times = "\"server_time\":" + now + ",\"end_time\":" + (now + 5400);
        HomeTimeCountDownBigView banner = new HomeTimeCountDownBigView(context());
        banner.bind(section("{\"view_type\":\"list_countdown_big\",\"body\":{\"items\":[{" + times + "}]}}"), 0);
        HomeSecKillView secKill = new HomeSecKillView(context());
        secKill.bind(section("{\"view_type\":\"list_seckill\",\"body\":{" + times + "}}"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.findViewById(R.id.layout_countdown).getVisibility());
        assertEquals("01", ((TextView) secKill.findViewById(R.id.tv_countdown_hour)).getText().toString());
    }

    @Test
    public void noticeBarShowsASingleNotice() {
        HomeNotifyView bar = new HomeNotifyView(context());
        bar.bind(section("{\"view_type\":\"list_broadcast\",\"body\":{\"items\":[{\"notice_title\":\"今日特价\"}]}}"), 0);
        TextSwitcher line = bar.findViewById(R.id.listitem_home_notice_switcher);
        assertEquals("今日特价", ((TextView) line.getCurrentView()).getText().toString());
    }

    @Test
    public void cardsBindSectionsWithoutTheirOptionalParts() {
        HomeStarAutoFillItem freeForm = new HomeStarAutoFillItem(context());
        // A section with no body must bind and add no children.
        freeForm.bind(section("{\"view_type\":\"cells_auto_fill\"}"), 0);
        assertEquals(0, freeForm.getChildCount());
        HomeVideoView video = new HomeVideoView(context());
        // The item has a subtitle and video but no title or picture.
        video.bind(section("{\"view_type\":\"list_one_video\",\"body\":{\"items\":[{\"subtitle\":\"三分钟看完\","
                + "\"video_url\":\"http://img.shop.example/v/1.mp4\"}]}}"), 0);
        // The subtitle goes to the description line.
        assertEquals("三分钟看完", ((TextView) video.findViewById(R.id.txt_desc)).getText().toString());
    }

    @Test
    public void tabPagerAndLuckyCouponsTakenOffScreenAndBackShowTheirPagesAndStartTheirDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        long now = System.currentTimeMillis() / 1000;
        HDHorizontalTabViewPager pager = new HDHorizontalTabViewPager(activity);
        pager.bind(section("{\"view_type\":\"horizontal_scroll_viewpager4\",\"body\":{\"items\":["
                + "{\"title\":\"手环\",\"img_url\":\"http://img.shop.example/p/1.png\"},{\"title\":\"耳机\"}]}}"), 0);
        // The draw starts 60 s from now and ends 3600 s from now.
        HomeSection lucky = section("{\"view_type\":\"lucky_coupon_img\",\"body\":{\"items\":[{\"start_time\":" + (now + 60)
                + ",\"end_time\":" + (now + 3600) + ",\"img_url_start\":\"http://img.shop.example/c.png\"}]}}");
        LuckyCouponImgView coupons = new LuckyCouponImgView(activity);
        coupons.bind(lucky, 0);
        for (View card : new View[]{pager, coupons}) {
            screen.addView(card);
            screen.removeView(card); // the list scrolls it away and back without binding it again
            screen.addView(card);
        }
        // 61 s passes the draw's start for both cards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ViewPager pages = pager.findViewById(com.xiaomi.shop.view.type2.R.id.horizontal_viewpager);
        // getReallyCount gives the two items.
        assertEquals(2, ((HDTabPagerAdapter) pages.getAdapter()).getReallyCount());
        // The card writes btn_type into the bound item itself, so the test reads it from the
        // section it passed in.
        assertEquals("img_url_start", lucky.mBody.mItems.get(0).btn_type); // a tap now draws
    }

    @Test
    public void hdVideoCardBindsAThreeDigitBackground() {
        HDVideoView card = new HDVideoView(context());
        // Taken before bind so the same object can be compared afterwards.
        android.graphics.drawable.Drawable background = card.getBackground();
        card.bind(section("{\"view_type\":\"list_one_video2\",\"body\":{\"bg_color\":\"#fff\",\"items\":["
                + "{\"video_url\":\"http://img.shop.example/v/1.mp4\",\"img_url\":\"http://img.shop.example/p/1.png\"}]}}"), 0);
        // With a three-digit bg_color, bind must leave the card's background object unchanged.
        assertSame(background, card.getBackground());
    }
}
