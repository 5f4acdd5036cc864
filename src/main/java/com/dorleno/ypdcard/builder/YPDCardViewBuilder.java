/*
 * Each call builds a new card view: a vertical column holds the picture, name, summary and price,
 * and an optional "more" label at the bottom end opens a pop-over list of options. The string and
 * color helpers turn missing, non-primitive or unparsable values into null, so each optional part
 * is left out or kept at its default instead of failing. The listener gets onPress for the card,
 * onPressMore and onPressPopover with type strings from the data, and onDismissPopover each time
 * the pop-over closes.
 */
package com.dorleno.ypdcard.builder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorleno.ypdcard.data.YPDCardData;
import com.dorleno.ypdcard.listener.OnYPDCardEventListener;
import com.dorleno.ypdcard.widget.YPDCardView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Builds the card from its data: picture (data "img", else the placeholder's "uri"), name, summary
 * and price, and a "more" button when pop-over options are given; colours from the theme
 * ("backgroundColor", "textColor", "priceColor").
 */
public class YPDCardViewBuilder {

    public static YPDCardView updateYPDCardView(Context context, YPDCardData data, final OnYPDCardEventListener listener) {
        // A null context, null data or missing product object gives null, not an empty card.
        if (context == null || data == null || data.data == null) {
            return null;
        }
        final YPDCardView card = new YPDCardView(context);
        // A width or height of 0 or less falls back to match parent and wrap content.
        card.setLayoutParams(new FrameLayout.LayoutParams(
                data.width > 0 ? data.width : ViewGroup.LayoutParams.MATCH_PARENT,
                data.height > 0 ? data.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        card.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Integer background = color(data.theme, "backgroundColor");
        if (background != null) {
            card.setBackgroundColor(background);
        }

        ImageView image = new ImageView(context);
        // "contain" fits the whole picture inside the view; any other mode crops it to fill.
        image.setScaleType("contain".equals(data.placeholderResizeMode)
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 lets the picture take the height that the text rows leave.
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        String img = string(data.data, "img");
        if (TextUtils.isEmpty(img)) {
            img = string(data.placeholder, "uri");
        }
        if (!TextUtils.isEmpty(img)) {
            Glide.with(context.getApplicationContext()).load(img).into(image);
        }

        Integer textColor = color(data.theme, "textColor");
        // An empty or missing field adds no row, so the column holds only what the data gives.
        addText(content, string(data.data, "name"), textColor, 14);
        addText(content, string(data.data, "summary"), textColor, 12);
        Integer priceColor = color(data.theme, "priceColor");
        String price = string(data.data, "price");
        // The price gets a yuan sign in front ("99" shows "¥99") and is red unless the theme gives
        // a price colour.
        addText(content, TextUtils.isEmpty(price) ? null : "¥" + price,
                priceColor != null ? priceColor : Color.RED, 14);

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPress();
            }
        });

        // The more label and the pop-over exist only for a non-empty options array.
        if (data.moreOptions != null && data.moreOptions.size() > 0) {
            TextView more = new TextView(context);
            more.setText("···");
            more.setPadding(16, 8, 16, 8);
            card.addView(more, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
            final LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            final PopupWindow popover = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popover.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Fires on every close, including the close after an option is picked.
                    if (listener != null) listener.onDismissPopover();
                }
            });
            for (JsonElement element : data.moreOptions) {
                // Entries that aren't objects are skipped.
                if (!element.isJsonObject()) {
                    continue;
                }
                final String type = string(element.getAsJsonObject(), "type");
                TextView option = addText(list, string(element.getAsJsonObject(), "title"), Color.BLACK, 14);
                // An option without a title gets no row and no click handler.
                if (option == null) {
                    continue;
                }
                option.setPadding(24, 16, 24, 16);
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the option's type, which may be null, then closes the pop-over,
                        // which also fires onDismissPopover.
                        if (listener != null) listener.onPressPopover(type);
                        popover.dismiss();
                    }
                });
            }
            card.setPopover(popover);
            // Read once at build time; a tap reports it and then shows the list below the label.
            final String moreType = string(data.data, "moreOptionsType");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPressMore(moreType);
                    popover.showAsDropDown(v);
                }
            });
        }
        return card;
    }

    /**
     * Returns null and adds nothing for empty text; callers use that null to skip further setup.
     */
    private static TextView addText(LinearLayout parent, String text, Integer color, int sp) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        // setTextSize with a float takes scaled pixels, so 14 means 14 sp.
        view.setTextSize(sp);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        if (color != null) {
            view.setTextColor(color);
        }
        parent.addView(view);
        return view;
    }

    private static String string(JsonObject object, String key) {
        // Missing keys, JSON null, objects and arrays give null; numbers and booleans come back as
        // strings.
        if (object == null || !object.has(key) || !object.get(key).isJsonPrimitive()) {
            return null;
        }
        return object.get(key).getAsString();
    }

    private static Integer color(JsonObject object, String key) {
        String value = string(object, key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Accepts what Color.parseColor accepts, such as "#RRGGBB" or a colour name; anything
            // else gives null.
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
