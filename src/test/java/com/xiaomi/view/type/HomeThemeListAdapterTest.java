/*
 * Robolectric tests that parse JSON sections with fastjson, give them to HomeThemeListAdapter and
 * inspect the row it makes for each position. show() replaces the adapter's data and calls getView
 * for every position the adapter reports, with no convertView and one shared ListView as parent.
 * Rows stay unattached unless a test sets one as content view. Login prompts are counted in
 * mLogins, raised by the listener given to the adapter and, where a test installs it, by
 * HomeThemeItemClick's static listener. After each test the static listener is cleared, the user
 * is logged out and Picasso is released. One test starts LocalServer and signs in so that a lucky
 * draw gets real responses.
 */
package com.xiaomi.view.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.widget.HomeLuckyDrawView;
import com.xiaomi.view.type.widget.HomePanicBuyTabView2;
import com.xiaomi.view.type.widget.HomePrePayView;
import com.xiaomi.view.type.widget.HomeShadowBottomView;
import com.xiaomi.view.type.widget.HomeShadowTopVIew;
import com.xiaomi.view.type.widget.HomeStarAutoFillItem;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.HomeTimeCountDownView;
import com.xiaomi.view.type.widget.LuckyCouponImgView;
import com.xiaomi.view.type.widget.NewCustomerRedPacketView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list's adapter makes and binds the card of each section's view_type, as the home
 * list shows them: sections as the server's home/appNew sends them, then one family of cards a
 * test, then where a tap goes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeThemeListAdapterTest {

    private Activity mActivity;
    private ListView mList;
    private HomeThemeListAdapter mAdapter;
    /**
     * Login prompts counted so far. JUnit makes a new instance for each test method, so the count
     * starts at zero in every test.
     */
    private int mLogins;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new ListView(mActivity);
        mAdapter = new HomeThemeListAdapter(mActivity);
        mAdapter.setLoginListener(() -> mLogins++);
    }

    @After
    public void releasePicasso() throws Exception {
        // The click listener is static and outlives the test instance, so it is cleared before the
        // next test can be counted twice.
        HomeThemeItemClick.setOnLoginListener(null);
        com.xiaomi.shop2.account.lib.LoginManager.getInstance().logout();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private List<View> show(List<HomeSection> sections) {
        mAdapter.updateAdapter(new ArrayList<>(sections));
        List<View> views = new ArrayList<>();
        // getCount() need not equal the number of sections given; a long enough feed section
        // becomes several rows, so the loop follows the adapter's count.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            views.add(mAdapter.getView(i, null, mList));
        }
        return views;
    }

    private List<View> show(String... sections) {
        List<HomeSection> list = new ArrayList<>();
        for (String s : sections) {
            list.add(JSON.parseObject(s, HomeSection.class));
        }
        return show(list);
    }

    /** The texts shown anywhere in the view. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is INVISIBLE or GONE is skipped with its whole subtree. Only each node's own
        // visibility is read, unlike isShown.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            // A TextView contributes its own text and is not searched further, so button labels
            // count too. Texts come in depth-first child order.
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void productCardsShowTheirProducts() {
        String items = "\"items\":[{\"product_name\":\"小米14\",\"product_price\":\"3999\"},"
                + "{\"product_name\":\"红米K70\",\"product_price\":\"2499\"}]";
        // The first three types share a two-product items list; list_one_row and list_normal1
        // carry a single product directly in body.
        List<View> rows = show("{\"view_type\":\"list_normal2\",\"body\":{" + items + "}}",
                "{\"view_type\":\"recommend_list1\",\"body\":{" + items + "}}",
                "{\"view_type\":\"list_two_type1\",\"body\":{" + items + "}}",
                "{\"view_type\":\"list_one_row\",\"body\":{\"product_name\":\"手环8\",\"product_brief\":\"长续航\",\"product_price\":\"239\"}}",
                "{\"view_type\":\"list_normal1\",\"body\":{\"product_name\":\"电视S\",\"product_price\":\"4999\"}}");
        for (int i = 0; i < 2; i++) {
            assertTrue(texts(rows.get(i)).contains("小米14"));
            assertTrue(texts(rows.get(i)).contains("红米K70"));
        }
        // list_two_type1 is checked by its child count of 2, one per product, rather than by text.
        assertEquals(2, ((ViewGroup) rows.get(2)).getChildCount());
        assertTrue(texts(rows.get(3)).containsAll(List.of("手环8", "长续航")));
        assertTrue(texts(rows.get(4)).contains("电视S"));
    }

    @Test
    public void layoutCardsFollowTheSection() {
        // A 1080x540 canvas with two 540x540 cells at x 0 and 540, so the auto-fill item should
        // hold one child per cell.
        List<View> rows = show("{\"view_type\":\"cells_auto_fill\",\"body\":{\"width\":1080,\"height\":540,\"items\":["
                        + "{\"x\":0,\"y\":0,\"w\":540,\"h\":540,\"img_url\":\"http://img.shop.example/a.png\"},"
                        + "{\"x\":540,\"y\":0,\"w\":540,\"h\":540,\"img_url\":\"http://img.shop.example/b.png\"}]}}",
                "{\"view_type\":\"list_label\",\"body\":{\"items\":[{\"label_title\":\"包邮\",\"label_content\":\"全场\"}]}}",
                "{\"view_type\":\"shadow_top\"}", "{\"view_type\":\"shadow_bottom\"}", "{\"view_type\":\"no_such_card\"}");
        assertEquals(2, ((HomeStarAutoFillItem) rows.get(0)).getChildCount());
        // The label's title and content must appear as a single visible text joined by one space,
        // and nothing else visible in the row.
        assertEquals(List.of("包邮 全场"), texts(rows.get(1)));
        assertTrue(rows.get(2) instanceof HomeShadowTopVIew);
        assertTrue(rows.get(3) instanceof HomeShadowBottomView);
        // An unknown view_type must yield a plain View of exactly that class, not a subclass.
        assertEquals(View.class, rows.get(4).getClass());
    }

    @Test
    public void flashSaleTabsShowEachSessionsState() {
        long now = System.currentTimeMillis() / 1000;
        // The first session started 600 s ago and ends in an hour, so it is running. The second
        // starts 1800 s after server_time, so it is still to come.
        List<View> rows = show("{\"view_type\":\"secbuy_countdown_title_v2\",\"body\":{\"items\":["
                + "{\"title_today\":\"10:00\",\"subtitle_begin\":\"抢购中\",\"subtitle_will_begin\":\"即将开始\","
                + "\"start_time\":" + (now - 600) + ",\"end_time\":" + (now + 3600) + ",\"server_time\":" + now + "},"
                + "{\"title_today\":\"12:00\",\"title_tomorrow\":\"12:00\",\"subtitle_begin\":\"抢购中\",\"subtitle_will_begin\":\"即将开始\","
                + "\"start_time\":" + (now + 1800) + ",\"end_time\":" + (now + 7200) + ",\"server_time\":" + now + "}]}}",
                "{\"view_type\":\"list_countdown\",\"body\":{\"items\":[{\"end_time\":" + (now + 60) + ",\"server_time\":" + now + "}]}}");
        HomePanicBuyTabView2 tabs = rows.get(0).findViewById(com.xiaomi.shop.view.type.R.id.panic_buy_tab_view);
        ViewGroup running = (ViewGroup) tabs.getChildAt(0);
        ViewGroup coming = (ViewGroup) tabs.getChildAt(1);
        assertEquals(List.of("10:00", "抢购中"), texts(running));
        assertTrue(running.isSelected());
        // the coming session (today's or, late in the day, tomorrow's) counts down its half hour in place of its subtitle
        assertEquals("12:00", texts(coming).get(0));
        // 1800 s to the start shows "30"; if a second passes before binding, 29:59 shows "29", so
        // either is accepted.
        assertTrue(texts(coming).contains("30") || texts(coming).contains("29"));
        assertTrue(rows.get(1) instanceof HomeTimeCountDownView);
    }

    @Test
    public void activityCardsAskSignedOutUsersToLogIn() {
        // A shared prefix holding body with one item; each section is closed by appending its own
        // view_type.
        String item = "{\"body\":{\"items\":[{\"img_url\":\"http://img.shop.example/d.png\",\"activity_code\":\"d1\"}]},";
        List<View> rows = show(item + "\"view_type\":\"lucky_draw_type\"}", item + "\"view_type\":\"new_people_red_package\"}",
                item + "\"view_type\":\"lucky_lottery_img\"}");
        ((HomeLuckyDrawView) rows.get(0)).performClick();
        ((NewCustomerRedPacketView) rows.get(1)).performClick();
        // No one is signed in, so each of the two taps must raise exactly one login prompt.
        assertEquals(2, mLogins);
        assertTrue(rows.get(2) instanceof LuckyCouponImgView);
    }

    @Test
    public void signedInLuckyDrawShowsThePrizeUntilTheDrawsRunOut() throws Exception {
        // The server runs locally and a real sign-in is done, so the draw requests come back with
        // prizes.
        LocalServer.start();
        com.xiaomi.shop.AppStart.signIn("10001", "test1234");
        String code = "d" + System.nanoTime(); // a fresh activity: the server counts draws per user and activity
        View card = show("{\"view_type\":\"lucky_draw_type\",\"body\":{\"items\":[{\"activity_code\":\"" + code + "\"}]}}").get(0);
        List<TextView> prizes = new ArrayList<>();
        for (int draw = 0; draw < 4; draw++) {
            card.performClick();
            android.app.Dialog dialog = null;
            // Waits up to 200 rounds of 25 ms, about five seconds, for the latest dialog to show.
            // The looper is idled each round so the request's callback can run on the main thread.
            for (int i = 0; i < 200 && (dialog == null || !dialog.isShowing()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
                dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            }
            assertTrue(dialog.isShowing());
            android.widget.ImageView close = dialog.findViewById(com.xiaomi.shop.view.type.R.id.icon_close);
            assertTrue(close.isShown() && close.getHeight() > 0 && close.getDrawable() != null);
            prizes.add(dialog.findViewById(com.xiaomi.shop.view.type.R.id.text_title_lucky_goods));
            dialog.dismiss();
        }
        // The first two prizes are fixed titles, and the third is not checked.
        assertEquals("新人券", prizes.get(0).getText().toString());
        assertEquals("手机券", prizes.get(1).getText().toString());
        assertEquals(View.GONE, prizes.get(3).getVisibility()); // the fourth draw wins nothing
    }

    @Test
    public void tapsFollowTheItemsAction() {
        List<View> rows = show("{\"view_type\":\"list_one_row\",\"body\":{\"product_name\":\"手环8\"},"
                        + "\"action\":{\"type\":\"open_web\",\"path\":\"http://www.shop.example/band\"}}",
                "{\"view_type\":\"list_product_one\",\"body\":{\"product_name\":\"会员\"},"
                        + "\"action\":{\"type\":\"open_web\",\"path\":\"http://www.shop.example/vip\",\"need_login\":true}}");
        // The static listener is installed here so a need_login tap is counted whichever listener
        // reports it.
        HomeThemeItemClick.setOnLoginListener(() -> mLogins++);
        rows.get(0).performClick();
        Intent opened = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.shop.example/band", opened.getDataString());
        rows.get(1).performClick();
        assertEquals(1, mLogins);
        // getNextStartedActivity consumes each intent it returns, so null here means the second
        // tap started no activity of its own.
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void contentSectionsTopRightTapOpensItsActionWithoutALogCode() {
        String icon = "\"http://img.shop.example/a/1.png\"";
        // content_type 3 with three icons and one item. The action sits in body, and tapping the
        // top-right container must open its path.
        View card = show("{\"view_type\":\"single_aggregate\",\"body\":{\"content_type\":3,\"title\":\"社区\","
                + "\"icon_list\":[" + icon + "," + icon + "," + icon + "],\"items\":[{\"type2\":\"1\"}],"
                + "\"action\":{\"type\":\"open_web\",\"path\":\"http://www.shop.example/community\"}}}").get(0);
        card.findViewById(com.xiaomi.shop.view.type.R.id.topRightContainer).performClick();
        assertEquals("http://www.shop.example/community", shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sectionsShareAViewTypeOnlyWhenTheyLookAlike() {
        // A cell template whose %d sets the cell width, so sections can differ only in layout.
        String cells = "{\"view_type\":\"cells_auto_fill\",\"body\":{\"width\":1080,\"height\":540,\"items\":[{\"w\":%d,\"h\":540}]}}";
        show("{\"view_type\":\"home_title\"}", "{\"view_type\":\"title_more\"}",
                String.format(cells, 540), String.format(cells, 540), String.format(cells, 1080));
        // The two title types must share a view type, equal cell layouts must share one, and a
        // 1080-wide cell must get its own.
        assertEquals(mAdapter.getItemViewType(0), mAdapter.getItemViewType(1));
        assertEquals(mAdapter.getItemViewType(2), mAdapter.getItemViewType(3));
        assertNotEquals(mAdapter.getItemViewType(3), mAdapter.getItemViewType(4));
    }

    @Test
    public void productCardsOnTheirOwnLayoutsShowTheirProducts() {
        String item = "{\"product_name\":\"小米14\",\"title\":\"小米14\",\"product_price\":\"3999\","
                + "\"img_url\":\"http://img.shop.example/p/1.png\"}";
        // Four identical items on a 1080x540 body. Each section also has an empty action object.
        String body = "\"body\":{\"width\":1080,\"height\":540,\"items\":[" + item + "," + item + "," + item + "," + item + "]}";
        String[] types = {"list_four_type3", "list_three_type4", "list_two_type13", "list_two_type14",
                "list_eco_pub_1", "list_eco_pub_2", "activity_sale_and_progress_view"};
        List<String> sections = new ArrayList<>();
        for (String type : types) {
            sections.add("{\"view_type\":\"" + type + "\",\"action\":{}," + body + "}");
        }
        List<View> rows = show(sections.toArray(new String[0]));
        for (int i = 0; i < types.length; i++) {
            assertTrue(types[i], texts(rows.get(i)).contains("小米14"));
        }
    }

    @Test
    public void productCardsBindShortOrMissingColors() {
        String item = "{\"product_name\":\"小米14\",\"title\":\"小米14\",\"product_price\":\"3999\","
                + "\"tags\":[{\"name\":\"新品\"}]}";
        // A three-digit "#fff" background and tags with no colour. Each listed type must still
        // bind and show the product name.
        String body = "\"body\":{\"bg_color\":\"#fff\",\"items\":[" + item + "," + item + "," + item + "]}";
        String[] types = {"list_one_type15", "list_one_type16", "list_two_type14", "list_three_type4", "list_two",
                "list_one_type14", "list_two_type13"};
        List<String> sections = new ArrayList<>();
        for (String type : types) {
            sections.add("{\"view_type\":\"" + type + "\"," + body + "}");
        }
        List<View> rows = show(sections.toArray(new String[0]));
        for (int i = 0; i < types.length; i++) {
            assertTrue(types[i], texts(rows.get(i)).contains("小米14"));
        }
    }

    @Test
    public void cardsWithAnEmptyItemListAreMadeAndShown() {
        List<View> rows = show("{\"view_type\":\"list_prepay\",\"body\":{\"items\":[]}}",
                "{\"view_type\":\"list_one_type15\",\"body\":{\"items\":[]}}");
        // Only the second row is attached, through setContentView, and it must reach the window
        // with its empty list.
        mActivity.setContentView(rows.get(1));
        assertTrue(rows.get(0) instanceof HomePrePayView);
        assertTrue(rows.get(1).isAttachedToWindow());
    }

    @Test
    public void seckillVideoAndGalleryCardsAreMade() {
        String items = "\"items\":[{\"product_price\":\"99\",\"img_url\":\"http://img.shop.example/p/1.png\"}]";
        List<View> rows = show("{\"view_type\":\"list_seckill\",\"body\":{" + items + "}}",
                "{\"view_type\":\"list_one_video2\",\"body\":{" + items + "}}",
                "{\"view_type\":\"gallery_custom_indicator\",\"body\":{" + items + "}}");
        androidx.recyclerview.widget.RecyclerView products = rows.get(0).findViewById(com.xiaomi.shop.view.type.R.id.recycler_view);
        // The seckill card's inner list holds one entry for the one item sent.
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals(3, rows.size());
    }

    @Test
    public void hdVideoCardWithAThreeDigitBackgroundIsMade() {
        // A three-digit background with a video item; the row must be made, one row for the one
        // section.
        List<View> rows = show("{\"view_type\":\"list_one_video2\",\"body\":{\"bg_color\":\"#fff\","
                + "\"items\":[{\"video_url\":\"http://img.shop.example/v/1.mp4\"}]}}");
        assertEquals(1, rows.size());
    }

    @Test
    public void sectionsWithNothingToShowStillGetARow() {
        // Sections with no body or with empty items must each still give a non-null row.
        List<View> rows = show("{\"view_type\":\"list_one_video4\"}", "{\"view_type\":\"list_action_title\"}",
                "{\"view_type\":\"list_eco_pub_1\",\"body\":{\"items\":[]}}");
        for (View row : rows) {
            assertNotNull(row);
        }
    }

    @Test
    public void aFeedTooShortForCardsLeavesTheNextFeedExpanded() {
        String feed = "{\"view_type\":\"single_aggregate_feed\",\"body\":{\"items\":[%s]}}";
        String item = "{\"type2\":\"1\",\"title\":\"新品\"}";
        // The first feed has one item and the second two; the second's card of both items is at
        // index 2, after the short feed's row and its own top.
        List<View> rows = show(String.format(feed, item), String.format(feed, item + "," + item));
        // the short feed stays one row; the next becomes its top, one card of both items and its bottom
        assertEquals(4, rows.size());
        assertTrue(rows.get(2) instanceof com.xiaomi.view.type.widget.content.feed.HomeContentFeedView.ContentView);
    }

    @Test
    public void productRowShowsATagThatHasNoColour() {
        // The tag has a name but no colour, and its name must still be shown.
        View row = show("{\"view_type\":\"list_one_row\",\"body\":{\"product_name\":\"手环8\",\"tags\":[{\"name\":\"新品\"}]}}").get(0);
        assertTrue(texts(row).contains("新品"));
    }

    @Test
    public void shareCardsWithoutAnItemAskSignedOutUsersToLogIn() {
        // One share section has no body and the other has empty items. Tapping each while signed
        // out must raise one login prompt.
        List<View> rows = show("{\"view_type\":\"list_share\"}", "{\"view_type\":\"share_lucky_draw\",\"body\":{\"items\":[]}}");
        rows.get(0).performClick();
        rows.get(1).performClick();
        assertEquals(2, mLogins);
    }
}
