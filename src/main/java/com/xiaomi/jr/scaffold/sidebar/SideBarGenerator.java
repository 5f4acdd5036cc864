/*
 * Builds a vertical sidebar view from the resource-id table ApplicationSpec.SIDE_BAR_DATA. Each
 * row of the table becomes one rounded card of text items, followed by a spacer. Each row is read
 * as consecutive triples of icon drawable id, title string id and link string id. Tapping an item
 * first asks for confirmation through DialogHelper, and only the positive button then opens the
 * item's link through DeeplinkUtils.
 */
package com.xiaomi.jr.scaffold.sidebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.scaffold.ApplicationSpec;
import com.xiaomi.jr.scaffold.R;
import com.xiaomi.jr.scaffold.utils.DialogHelper;

/**
 * 侧边栏生成器
 */
public class SideBarGenerator {

    /**
     * Returns null when no sidebar data is configured, so callers must handle null. Otherwise it
     * returns a wrap-content vertical LinearLayout that holds one card and one spacer per table
     * row.
     */
    public static View createSidebarListView(final Context context) {
        if (ApplicationSpec.SIDE_BAR_DATA == null) return null;

        // All sizes are read once, before the loop, and every item built below reuses them.
        final int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.sidebar_item_width);
        final int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.sidebar_item_height);

        final int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.sidebar_item_padding_left);
        final int paddingIcon = context.getResources().getDimensionPixelSize(R.dimen.sidebar_item_padding_icon);
        final int groupSpacing = context.getResources().getDimensionPixelSize(R.dimen.sidebar_item_group_spacing);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        for (int y = 0; y < ApplicationSpec.SIDE_BAR_DATA.length; y++) {
            // cardview
            CardView cardView = new CardView(context);
            cardView.setRadius(45.0f);
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.sidebar_item_bg_normal));
            cardView.setCardElevation(0f);
            cardView.setMaxCardElevation(0f);
            cardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // linearview
            LinearLayout linearViewItem = new LinearLayout(context);
            linearViewItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearViewItem.setOrientation(LinearLayout.VERTICAL);
            // The bound length - 2 keeps x + 2 inside the row. For example, a row of 7 ids gives x
            // = 0 and x = 3, which makes two items, and the seventh id is ignored. A row of 2 ids
            // gives no items at all.
            for (int x = 0; x < ApplicationSpec.SIDE_BAR_DATA[y].length - 2; x += 3) {
                final TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setWidth(itemWidth);
                textView.setHeight(itemHeight);
                textView.setTextColor(context.getResources().getColor(R.color.sidebar_text_color));
                textView.setBackgroundResource(R.drawable.sidebar_item_bg);
                textView.setPadding(paddingLeft, 0, 0, 0);
                textView.setCompoundDrawablePadding(paddingIcon);
                // Only the left drawable is set, at its intrinsic size; a 0 for the other sides
                // means no drawable there.
                textView.setCompoundDrawablesWithIntrinsicBounds(ApplicationSpec.SIDE_BAR_DATA[y][x], 0, 0, 0);
                // string resource id of text
                final String title = context.getString(ApplicationSpec.SIDE_BAR_DATA[y][x + 1]);
                textView.setText(title);
                // string resource id of link
                String ref = context.getString(ApplicationSpec.SIDE_BAR_DATA[y][x + 2]);
                // The link string is passed unchanged to openDeeplink when the user confirms.
                final String refWithoutSuffix = ref;
                // The dialog is not cancelable and its message is the nav message followed by the
                // title. This overload dismisses on any button click. The negative listener is
                // null, so Cancel only closes the dialog.
                textView.setOnClickListener(v -> {
                    DialogHelper.showDialog(context, context.getString(R.string.sidebar_nav_title),
                            context.getString(R.string.sidebar_nav_msg) + title, false,
                            context.getString(android.R.string.ok),
                            context.getString(android.R.string.cancel), (dialog, which)
                                    -> DeeplinkUtils.openDeeplink(context, null, refWithoutSuffix), null, "sidebar_nav_alert");
                });
                linearViewItem.addView(textView);
            }
            cardView.addView(linearViewItem);
            linearLayout.addView(cardView);
            // A spacer of groupSpacing height is added after every card, including the last, so
            // the list also ends with a gap.
            linearLayout.addView(new View(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupSpacing));
        }
        return linearLayout;
    }
}
