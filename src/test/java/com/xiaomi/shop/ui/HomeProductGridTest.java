package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MainActivity;
import com.xiaomi.shop.adapter.view.HomeProductView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The legacy home tab's product grid: each tile shows its name and, under it, its price, and a higher market price struck through. */
@RunWith(RobolectricTestRunner.class)
public class HomeProductGridTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void eachTileShowsItsPriceUnderItsName() throws Exception {
        LocalServer.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> tiles = new ArrayList<>();
        AppStart.await(() -> !tiles(home.getWindow().getDecorView(), tiles).isEmpty() && tiles.get(0).getHeight() > 0);
        for (View tile : tiles) {
            Rect name = within(tile, R.id.listitem_home_productview_name);
            Rect price = within(tile, R.id.listitem_home_productview_price);
            assertTrue(name.height() > 0 && price.height() > 0);
            assertTrue(price.top >= name.bottom && price.bottom <= tile.getHeight());
        }
    }

    @Test
    public void aTileShowsTheServedMarketPriceStruckThrough() throws Exception {
        LocalServer.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> tiles = new ArrayList<>();
        AppStart.await(() -> !tiles(home.getWindow().getDecorView(), tiles).isEmpty() && tiles.get(0).getHeight() > 0);
        // products.tsv: 小米手机 12 at 2999, its market price 3299
        TextView market = null;
        for (View tile : tiles) {
            TextView name = tile.findViewById(R.id.listitem_home_productview_name);
            market = "小米手机 12".equals(name.getText().toString()) ? tile.findViewById(R.id.listitem_home_productview_market_price) : market;
        }
        assertEquals("3299", market.getText().toString());
        assertTrue(market.isShown() && market.getHeight() > 0 && (market.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /** Where the view of that id lies in the tile. */
    private static Rect within(View tile, int id) {
        View v = tile.findViewById(id);
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        ((ViewGroup) tile).offsetDescendantRectToMyCoords(v, r);
        return r;
    }

    private static List<View> tiles(View v, List<View> into) {
        if (v instanceof HomeProductView) {
            if (!into.contains(v)) {
                into.add(v);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tiles(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }
}
