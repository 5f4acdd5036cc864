package com.xiaomi.shop2.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.plugin.PluginProductDetailActivity1;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.widget.LoadingView;

import java.time.Duration;

import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.xiaomi.shop2.widget.tablayout.MainBottomTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plugin "100"'s root fragment and its Category page in a plugin activity. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTabsTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** A built-in page of plugin "100" as startNewPluginActivity names it (the class in the data URI). */
    private static PluginProductDetailActivity1 show(Class<? extends Fragment> page) {
        return showing(page).get();
    }

    private static org.robolectric.android.controller.ActivityController<PluginProductDetailActivity1> showing(Class<? extends Fragment> page) {
        PluginInfo info = new PluginInfo();
        info.id = "100";
        info.path = "";
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        PluginProductDetailActivity1.class.getName())
                .setData(Uri.parse("ShopPlugin://" + page.getName() + "?pluginId=100"))
                .putExtra("pluginInfo", info);
        org.robolectric.android.controller.ActivityController<PluginProductDetailActivity1> screen =
                Robolectric.buildActivity(PluginProductDetailActivity1.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void pluginHundredShowsMainFragmentAndItsCategoryPage() throws Exception {
        LocalServer.start();
        assertTrue(show(MainFragment.class).getFragment() instanceof MainFragment);
        // its Category tab's page, shown the same way: the layout's loading view is the tab's type
        Fragment category = show(CategoryFragment.class).getFragment();
        assertTrue(category instanceof CategoryFragment);
        assertTrue(category.getView().findViewById(com.xiaomi.shop.R.id.loading) instanceof LoadingView);
    }

    @Test
    public void mainFragmentTabBarShowsItsTabsAndSwitchesPages() throws Exception {
        LocalServer.start();
        // plugin "100" by id alone, as the host opens it: its info comes from the app's plugin list
        for (int i = 0; i < 200 && !com.xiaomi.shop2.plugin.PluginInfoManager.getInstance().pluginHasInited(); i++) {
            Thread.sleep(50);
        }
        Intent intent = new Intent("com.xiaomi.shop2.pluginRoot").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("pluginId", "100");
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
                .getComponentInfo().getComponentName());
        com.xiaomi.shop2.plugin.PluginRootActivity root =
                Robolectric.buildActivity(com.xiaomi.shop2.plugin.PluginRootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) root.getFragment();
        MainBottomTabLayout bar = main.getView().findViewById(com.xiaomi.shop.R.id.main_bottom_tab);
        // the bar is built on a background queue 50 ms on (the host's clock), then on the UI thread
        for (int i = 0; i < 100 && bar.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        org.junit.Assert.assertEquals(4, bar.getChildCount());
        TextView second = bar.getChildAt(1).findViewById(com.xiaomi.shop.R.id.main_bottom_tab_text);
        org.junit.Assert.assertEquals(main.getString(com.xiaomi.shop.R.string.main_title_category), second.getText().toString());
        ViewPager pager = main.getView().findViewById(com.xiaomi.shop.R.id.tab_pager);
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertEquals(1, pager.getCurrentItem());
        org.junit.Assert.assertTrue(bar.getChildAt(1).isSelected());
    }

    @Test
    public void aPluginPageOpensAnotherInItsPlaceAndBackReturnsToIt() throws Exception {
        LocalServer.start();
        PluginProductDetailActivity1 activity = show(CategoryFragment.class);
        Fragment category = activity.getFragment();
        ((CategoryFragment) category).startFragment(HDFragment.class, new android.os.Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(android.R.id.primary) instanceof HDFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertSame(category, fm.findFragmentById(android.R.id.primary));
    }

    /** The page's list once the server's answer has filled it. */
    private static android.widget.ListView listOf(PluginProductDetailActivity1 activity) throws InterruptedException {
        android.widget.ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void categoryPageShowsEachCategoryWithItsProducts() throws Exception {
        LocalServer.start();
        android.widget.ListView list = listOf(show(CategoryFragment.class));
        // categories.tsv's four categories, each a title and a grid of its products
        org.junit.Assert.assertEquals(8, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(com.xiaomi.shop.R.id.listitem_category_titleview_title_text);
        org.junit.Assert.assertEquals("手机", title.getText().toString());
        android.widget.GridView grid = list.getChildAt(1).findViewById(com.xiaomi.shop.R.id.listitem_category_gridview);
        org.junit.Assert.assertEquals(3, grid.getAdapter().getCount());
        // the grid in the list lays out every product, not its first row alone
        org.junit.Assert.assertEquals(3, grid.getChildCount());
    }

    @Test
    public void homePageShowsItsGalleryAndEachProductsPicture() throws Exception {
        LocalServer.start();
        android.widget.ListView list = show(HomeFragment.class).findViewById(android.R.id.list);
        for (int i = 0; i < 500 && list.getChildCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // as the screen lays it out, the header's gallery pager at the gallery's height, and each product row's pictures with room
        assertTrue(list.findViewById(com.xiaomi.shop.R.id.home_gallery_viewpager).getHeight() > 0);
        int tiles = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View picture = list.getChildAt(i).findViewById(com.xiaomi.shop.R.id.listitem_home_product3view_image);
            if (picture != null) {
                tiles++;
                assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
            }
        }
        assertTrue(tiles > 0);
        // the banner's dots: one a real page, not one each of its looping pager's pages
        android.view.View indicator = list.findViewById(com.xiaomi.shop.R.id.home_gallery_indicator);
        java.util.TreeSet<Float> dots = new java.util.TreeSet<>();
        float[] ring = new float[1];
        indicator.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, android.graphics.Paint paint) {
                dots.add(cx);
                if (paint.getStyle() == android.graphics.Paint.Style.STROKE) {
                    ring[0] = radius + paint.getStrokeWidth() / 2;
                }
            }
        });
        ViewPager gallery = list.findViewById(com.xiaomi.shop.R.id.home_gallery_viewpager);
        org.junit.Assert.assertEquals(((com.xiaomi.shop2.adapter.BasePageIndicatorAdapter<?>) gallery.getAdapter()).getReallyCount(), dots.size());
        // each ring whole with its stroke: within the indicator's height, apart from the next, the last within its right edge
        assertTrue(ring[0] > 0 && 2 * ring[0] <= indicator.getHeight());
        assertTrue(dots.higher(dots.first()) - dots.first() > 2 * ring[0]);
        assertTrue(dots.last() + ring[0] <= indicator.getWidth());
    }

    @Test
    public void homeGalleryTurnsAgainAfterTheUserLeavesAndComesBack() throws Exception {
        LocalServer.start();
        org.robolectric.android.controller.ActivityController<PluginProductDetailActivity1> screen = showing(HomeFragment.class);
        ViewPager gallery = homeListOf(screen.get()).findViewById(com.xiaomi.shop.R.id.home_gallery_viewpager);
        // another screen opens over the home and closes again
        screen.pause().stop().restart().resume();
        int page = gallery.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        org.junit.Assert.assertNotEquals(page, gallery.getCurrentItem());
    }

    @Test
    public void aHomePageWithoutSectionsShowsAnEmptyList() {
        // a first page that holds no sections, set on the list as HomeFragment.updateBaseListView sets it
        android.widget.ListView list = new android.widget.ListView(RuntimeEnvironment.getApplication());
        com.xiaomi.shop2.widget.home.HomeThemeListAdapter adapter =
                new com.xiaomi.shop2.widget.home.HomeThemeListAdapter(RuntimeEnvironment.getApplication());
        adapter.updateAdapter(new java.util.ArrayList<com.xiaomi.shop2.entity.HomeSection>());
        list.setAdapter(adapter);
        org.junit.Assert.assertEquals(0, list.getCount());
    }

    /** The home list's category titles, in the order its rows hold them. */
    private static java.util.List<String> homeTitles(android.widget.ListView list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof com.xiaomi.shop2.entity.HomeSection && "title_more".equals(((com.xiaomi.shop2.entity.HomeSection) row).mViewType)) {
                titles.add(((com.xiaomi.shop2.entity.HomeSection) row).mBody.mTitleName);
            }
        }
        return titles;
    }

    /** The home page's list once its first page has come. */
    private static android.widget.ListView homeListOf(PluginProductDetailActivity1 activity) throws InterruptedException {
        android.widget.ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    /** Scrolls the list to its last row, as a finger does, and waits for the page this may ask for; false if none came. */
    private static boolean scrollToItsEnd(android.widget.ListView list) throws InterruptedException {
        int rows = list.getAdapter().getCount();
        list.setSelection(rows - 1);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list.getAdapter().getCount() != rows;
    }

    @Test
    public void homeListHoldsEachSectionOnceAndShowsTheNextPagesRows() throws Exception {
        LocalServer.start();
        android.widget.ListView list = homeListOf(show(HomeFragment.class));
        scrollToItsEnd(list); // the next page, unless it came with the first
        // each category's title (and products) once: the first page not twice, the next page's below it
        org.junit.Assert.assertEquals(java.util.Arrays.asList("手机", "电视", "家电", "穿戴"), homeTitles(list));
        // the next page's last row laid out in its row's view, its pictures with room
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View picture = list.getChildAt(list.getChildCount() - 1).findViewById(com.xiaomi.shop.R.id.listitem_home_product3view_image);
        assertTrue(picture != null && picture.getHeight() > 0);
    }

    @Test
    public void homePagingEndsAfterTheLastCategory() throws Exception {
        LocalServer.start();
        android.widget.ListView list = homeListOf(show(HomeFragment.class));
        for (int i = 0; i < 5 && scrollToItsEnd(list); i++) {
        }
        // scrolled to its end once more, the list stays as it is: the header, and a title and a row a category
        org.junit.Assert.assertFalse(scrollToItsEnd(list));
        org.junit.Assert.assertEquals(1 + 2 * 4, list.getAdapter().getCount());
    }

    @Test
    public void recommendPageShowsAProductARowAndATapOpensItsGoodsDetail() throws Exception {
        LocalServer.start();
        PluginProductDetailActivity1 activity = show(HomeRecommendFragment.class);
        android.widget.ListView list = listOf(activity);
        // (which products depends on the guest's cart, which other tests share)
        android.view.View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView title = row.findViewById(com.xiaomi.shop.R.id.listitem_home_recommend_title);
        assertTrue(title.getText().length() > 0);
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(detail.getAction().startsWith("com.xiaomi.shop2.pluginProductDetail"));
        org.junit.Assert.assertEquals("101", detail.getStringExtra("pluginId"));
        assertTrue(detail.getStringExtra("commodityId").matches("\\d+"));
    }

    @Test
    public void homeListShowsAProductPairWhoseTagCameWithoutAColor() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.xiaomi.shop2.widget.home.HomeThemeListAdapter adapter = new com.xiaomi.shop2.widget.home.HomeThemeListAdapter(activity);
        adapter.updateAdapter(new java.util.ArrayList<>(java.util.Collections.singletonList(com.alibaba.fastjson.JSON.parseObject(
                "{\"view_type\":\"list_two\",\"body\":{\"items\":[{\"product_name\":\"手机\",\"tags\":[{\"name\":\"新品\"}]}]}}",
                com.xiaomi.shop2.entity.HomeSection.class))));
        android.view.ViewGroup tags = adapter.getView(0, null, new android.widget.ListView(activity))
                .findViewById(com.xiaomi.shop.R.id.listitem_home_product2view_new_taglayout);
        org.junit.Assert.assertEquals("新品", ((TextView) tags.getChildAt(0)).getText().toString());
    }
}
