package com.xiaomi.view.type2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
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
 * The second card set's product cards with a price row, made and bound by the adapter its helper
 * gives and shown on a screen: each shows its products' names and prices.
 */
@RunWith(RobolectricTestRunner.class)
public class Type2PriceCardsTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static List<String> shown(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void priceCardsShowTheirProductsAndPrices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        ScrollView screen = new ScrollView(activity);
        screen.addView(column);
        activity.setContentView(screen);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiTypeAdapter adapter = ViewTypeHelper.createAdapter(activity);
        String item = "{\"img_url\":\"http://img.shop.example/p/1.png\",\"product_name\":\"手环8\",\"product_price\":\"249\"}";
        String items = "\"items\":[" + item + "," + item + "," + item + "]";
        String[] types = {"list_one_type14", "list_one_type2", "list_one_type3", "list_three_type3",
                "list_three_type4", "list_two_type14"};
        List<HomeSection> sections = new ArrayList<>();
        for (String type : types) {
            sections.add(JSON.parseObject("{\"view_type\":\"" + type + "\",\"body\":{" + items + "}}", HomeSection.class));
        }
        adapter.updateData(sections);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            cards.add(holder.itemView);
            column.addView(holder.itemView);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < types.length; i++) {
            List<String> texts = shown(cards.get(i), new ArrayList<>());
            assertTrue(types[i] + " " + texts, texts.contains("手环8"));
            boolean price = false;
            for (String text : texts) {
                price |= text.contains("249");
            }
            assertTrue(types[i] + " " + texts, price);
        }
    }
}
