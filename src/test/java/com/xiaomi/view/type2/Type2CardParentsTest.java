/*
 * Builds a card for each home section through the adapter that ViewTypeHelper.createAdapter
 * returns, then checks the built views' sizes and the texts they show. The cards helper creates
 * and binds each holder, adds each card to a vertical column inside a ScrollView on a Robolectric
 * activity, and idles the main looper so the cards are laid out. The shown helper gathers the
 * texts of visible, laid-out TextViews, and the collect helper gathers every view with a given id.
 * Cards come back in section order, so the tests pick each card by its index in the section list.
 */
package com.xiaomi.view.type2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop.view.multitype.MultiTypeAdapter;
import com.xiaomi.view.type2.model.HomeSection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The second card set's cards made and bound by the adapter its helper gives and shown on a
 * screen, as its list does: each card's code sizes its picture (and the video's cover) through
 * the params of the parent its layout puts it in, and the price cards show their products' names and prices.
 */
@RunWith(RobolectricTestRunner.class)
public class Type2CardParentsTest {

    /**
     * JUnit runs this after each test in the class, whether the test passed or failed.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void cardsSizeTheirPicturesInTheirLayouts() {
        // There are three items, and every section gets the same three; only the first has a price
        // ("249") and a tag picture, so the name and price checks below look for the first item's
        // values.
        String items = "\"items\":[{\"img_url\":\"http://img.shop.example/p/1.png\",\"product_name\":\"手环8\",\"product_price\":\"249\","
                + "\"product_tag\":\"http://img.shop.example/p/tag.png\"},"
                + "{\"img_url\":\"http://img.shop.example/p/2.png\",\"product_name\":\"耳机\"},"
                + "{\"img_url\":\"http://img.shop.example/p/3.png\",\"product_name\":\"音箱\"}]";
        // The order of this array fixes the card indices used below: 5 is list_normal, 11 the
        // pager, 12 list_hd_on_sale, 14 list_one_video5, 15 list_normal2, and 16 to 21 the six
        // price cards.
        String[] types = {"list_two", "list_two_type4", "list_two_type6", "list_three_type1", "list_three_type2",
                "list_normal", "list_one_type1", "list_one_type4", "list_one_type11", "list_two_type2",
                "list_two_type7", "horizontal_scroll_viewpager", "list_hd_on_sale", "list_one_video3",
                "list_one_video5", "list_normal2",
                // the price cards, whose price rows the code fills inside their price layouts
                "list_one_type14", "list_one_type2", "list_one_type3", "list_three_type3", "list_three_type4",
                "list_two_type14"};
        List<HomeSection> sections = new ArrayList<>();
        for (String type : types) {
            // Each section's body gets a width of 1080 and a height of 400 next to the items, e.g.
            // {"view_type":"list_normal","body":{"w":1080,"h":400,"items":[...]}}.
            sections.add(JSON.parseObject("{\"view_type\":\"" + type + "\",\"body\":{\"w\":1080,\"h\":400," + items + "}}",
                    HomeSection.class));
        }
        List<View> cards = cards(sections);
        assertNotNull(cards.get(11).findViewById(R.id.iv_list_one_type1_product)); // the pager made its pages

        View row = cards.get(5); // list_normal: the first bind draws its three cells
        View picture = row.findViewById(R.id.listitem_home_product3view_image);
        assertNotNull(picture);
        // A height above zero shows that a layout pass ran after the card was attached, which the
        // looper idle in cards makes happen.
        assertTrue(picture.getHeight() > 0);
        // shown only keeps texts that are visible and have a height, so this checks that the first
        // item's name was drawn, not just set.
        assertTrue(shown(row, new ArrayList<>()).contains("手环8"));

        View row2 = cards.get(15); // list_normal2: the first bind, in the list's params, draws its two cells
        // Both the product picture and its tag picture must have been given a real width and
        // height.
        for (int id : new int[]{R.id.listitem_home_product2view_image, R.id.listitem_home_product2view_tag_image}) {
            View cellPicture = row2.findViewById(id);
            assertTrue(cellPicture.getWidth() > 0 && cellPicture.getHeight() > 0);
        }
        assertTrue(shown(row2, new ArrayList<>()).contains("手环8"));

        View sale = cards.get(12);
        View mask = sale.findViewById(R.id.listitem_hd_sale_image_mask);
        // The mask's params are RelativeLayout params, so it sits in a RelativeLayout, and it must
        // match the sale picture's height.
        assertTrue(mask.getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertEquals(sale.findViewById(R.id.listitem_hd_sale_image).getLayoutParams().height,
                mask.getLayoutParams().height);
        View video = cards.get(14);
        // Card 14 is list_one_video5; its player and its background cover must get the same
        // height.
        assertEquals(video.findViewById(R.id.video_player).getLayoutParams().height,
                video.findViewById(R.id.iv_videoBg).getLayoutParams().height);
        // Covers the six price cards, from index 16 to types.length - 1, which is 21.
        for (int i = 16; i < types.length; i++) {
            List<String> texts = shown(cards.get(i), new ArrayList<>());
            // Each failure message carries the card type and the texts found, so a failing card
            // can be told apart from the others.
            assertTrue(types[i] + " " + texts, texts.contains("手环8"));
            boolean price = false;
            for (String text : texts) {
                // A substring match, so a price text with other characters around "249" still
                // counts.
                price |= text.contains("249");
            }
            assertTrue(types[i] + " " + texts, price);
        }
    }

    /** The two video cards: the player card's play control and the strip card's play buttons show over their pictures. */
    @Test
    public void videoCardsShowTheirPlayControls() {
        // One video item with a title, subtitle, video URL and picture; each section's items list
        // holds it twice.
        String video = "{\"title\":\"开箱\",\"subtitle\":\"三分钟看完\",\"video_url\":\"http://img.shop.example/v/1.mp4\","
                + "\"img_url\":\"http://img.shop.example/p/1.png\"}";
        List<HomeSection> sections = new ArrayList<>();
        for (String type : new String[]{"list_one_video", "list_one_video6"}) {
            sections.add(JSON.parseObject("{\"view_type\":\"" + type + "\",\"body\":{\"items\":[" + video + "," + video + "]}}",
                    HomeSection.class));
        }
        List<View> cards = cards(sections);
        View play = cards.get(0).findViewById(R.id.MediaPlayerView_play_view);
        // The play control must be visible, laid out, and shorter than the player container that
        // holds it.
        assertTrue(play.isShown() && play.getHeight() > 0);
        assertTrue(play.getHeight() < cards.get(0).findViewById(R.id.MediaPlayerView_player_container).getHeight());
        List<View> plays = new ArrayList<>();
        // findViewById would return only the first match, so collect walks the whole tree to count
        // every view with this id.
        collect(cards.get(1), R.id.iv_playImg, plays);
        assertEquals(3, plays.size()); // the player's and the two tiles'
        for (View button : plays) {
            assertNotNull(((android.widget.ImageView) button).getDrawable());
            assertTrue(button.isShown() && button.getHeight() > 0);
        }
    }

    /** Sections whose bodies bring no items: the price card and the looping pager show empty. */
    @Test
    public void cardsOfSectionsWithoutItemsShowEmpty() {
        // The first body has no items key and the second has an empty items array, which covers
        // both ways a section can bring no items.
        List<HomeSection> sections = new ArrayList<>();
        for (String body : new String[]{"{\"view_type\":\"list_one_type14\",\"body\":{}}",
                "{\"view_type\":\"horizontal_scroll_viewpager3\",\"body\":{\"items\":[]}}"}) {
            sections.add(JSON.parseObject(body, HomeSection.class));
        }
        for (View card : cards(sections)) {
            // The only check is that each card reached the window, so creating, binding and laying
            // out these sections must not throw.
            assertTrue(card.isAttachedToWindow());
        }
    }

    /** The cards the home's adapter makes and binds for the sections, laid out in a column of a screen. */
    private static List<View> cards(List<HomeSection> sections) {
        // setup() takes the activity through create, start and resume, so content set on it below
        // is attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        ScrollView screen = new ScrollView(activity);
        screen.addView(column);
        activity.setContentView(screen);
        // This RecyclerView is never attached or given the adapter; it is only the parent handed
        // to createViewHolder when each card is inflated.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiTypeAdapter adapter = ViewTypeHelper.createAdapter(activity);
        // The data must be set before getItemViewType is asked for each position.
        adapter.updateData(sections);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            // Each holder is created and bound directly rather than by the RecyclerView, so every
            // section gets a card without any scrolling.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            cards.add(holder.itemView);
            // Cards go into the scrolling column, so they can grow to their full height instead of
            // being cut to the screen.
            column.addView(holder.itemView);
        }
        // Runs the main looper's pending work, including the layout pass, so sizes read after this
        // are measured values.
        shadowOf(Looper.getMainLooper()).idle();
        return cards;
    }

    /**
     * Depth-first search that checks the view itself before its children and appends matches in
     * tree order.
     */
    private static void collect(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    private static List<String> shown(View view, List<String> out) {
        // isShown also checks the view's ancestors, so a TextView inside a hidden group is skipped
        // even though groups are entered regardless of their own visibility.
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
