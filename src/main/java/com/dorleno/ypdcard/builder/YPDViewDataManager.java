/*
 * Keeps one source-props record for each card view in a static map with weak keys, and builds
 * YPDCardData from that record's JSON strings. initYPDCardSourceData must run for a view before
 * the other calls find anything, and calling it again replaces the record with an empty one.
 * Building parses the product JSON first and gives null unless it is an object; after that, theme
 * or placeholder JSON that isn't an object leaves its field null.
 */
package com.dorleno.ypdcard.builder;

import android.text.TextUtils;
import android.view.View;

import com.dorleno.ypdalert.utils.JsonParserUtils;
import com.dorleno.ypdcard.data.YPDCardData;
import com.dorleno.ypdcard.data.YPDCardSourceData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps each card view's source props and turns them into YPDCardData.
 */
public class YPDViewDataManager {
    /**
     * Weak keys let an entry go once its view isn't referenced anywhere else; WeakHashMap isn't
     * synchronized, so access belongs on one thread.
     */
    private static final Map<View, YPDCardSourceData> sSourceData = new WeakHashMap<>();

    public static void initYPDCardSourceData(View view) {
        if (view != null) {
            sSourceData.put(view, new YPDCardSourceData());
        }
    }

    public static YPDCardSourceData getYPDCardSourceData(View view) {
        return view == null ? null : sSourceData.get(view);
    }

    /**
     * Null while the view has no source data or no product data yet.
     */
    public static YPDCardData getYPDCardDataBySourceData(View view) {
        YPDCardSourceData source = getYPDCardSourceData(view);
        // An empty product string returns before any parsing.
        if (source == null || TextUtils.isEmpty(source.getDataJson())) {
            return null;
        }
        JsonObject data = asObject(JsonParserUtils.parse(source.getDataJson()));
        if (data == null) {
            return null;
        }
        YPDCardData cardData = new YPDCardData();
        cardData.width = source.getWidth();
        cardData.height = source.getHeight();
        cardData.data = data;
        cardData.theme = asObject(JsonParserUtils.parse(source.getThemeJson()));
        cardData.placeholder = asObject(JsonParserUtils.parse(source.getPlaceholderJson()));
        cardData.placeholderResizeMode = source.getPlaceholderResizeMode();
        JsonObject more = asObject(JsonParserUtils.parse(source.getMoreOptionsJson()));
        // Only an "options" array inside the more-options object is kept; otherwise moreOptions is
        // not assigned and the builder adds no more label.
        if (more != null && more.has("options") && more.get("options").isJsonArray()) {
            cardData.moreOptions = more.getAsJsonArray("options");
        }
        return cardData;
    }

    private static JsonObject asObject(JsonElement element) {
        // Null and non-object elements, such as a parsed array or string, become null.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
