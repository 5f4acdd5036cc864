package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MainActivity;
import com.xiaomi.shop.activity.ProductDetailsActivity;
import com.xiaomi.shop.adapter.view.HomeProductView;
import com.xiaomi.shop.adapter.view.HomeProductsItemView;
import com.xiaomi.shop.adapter.view.HomeStarItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The legacy home tab: the banner fills its header, the star band shows its pictures, each product section's title
 * stands over its tiles, and the tiles each show one size of picture, their name and, under it, their price, and a
 * higher market price struck through.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeProductGridTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void eachTileShowsOneSizeOfPictureAndItsPriceUnderItsNameAndEachSectionItsTitleOverItsTiles() throws Exception {
        List<View> tiles = new ArrayList<>();
        MainActivity home = openHomeUntilItShows(HomeProductView.class, tiles);
        // the tile's view gives its picture one square (312/1080 of the screen's width), whatever lines lie under it
        int side = within(tiles.get(0), R.id.listitem_home_productview_image).width();
        for (View tile : tiles) {
            Rect picture = within(tile, R.id.listitem_home_productview_image);
            assertTrue(picture.toString(), picture.width() == side && picture.height() == side);
            Rect name = within(tile, R.id.listitem_home_productview_name);
            Rect price = within(tile, R.id.listitem_home_productview_price);
            assertTrue(name.height() > 0 && price.height() > 0);
            assertTrue(price.top >= name.bottom && price.bottom <= tile.getHeight());
        }
        // each section (手机, 电视, ...) shows its title over its tiles, not under them
        for (View section : views(home.getWindow().getDecorView(), HomeProductsItemView.class, new ArrayList<View>())) {
            Rect title = within(section, R.id.listitem_home_productitem_title);
            assertTrue(title.toString(), title.height() > 0 && within(section, R.id.listitem_home_productitem_gridlayout).top >= title.bottom);
        }
    }

    @Test
    public void aTileShowsTheServedMarketPriceStruckThrough() throws Exception {
        List<View> tiles = new ArrayList<>();
        MainActivity home = openHomeUntilItShows(HomeProductView.class, tiles);
        // products.tsv: 小米手机 12 at 2999, its market price 3299
        TextView market = null;
        for (View tile : tiles) {
            TextView name = tile.findViewById(R.id.listitem_home_productview_name);
            market = "小米手机 12".equals(name.getText().toString()) ? tile.findViewById(R.id.listitem_home_productview_market_price) : market;
        }
        assertEquals("3299", market.getText().toString());
        assertTrue(market.isShown() && market.getHeight() > 0 && (market.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void theBannerFillsItsHeaderAndTheStarBandShowsFourPicturesEachATapToItsProduct() throws Exception {
        List<HomeStarItemView> band = new ArrayList<>();
        MainActivity home = openHomeUntilItShows(HomeStarItemView.class, band);
        View banner = home.findViewById(R.id.home_gallery_viewpager);
        assertEquals(((View) banner.getParent()).getHeight(), banner.getHeight());
        ViewGroup cells = band.get(0);
        assertEquals(4, cells.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(cells.getChildAt(i).getWidth() > 0 && cells.getChildAt(i).getHeight() > 0);
        }
        // the band's last cell holds products.tsv's fourth product, 小米电视 EA55
        cells.getChildAt(3).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2001", opened.getStringExtra("com.xiaomi.shop.extra_product_id"));
    }

    /** Where the view of that id lies in the tile. */
    /** Opens the legacy home from the start and waits until a view of that type shows with a height, collected into found. */
    private static <T extends View> MainActivity openHomeUntilItShows(Class<? extends T> type, List<T> found) throws Exception {
        LocalServer.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.await(() -> !views(home.getWindow().getDecorView(), type, found).isEmpty() && found.get(0).getHeight() > 0);
        return home;
    }

    private static Rect within(View tile, int id) {
        View v = tile.findViewById(id);
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        ((ViewGroup) tile).offsetDescendantRectToMyCoords(v, r);
        return r;
    }

    private static <T> List<T> views(View v, Class<? extends T> type, List<T> into) {
        if (type.isInstance(v)) {
            if (!into.contains(v)) {
                into.add(type.cast(v));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
        return into;
    }
}
