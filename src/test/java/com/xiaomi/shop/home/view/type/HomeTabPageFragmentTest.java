/*
 * Tests the home tab page fragment against LocalServer. RecommendHelper turns the recommend answer
 * into one section per returned section, wrapping that section's body as its single item under a
 * chosen view type. show adds the fragment and polls until the adapter holds more than one item.
 * It then measures and lays out the list at 1080 by 20000 so card views exist as children. The
 * tests check the first page's product name, the dropping of unregistered types, that a rebuilt
 * view does not change the loaded count, and that the bottom flow's pager turns to a page for a
 * new tab.
 */
package com.xiaomi.shop.home.view.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.home.view.type.api.HomeBottomFlowView;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.FlowListBean;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageDataHelper;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageParams;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.view.type.adapter2.widget.NestedRecyclerView;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A tab page of the home feed as its host hands it one: the host's data helper names the feed's
 * address (the server's recommendations), its page parameters and how its answer becomes
 * sections; the page loads the first page when shown and binds a product card for each.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabPageFragmentTest {

    /** The host's part: one product card section for each recommended product. */
    public static class RecommendHelper implements HomeTabPageDataHelper {
        /**
         * The formal app API domain joined with home/recommend. The field is package-visible, so a
         * subclass or test can point it elsewhere.
         */
        String mUrl = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "home/recommend";
        /**
         * Every section gets this view type. One test sets it to an unregistered type to see the
         * sections dropped.
         */
        String mViewType = "homev4_product_card";

        @Override
        public String getNetUrl() {
            return mUrl;
        }

        @Override
        public HashMap<String, String> getNetParamMap(HomeSectionItem sectionItem, int page, int loadNum) {
            // Only the page number is sent; the item and load count are unused. For page 1 the map
            // is {page=1}.
            HashMap<String, String> map = new HashMap<>();
            map.put("page", String.valueOf(page));
            return map;
        }

        @Override
        public HashMap<String, String> getNetParamMap(HomeSectionItem sectionItem, int page, int loadNum, int tabPos) {
            // The tab position is unused; this delegates to the three-argument form.
            return getNetParamMap(sectionItem, page, loadNum);
        }

        @Override
        public HashMap<String, String> getNetParamMap(HomeSectionItem sectionItem, ArrayList<HomeSection> data) {
            return null;
        }

        @Override
        public FlowListBean convertData2FlowListBean(String data) {
            return null;
        }

        @Override
        public ArrayList<HomeSection> convertData(String data) {
            // A null parse or an answer without a data object gives null rather than an empty
            // list.
            JSONObject answer = JSON.parseObject(data);
            if (answer == null || answer.getJSONObject("data") == null) {
                return null;
            }
            ArrayList<HomeSection> sections = new ArrayList<>();
            for (Object s : answer.getJSONObject("data").getJSONArray("sections")) {
                // Only the body of each section is kept; any other keys of the server's section
                // are discarded.
                Object item = ((JSONObject) s).getJSONObject("body");
                JSONObject section = new JSONObject();
                section.put("view_type", mViewType);
                // For example, {"body":{"product_name":"A"}} becomes
                // {"view_type":"homev4_product_card","body":{"items":[{"product_name":"A"}]}}.
                section.put("body", new JSONObject().fluentPut("items", new JSONArray().fluentAdd(item)));
                // The round trip through JSON text lets fastjson map the keys onto HomeSection's
                // fields.
                sections.add(JSON.parseObject(section.toJSONString(), HomeSection.class));
            }
            return sections;
        }

        @Override
        public void reset() {
        }
    }

    /** A screen that holds the bottom flow and its pages. */
    public static class FlowHost extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout gives the bottom flow view a parent inside a fragment. That
            // fragment is then passed to initWidthAdData as the host.
            return new FrameLayout(inflater.getContext());
        }
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static RecyclerView show(FragmentActivity activity, RecommendHelper helper) throws Exception {
        // The params carry the helper, a request param naming the tab title and tab position 0.
        // They reach the fragment as a serialized argument under DATA_PARAM.
        HomeTabPageParams params = new HomeTabPageParams(helper);
        params.setRequestParam("{\"title\":\"推荐\"}");
        params.setTabPos(0);
        HomeTabPageFragment fragment = new HomeTabPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(HomeTabPageFragment.DATA_PARAM, params);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Polls up to 200 times, with about five seconds of sleep in all, until the adapter has
        // more than one item. With an unregistered view type the count stays low, and the loop
        // waits its full length.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() <= 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Exact specs of 1080 by 20000 px give the list room to lay out many cards at once, so
        // texts can read them from its children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static List<String> texts(View view, List<String> out) {
        // Hidden ViewGroups are still walked here; only hidden TextViews are skipped.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void firstPageLoadsFromTheServerAndBindsItsCards() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocalServer.start();
        RecyclerView list = show(activity, new RecommendHelper());
        assertTrue(list.getAdapter().getItemCount() > 1);
        assertTrue(list.getChildCount() > 0);
        List<String> shown = texts(list, new ArrayList<>());
        // The first item's product name, as parsed from the server's answer, must be among the
        // shown texts.
        HomeSection first = ((com.xiaomi.view.type.adapter2.MultiRecyclerAdapter<HomeSection>) list.getAdapter()).getData().get(0);
        assertTrue(shown.contains(first.mBody.mItems.get(0).mProductName));

        // sections of a type no binder is registered for are dropped
        RecommendHelper unknown = new RecommendHelper();
        unknown.mViewType = "no_such_card";
        // This adds a second fragment to the same activity. show returns the new fragment's list,
        // whose data must be empty.
        list = show(activity, unknown);
        assertEquals(0, ((com.xiaomi.view.type.adapter2.MultiRecyclerAdapter<?>) list.getAdapter()).getData().size());
    }

    @Test
    public void aTabWhoseViewIsRebuiltShowsItsCardsOnce() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocalServer.start();
        List<?> data = ((com.xiaomi.view.type.adapter2.MultiRecyclerAdapter<?>) show(activity, new RecommendHelper()).getAdapter()).getData();
        // The count after the first load is compared with data again after detaching and attaching
        // the page, which destroys and recreates the page's view.
        int loaded = data.size();
        androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // A fixed 40 rounds of idling and 25 ms sleeps give any second load time to arrive before
        // the comparison.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(loaded, data.size());
    }

    @Test
    public void bottomFlowGivenNewTabsShowsAPageOfTheNewTab() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocalServer.start();
        FlowHost host = new FlowHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        HomeBottomFlowView flow = new HomeBottomFlowView(activity);
        ((ViewGroup) host.getView()).addView(flow);
        // HomeTabBar is an interface, so a dynamic proxy implements it. getInnerTabView returns a
        // new view, methods returning int give 0, and every other method returns null.
        HomeBottomFlowView.HomeTabBar bar = (HomeBottomFlowView.HomeTabBar) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HomeBottomFlowView.HomeTabBar.class}, (proxy, method, args) ->
                        method.getName().equals("getInnerTabView") ? new View(activity) : method.getReturnType() == int.class ? 0 : null);
        flow.initWidthAdData(new NestedRecyclerView(activity), host, bar,
                new HomeBottomFlowView.HomeBottomFlowParam(position -> new HomeTabPageParams(new RecommendHelper()), bar), 1000);
        // Tabs are given one at a time, first 推荐 then 新品. Each update waits, for up to about five
        // seconds, until the pager's adapter object is replaced, then idles once more so the new
        // page can be created.
        for (String title : new String[]{"推荐", "新品"}) {
            HomeSectionItem tab = new HomeSectionItem();
            tab.mTitle = title;
            Object pages = flow.getViewPager().getAdapter();
            flow.updateData(new ArrayList<>(Collections.singletonList(tab)), true);
            for (int i = 0; i < 200 && flow.getViewPager().getAdapter() == pages; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The current flow fragment's params must name 新品, the tab given last.
        HomeTabPageParams shown = (HomeTabPageParams) flow.getCurFlowFragment().getArguments()
                .getSerializable(HomeTabPageFragment.DATA_PARAM);
        assertTrue(shown.getInputParam(), shown.getInputParam().contains("新品"));
    }
}
