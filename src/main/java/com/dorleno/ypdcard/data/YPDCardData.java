package com.dorleno.ypdcard.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The card's props parsed for building: size, the product data, theme colours, placeholder image
 * and the "more" pop-over options (each {type, title}).
 */
public class YPDCardData {
    public int width;
    public int height;
    public JsonObject data;
    public JsonObject theme;
    public JsonObject placeholder;
    public String placeholderResizeMode;
    public JsonArray moreOptions;
}
