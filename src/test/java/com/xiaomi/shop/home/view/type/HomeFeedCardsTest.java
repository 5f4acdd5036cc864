/*
 * Builds the home tab page fragment in a bare FragmentActivity, using a data helper that ignores
 * the server's answer and returns one section per requested card type. Each section holds the same
 * product item, or no item at all. cards polls the main looper until the adapter holds one section
 * per type, then creates and binds a view holder for each position directly. The tests read the
 * visible texts of the bound cards. Other cases switch on the feedback view, the embedded layout
 * or a wifi connection for the community video cards.
 */
package com.xiaomi.shop.home.view.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageParams;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.model.HomeSection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every card of the home feed's tab page, bound by the page's own adapter from sections of the
 * shape each binder reads: each card shows its product's name or title. (The live card is left
 * out: its binder sets a GIF resource, which needs the GIF library's native part, which this
 * host lacks.)
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedCardsTest {

    /**
     * One item carries the fields the various card types read, such as names, prices, labels,
     * image and video addresses. product_name and title both hold 小米手环, so a card reading either
     * one shows it.
     */
    private static final String ITEM = "{\"product_name\":\"小米手环\",\"title\":\"小米手环\",\"product_price\":\"249\","
            + "\"market_price\":\"299\",\"pro_short_title\":\"长续航\",\"label_title\":\"新品\",\"subtitle\":\"99赞\","
            + "\"more_name\":\"米粉\",\"img_url\":\"http://img.shop.example/p/1.png\","
            + "\"img_url_new\":\"http://img.shop.example/p/1.png\",\"video_url\":\"http://img.shop.example/v/1.mp4\","
            + "\"activity_lables\":[{\"desc\":\"满减\"}]}";

    /** The host's part: whatever the server recommends, the page gets one section of each card type. */
    static class CardsHelper extends HomeTabPageFragmentTest.RecommendHelper {
        /**
         * The card types, in the order sections are returned. cards polls until the adapter holds
         * this many.
         */
        final String[] mTypes;
        /**
         * JSON text spliced into the items array. The empty string gives every section an empty
         * items list.
         */
        String mItems = ITEM;
        /**
         * Copied into the page parameters by cards to turn the feedback view on.
         */
        boolean mFeedback;

        CardsHelper(String... types) {
            mTypes = types;
        }

        @Override
        public ArrayList<HomeSection> convertData(String data) {
            ArrayList<HomeSection> sections = new ArrayList<>();
            for (String type : mTypes) {
                sections.add(JSON.parseObject("{\"view_type\":\"" + type + "\",\"body\":{\"items\":[" + mItems + "]}}",
                        HomeSection.class));
            }
            return sections;
        }
    }

    @After
    public void tearDown() throws Exception {
        // DeviceUtil is reached through getInstance, so the embedded flag set by one test is
        // cleared here before another test builds its cards.
        DeviceUtil.getInstance().setActivityEmbeded(false);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static List<View> cards(CardsHelper helper) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The server is started before the fragment is added, because the page requests its first
        // page when it is shown.
        LocalServer.start();
        HomeTabPageParams params = new HomeTabPageParams(helper);
        params.setRequestParam("{\"title\":\"推荐\"}");
        params.setTabPos(0);
        params.setSetFeedBackView(helper.mFeedback);
        HomeTabPageFragment fragment = new HomeTabPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(HomeTabPageFragment.DATA_PARAM, params);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        MultiRecyclerAdapter<?> adapter = (MultiRecyclerAdapter<?>) list.getAdapter();
        // Polls up to 200 times, idling the main looper and sleeping 25 ms each time. That gives
        // the load about five seconds to finish before the size check fails.
        for (int i = 0; i < 200 && adapter.getData().size() < helper.mTypes.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(helper.mTypes.length, adapter.getData().size());
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> binder = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < helper.mTypes.length; i++) {
            // Holders are created and bound directly rather than through layout, so every card is
            // bound even if it would fall off screen.
            RecyclerView.ViewHolder holder = binder.createViewHolder(list, binder.getItemViewType(i));
            binder.bindViewHolder(holder, i);
            cards.add(holder.itemView);
        }
        return cards;
    }

    private static List<String> texts(View view, List<String> out) {
        // Unlike the tab page test's helper, this one also skips hidden ViewGroups and trims each
        // text, so a label padded with spaces still matches.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void everyFeedCardBindsAndShowsItsTitle() throws Exception {
        String[] types = {"homev4_product_card", "homev5_product_card", "homev5_product_mi_circle", "homev5_product_video", "homev4_short_video_card",
                "homev5_short_video_card", "homev4_new_common_card", "homev5_new_common_card"};
        List<View> cards = cards(new CardsHelper(types));
        for (int i = 0; i < types.length; i++) {
            List<String> shown = texts(cards.get(i), new ArrayList<>());
            // The failure message names the card type and the texts it showed, so a failure points
            // at the binder that missed the title.
            assertTrue(types[i] + " " + shown, shown.contains("小米手环"));
        }
    }

    @Test
    public void recommendedCardsWithoutItemsBindAndALongPressOffersFeedback() throws Exception {
        CardsHelper helper = new CardsHelper("homev5_product_mi_circle", "homev4_product_card");
        // With empty items, each binder must cope with a section that holds no product.
        helper.mItems = "";
        helper.mFeedback = true;
        // The second card, homev4_product_card, is long pressed on its first child. The feedback
        // choice 不感兴趣 must then be among its visible texts.
        View card = cards(helper).get(1);
        ((ViewGroup) card).getChildAt(0).performLongClick();
        List<String> shown = texts(card, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("不感兴趣"));
    }

    @Test
    public void v5ProductCardsWithoutItemsBindWithFeedbackOn() throws Exception {
        CardsHelper helper = new CardsHelper("homev5_product_card", "homev5_product_video");
        helper.mItems = "";
        helper.mFeedback = true;
        // Passes when both v5 cards bind with no items and feedback on, without throwing.
        assertEquals(2, cards(helper).size());
    }

    @Test
    public void embeddedPageShowsTheOneLineCardWithItsLabel() throws Exception {
        // The embedded flag is set before the page is built. tearDown clears it again.
        DeviceUtil.getInstance().setActivityEmbeded(true);
        View card = cards(new CardsHelper("homev5_product_card")).get(0);
        List<String> shown = texts(card, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("小米手环"));
        // The desc 满减 from the item's activity_lables must be visible in the one-line layout.
        assertTrue(shown.toString(), shown.contains("满减"));
    }

    @Test
    public void twoCommunityVideoCardsBoundTogetherOnWifiEachLoadTheirOwnVideo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network is made the active one before the cards are bound.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The second section's clip URL is overwritten after parsing, so the two cards differ only
        // in their video. Each player must keep its own path rather than the one bound last.
        CardsHelper helper = new CardsHelper("homev5_product_mi_circle", "homev5_product_mi_circle") {
            @Override
            public ArrayList<HomeSection> convertData(String data) {
                ArrayList<HomeSection> sections = super.convertData(data);
                sections.get(1).mBody.mItems.get(0).mMihomeInfo.setClipUrl("http://img.shop.example/v/2.mp4");
                return sections;
            }
        };
        // The item carries only a title and mihome_info with a clip URL.
        helper.mItems = "{\"title\":\"小米手环\",\"mihome_info\":{\"clip_url\":\"http://img.shop.example/v/1.mp4\"}}";
        List<View> cards = cards(helper);
        // One more idle lets anything the binders posted run before the players' paths are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://img.shop.example/v/1.mp4",
                ((MiVideoPlayerView) cards.get(0).findViewById(R.id.liveCardPlayer)).getVideoPath());
        assertEquals("http://img.shop.example/v/2.mp4",
                ((MiVideoPlayerView) cards.get(1).findViewById(R.id.liveCardPlayer)).getVideoPath());
    }
}
