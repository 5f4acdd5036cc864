/*
 * Robolectric tests that build home-list cards from JSON sections and check that their texts and
 * pictures actually take room on a 360x640 dp screen. Each card is placed full-width in a vertical
 * LinearLayout inside a ScrollView, set as the activity's content, and the main looper is idled so
 * layout and posted work finish before any rect is read. Several tests build one section twice:
 * once through HomeThemeListAdapter (card) and once as the bound view holder of the type2
 * MultiTypeAdapter (shown). Both results must pass the same checks. The checks compare global
 * visible rects for containment, same-row order and whole visibility.
 */
package com.xiaomi.view.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xiaomi.react.packages.modules.view.jianyu.MRNPluginView;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.HomeSection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Home cards laid out and drawn on a screen: what a card holds takes room a user can see, where
 * the card is bounded (a pager's page, a fixed-size tile, the React Native host's view).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeCardsShowTheirPartsTest {

    /**
     * One product item with a name, a price, a title and a picture. The tests expect the price
     * rendered with a leading "¥", so "3999" is looked for as "¥3999".
     */
    private static final String PRODUCT = "{\"product_name\":\"小米14\",\"product_price\":\"3999\","
            + "\"title\":\"新品\",\"img_url\":\"http://img.shop.example/p/1.png\"}";
    /**
     * Like PRODUCT but with favor_desc and a product_tag picture URL in place of title; tests that
     * need a tag picture put it first.
     */
    private static final String PRODUCT_PRO = "{\"product_name\":\"小米14 Pro\",\"product_price\":\"4999\","
            + "\"favor_desc\":\"赠耳机\",\"product_tag\":\"http://img.shop.example/p/tag.png\","
            + "\"img_url\":\"http://img.shop.example/p/2.png\"}";

    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void releasePicasso() throws Exception {
        // JUnit runs @After methods after every test, failing ones included, so this runs
        // regardless of the outcome.
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** The home list's card for the section, laid out in a scrolling column as the list lays out its rows. */
    private View card(String section) {
        // The one parsed section goes in as a fresh list. Row 0 is asked for with no convertView,
        // and a new ListView serves only as the parent argument; the row is never added to it.
        List<HomeSection> sections = new ArrayList<>();
        sections.add(JSON.parseObject(section, HomeSection.class));
        HomeThemeListAdapter adapter = new HomeThemeListAdapter(mActivity);
        adapter.updateAdapter(new ArrayList<>(sections));
        return shown(adapter.getView(0, null, new ListView(mActivity)));
    }

    /** The card laid out in a scrolling column on the screen. */
    private View shown(View card) {
        ScrollView scroll = new ScrollView(mActivity);
        LinearLayout column = new LinearLayout(mActivity);
        column.setOrientation(LinearLayout.VERTICAL);
        // MATCH_PARENT gives the card the column's full width. WRAP_CONTENT inside a ScrollView
        // measures the card at its full content height instead of clipping it to the 640 dp
        // screen.
        column.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.addView(column);
        // setContentView attaches the tree to the window. Idling the looper then runs the layout
        // pass and anything the card posted, so sizes and global rects are final when the card is
        // returned.
        mActivity.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    /** The shown views of the card with the given text, each with room on the screen. */
    private static List<View> seen(View view, String text, List<View> into) {
        // A depth-first walk in child order. A TextView counts only when its text matches exactly,
        // it and all its ancestors are visible and attached (isShown), and getGlobalVisibleRect
        // reports some part of it on screen. The same list is returned, so every caller passes a
        // fresh ArrayList.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()
                && view.getGlobalVisibleRect(new Rect())) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seen(((ViewGroup) view).getChildAt(i), text, into);
            }
        }
        return into;
    }

    @Test
    public void pagerCardPageShowsTheProductAndItsBuyButton() {
        // Two items, so the pager holds more than one page. Each of the name, the "¥"-prefixed
        // price and the buy label must be seen at least once, and only its first match in tree
        // order is checked against the pager's rect.
        View card = card("{\"view_type\":\"horizontal_scroll_viewpager4\",\"body\":{\"items\":["
                + PRODUCT + "," + PRODUCT + "]}}");
        View pager = card.findViewById(R.id.horizontal_viewpager);
        Rect page = new Rect();
        assertTrue(pager.getGlobalVisibleRect(page));
        for (String text : new String[]{"小米14", "¥3999", "立即购买"}) {
            List<View> shown = seen(pager, text, new ArrayList<>());
            assertTrue(text, !shown.isEmpty());
            Rect where = new Rect();
            shown.get(0).getGlobalVisibleRect(where);
            // Rect.contains(Rect) holds only when the whole text rect lies inside the pager's
            // visible rect, so a text cut off at the pager's edge fails.
            assertTrue(text, page.contains(where));
        }
    }

    @Test
    public void pictureTabPagerPagesShowOnlyTheirPictures() {
        // the tab pager's page shows its product's name under the picture; the picture pager's does not
        for (String type : new String[]{"horizontal_scroll_viewpager", "horizontal_scroll_viewpager_pic"}) {
            // The same two-product body for both pager types. Only the view_type differs, so any
            // difference in what is shown comes from the type.
            String section = "{\"view_type\":\"" + type + "\",\"body\":{\"items\":[" + PRODUCT + "," + PRODUCT + "]}}";
            // the card set's pager, and the second set's, which its adapter makes and binds
            com.xiaomi.shop.view.multitype.MultiTypeAdapter adapter = com.xiaomi.view.type2.ViewTypeHelper.createAdapter(mActivity);
            adapter.updateData(java.util.Collections.singletonList(JSON.parseObject(section, com.xiaomi.view.type2.model.HomeSection.class)));
            // This RecyclerView is only the parent handed to createViewHolder; the holder's view
            // is never added to it and stays unattached until shown() places it.
            androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(mActivity);
            list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(mActivity));
            // getItemViewType(0) picks the holder type for the single section, and bindViewHolder
            // fills it with position 0's data before it is laid out.
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            for (int set = 0; set < 2; set++) {
                // Set 0 parses the same string into the first set's HomeSection through card();
                // set 1 lays out the already bound holder view.
                View card = set == 0 ? card(section) : shown(holder.itemView);
                // The expected value is true for "horizontal_scroll_viewpager" and false for
                // "horizontal_scroll_viewpager_pic". The message names the type and set so a
                // failure shows which case broke.
                assertEquals(type + " " + set, !type.endsWith("_pic"), !seen(card, "小米14", new ArrayList<>()).isEmpty());
            }
        }
    }

    @Test
    public void goodsStripCardsShowTheProductAndItsBuyButton() {
        View card = card("{\"view_type\":\"horizontal_recycler_list_goods2\",\"body\":{\"items\":["
                + PRODUCT + "," + PRODUCT + "]}}");
        // Exactly two of each text means each of the two strip cards shows its name and buy label,
        // and none appears twice or is hidden.
        assertEquals(2, seen(card, "小米14", new ArrayList<>()).size());
        assertEquals(2, seen(card, "立即购买", new ArrayList<>()).size());
    }

    @Test
    public void tabStripsShowTheirTabsSideBySideWithTheirWords() {
        // Three tabs: the first has a subtitle and two products with PRODUCT_PRO first, the second
        // has one product, and the third has no items at all yet must still show as a tab.
        String section = "{\"view_type\":\"horizontal_tab_recycler_list_item\",\"body\":{\"items\":["
                + "{\"title\":\"手机\",\"subtitle\":\"新品手机\",\"items\":[" + PRODUCT_PRO + "," + PRODUCT + "]},"
                + "{\"title\":\"电视\",\"items\":[" + PRODUCT + "]},{\"title\":\"家电\"}]}}";
        // the card set's strip, and the second set's, which its adapter makes and binds
        com.xiaomi.shop.view.multitype.MultiTypeAdapter adapter = com.xiaomi.view.type2.ViewTypeHelper.createAdapter(mActivity);
        adapter.updateData(java.util.Collections.singletonList(JSON.parseObject(section, com.xiaomi.view.type2.model.HomeSection.class)));
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(mActivity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(mActivity));
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        for (int set = 0; set < 2; set++) {
            View card = set == 0 ? card(section) : shown(holder.itemView);
            // previous holds the last tab's rect. Each later tab must share its top and start at
            // or right of its right edge, which means one row, left to right in the given order.
            Rect previous = null;
            for (String tab : new String[]{"手机", "电视", "家电"}) {
                List<View> shown = seen(card, tab, new ArrayList<>());
                // Exactly one visible match per title, so a tab title must not also show elsewhere
                // in the card.
                assertEquals(tab, 1, shown.size());
                Rect where = new Rect();
                shown.get(0).getGlobalVisibleRect(where);
                if (previous != null) {
                    assertEquals(tab, previous.top, where.top);
                    assertTrue(tab, where.left >= previous.right);
                }
                previous = where;
            }
            // the checked tab (the first) is told apart from the others
            TextView checked = (TextView) seen(card, "手机", new ArrayList<>()).get(0);
            TextView other = (TextView) seen(card, "电视", new ArrayList<>()).get(0);
            // The tabs are RadioButtons, and the first is expected to be checked once bound, with
            // no tap.
            assertTrue(((android.widget.RadioButton) checked).isChecked());
            // getCurrent() yields the drawable for each tab's present state. The checked and
            // unchecked backgrounds' colour lists must not be equal.
            assertTrue(!((android.graphics.drawable.GradientDrawable) checked.getBackground().getCurrent()).getColor()
                    .equals(((android.graphics.drawable.GradientDrawable) other.getBackground().getCurrent()).getColor()));
            assertEquals(1, seen(card, "新品手机", new ArrayList<>()).size());
            // the checked tab's goods lie side by side in their row, each with its picture, its
            // whole name and, below it, its price and offer (and in the second set the first one's
            // tag picture, which Picasso fits); the row leaves no blank room below it
            View row = card.findViewById(R.id.horizontal_recycler_view);
            // The row's height must equal its inner recycler_view's height, so the row adds no
            // space below its list.
            assertEquals(row.findViewById(R.id.recycler_view).getHeight(), row.getHeight());
            previous = null;
            // For each product, the price and offer must start at or below the bottom of its name
            // and have their horizontal centre strictly within the name's span. Successive product
            // names must also share a top and run left to right.
            for (String[] product : new String[][]{{"小米14 Pro", "¥4999", "赠耳机"}, {"小米14", "¥3999"}}) {
                Rect name = whole(card, product[0]);
                for (int i = 1; i < product.length; i++) {
                    Rect text = whole(card, product[i]);
                    assertTrue(product[i], text.top >= name.bottom && text.centerX() > name.left && text.centerX() < name.right);
                }
                if (previous != null) {
                    assertEquals(previous.top, name.top);
                    assertTrue(name.left >= previous.right);
                }
                previous = name;
            }
            List<ImageView> pictures = new ArrayList<>();
            collect(row, R.id.recycler_img, pictures);
            // At least two pictures, one per product of the checked tab. Each must have a positive
            // size and a drawable set, which may be the placeholder while loading.
            assertTrue(pictures.size() >= 2);
            for (ImageView picture : pictures) {
                assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0 && picture.getDrawable() != null);
            }
            View tag = row.findViewById(R.id.viewhelper_product_tag_image);
            // In set 0 the test short-circuits to true, so the tag picture's visibility and size
            // are asserted only for the holder-built strip.
            assertTrue(set == 0 || tag.isShown() && tag.getWidth() > 0 && tag.getHeight() > 0);
        }
    }

    /** Where the one shown view with the text lies on the screen, which shows all of it. */
    private static Rect whole(View card, String text) {
        // whole() demands exactly one visible match, so a duplicated or missing text fails here
        // before any geometry is checked.
        List<View> shown = seen(card, text, new ArrayList<>());
        assertEquals(text, 1, shown.size());
        Rect where = new Rect();
        shown.get(0).getGlobalVisibleRect(where);
        // The visible height must equal the view's full height. For example, a 40 px tall text
        // with only 30 px on screen fails.
        assertEquals(text, shown.get(0).getHeight(), where.height());
        return where;
    }

    @Test
    public void imageStripsShowTheirPicturesSideBySide() {
        // the strip and the HD strip
        for (String type : new String[] {"horizontal_recycler_list_item", "horizontal_recycler_list_item2"}) {
            // Items carry only picture URLs, so these cards are checked by their ImageViews alone,
            // found by id through collect.
            String section = "{\"view_type\":\"" + type + "\",\"body\":{\"items\":["
                    + "{\"img_url\":\"http://img.shop.example/p/1.png\"},{\"img_url\":\"http://img.shop.example/p/2.png\"}]}}";
            // the card set's strip, and the second set's, which its adapter makes and binds
            com.xiaomi.shop.view.multitype.MultiTypeAdapter adapter = com.xiaomi.view.type2.ViewTypeHelper.createAdapter(mActivity);
            adapter.updateData(java.util.Collections.singletonList(JSON.parseObject(section, com.xiaomi.view.type2.model.HomeSection.class)));
            androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(mActivity);
            list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(mActivity));
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            for (int set = 0; set < 2; set++) {
                View card = set == 0 ? card(section) : shown(holder.itemView);
                // each picture (the placeholder colour until Picasso brings it) shows whole, beside the one before
                List<ImageView> pictures = new ArrayList<>();
                collect(card, R.id.recycler_img, pictures);
                assertEquals(2, pictures.size());
                Rect previous = null;
                for (ImageView picture : pictures) {
                    Rect where = new Rect();
                    assertTrue(picture.getDrawable() != null && picture.getGlobalVisibleRect(where));
                    // The visible rect must match the view's own width and height, so the picture
                    // is wholly on screen. height > 0 rules out a collapsed 0x0 view, whose empty
                    // rect would otherwise match trivially.
                    assertTrue(where.width() == picture.getWidth() && where.height() == picture.getHeight() && where.height() > 0);
                    if (previous != null) {
                        assertEquals(previous.top, where.top);
                        assertTrue(where.left >= previous.right);
                    }
                    previous = where;
                }
            }
        }
    }

    @Test
    public void twoProductRowShowsTheProductsTag() {
        // PRODUCT_PRO comes first, so the first product carries the product_tag picture looked for
        // below.
        View card = card("{\"view_type\":\"list_normal2\",\"body\":{\"items\":[" + PRODUCT_PRO + "," + PRODUCT + "]}}");
        // the first product's tag picture, which Picasso fits to its view, has room over its picture
        View tag = card.findViewById(R.id.listitem_home_product2view_tag_image);
        assertTrue(tag.isShown() && tag.getWidth() > 0 && tag.getHeight() > 0);
        // The tagged product's name must still be shown exactly once.
        assertEquals(1, seen(card, "小米14 Pro", new ArrayList<>()).size());
    }

    @Test
    public void shortVideoTilesShowTheirTitles() {
        // Two video tiles on a body with w, h and bg_color. The second tile has no subtitle, so a
        // missing subtitle must not hide its title.
        View card = card("{\"view_type\":\"cells_short_video\",\"body\":{\"w\":1080,\"h\":480,\"bg_color\":\"#FFFFFF\","
                + "\"items\":[{\"type2\":\"video\",\"title\":\"开箱\",\"subtitle\":\"1万次播放\"},"
                + "{\"type2\":\"video\",\"title\":\"上手\"}]}}");
        assertEquals(1, seen(card, "开箱", new ArrayList<>()).size());
        assertEquals(1, seen(card, "1万次播放", new ArrayList<>()).size());
        assertEquals(1, seen(card, "上手", new ArrayList<>()).size());
    }

    @Test
    public void rankTilesShowTheirTypeIconAndBackground() {
        View card = card("{\"view_type\":\"rank_multilist\",\"body\":{\"items\":["
                + "{\"img_url\":\"http://img.shop.example/p/1.png\",\"bg_img\":\"http://img.shop.example/p/2.png\","
                + "\"rank_name\":\"手机热销榜\",\"rank_type_name\":\"热销\"}]}}");
        // The rank_type_name text must be seen exactly once.
        assertEquals(1, seen(card, "热销", new ArrayList<>()).size());
        View icon = card.findViewById(R.id.rank_type_iv);
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);
        // the background picture, which Picasso fits to its view, takes the tile's room
        View background = card.findViewById(R.id.rank_bg_iv);
        // The background must be at least as tall as more_rank_item_iv, so it covers the tile's
        // height and is not left as a thin strip.
        assertTrue(background.getHeight() >= card.findViewById(R.id.more_rank_item_iv).getHeight());
        assertTrue(background.getWidth() > 0);
    }

    @Test
    public void videoStripCardShowsThePlayButtonOnThePlayerAndEachVideoTile() {
        String video = "{\"title\":\"开箱\",\"video_url\":\"http://img.shop.example/v/1.mp4\","
                + "\"img_url\":\"http://img.shop.example/p/1.png\"}";
        View card = card("{\"view_type\":\"list_one_video6\",\"body\":{\"items\":[" + video + "," + video + "]}}");
        List<ImageView> plays = new ArrayList<>();
        collect(card, R.id.iv_playImg, plays);
        // Each match of iv_playImg must have a drawable, be shown, be partly on screen and have
        // positive height.
        assertEquals(3, plays.size()); // the player's and the two tiles'
        for (ImageView play : plays) {
            assertTrue(play.getDrawable() != null);
            assertTrue(play.isShown() && play.getGlobalVisibleRect(new Rect()) && play.getHeight() > 0);
        }
    }

    /**
     * A depth-first collect of every view with the id, matches in tree order and without any
     * visibility filter, so callers check visibility themselves. A matching view that is not an
     * ImageView makes the cast throw.
     */
    private static void collect(View view, int id, List<ImageView> into) {
        if (view.getId() == id) {
            into.add((ImageView) view);
        }
        // The ViewGroup test is part of the loop condition, so leaf views end the loop before any
        // getChildCount call.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    @Test
    public void reactNativeHostShowsTheBigCountdownUnderItsPicture() {
        // Times are in epoch seconds, as end_time and server_time are sent. The end is set three
        // hours after server_time.
        long now = System.currentTimeMillis() / 1000;
        HomeSection section = JSON.parseObject("{\"view_type\":\"list_countdown_big\",\"body\":{\"items\":["
                + "{\"img_url\":\"http://img.shop.example/c.png\",\"end_time\":" + (now + 3 * 3600)
                + ",\"server_time\":" + now + "}]}}", HomeSection.class);
        // The host is drawn and bound with the section before it is attached to any window; the
        // layout pass comes only after setContentView and the idle.
        MRNPluginView host = new MRNPluginView(mActivity);
        host.draw(section);
        host.bind(section, 0, 0);
        FrameLayout screen = new FrameLayout(mActivity);
        screen.addView(host);
        mActivity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        View countdown = host.findViewById(R.id.layout_countdown);
        assertTrue(countdown.isShown());
        assertTrue(countdown.getGlobalVisibleRect(new Rect()));
        TextView hours = host.findViewById(R.id.tv_countdown_hour);
        assertTrue(hours.getHeight() > 0);
        // Spaces are stripped before matching. Exactly three hours left shows "03", but if a
        // second passes before the countdown reads the clock, 2:59:59 shows "02", so both are
        // accepted.
        assertTrue(hours.getText().toString().replace(" ", "").matches("0[23]"));
    }
}
