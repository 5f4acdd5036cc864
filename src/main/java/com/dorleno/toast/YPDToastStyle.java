/*
 * Turns a loosely typed key-value map into a serializable toast style. Flat sizes, colors and text
 * size are read by type-checked lookups that fall back to defaults. The nested center and shadow
 * groups are read through JSONObject and come back null when absent or malformed.
 */
package com.dorleno.toast;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class YPDToastStyle implements Serializable {
    /**
     * Null unless the map holds a readable center object, and also null when the style map itself
     * was null.
     */
    public YPDToastStyle.YPDToastCenterStyle androidCenter;
    public YPDToastStyle.YPDToastShadowStyle shadow;
    public double width;
    public double height;
    public double borderRadius;
    public String backgroundColor;
    public int textSize;
    public String textColor;
    public double iconWidth;
    public double iconHeight;
    public String borderColor;
    public double borderWidth;

    public YPDToastStyle() {
    }

    /**
     * A null map yields all defaults: 0 for numbers, null for strings and for both nested groups.
     */
    public static YPDToastStyle convertToStyle(HashMap<String, Object> styleDic) {
        YPDToastStyle style = new YPDToastStyle();
        if (styleDic != null) {
            style.width = getDouble(styleDic, "width");
            style.height = getDouble(styleDic, "height");
            style.borderRadius = getDouble(styleDic, "borderRadius");
            style.backgroundColor = getString(styleDic, "backgroundColor");
            style.textSize = getInt(styleDic, "textSize");
            style.textColor = getString(styleDic, "textColor");
            style.iconWidth = getDouble(styleDic, "iconWidth");
            style.iconHeight = getDouble(styleDic, "iconHeight");
            style.borderColor = getString(styleDic, "borderColor");
            style.borderWidth = getDouble(styleDic, "borderWidth");
            style.androidCenter = getCenterStyle(styleDic, "androidCenter");
            style.shadow = getShadowStyle(styleDic, "shadow");
        }

        return style;
    }

    /**
     * Accepts only a boxed Integer, so a Double 14.0 under textSize gives 0.
     */
    private static int getInt(HashMap<String, Object> styleDic, String key) {
        return styleDic != null && !TextUtils.isEmpty(key) && styleDic.get(key) != null && styleDic.get(key) instanceof Integer ? (Integer)styleDic.get(key) : 0;
    }

    /**
     * Accepts only a boxed Double, so an Integer 100 under width gives 0.0 rather than 100.0.
     */
    private static double getDouble(HashMap<String, Object> styleDic, String key) {
        return styleDic != null && !TextUtils.isEmpty(key) && styleDic.get(key) != null && styleDic.get(key) instanceof Double ? (Double)styleDic.get(key) : 0.0D;
    }

    /**
     * A missing key or a non-String value gives an empty string, never null.
     */
    private static String getString(HashMap<String, Object> styleDic, String key) {
        return styleDic != null && !TextUtils.isEmpty(key) && styleDic.get(key) instanceof String ? (String)styleDic.get(key) : "";
    }

    private static YPDToastStyle.YPDToastCenterStyle getCenterStyle(HashMap<String, Object> styleDic, String key) {
        try {
            // The whole map is wrapped so the nested value under key can be read as a JSONObject.
            // A missing key, or a missing or non-numeric x or y, throws, and the catch turns that
            // into a null center. Unlike getDouble above, JSONObject.getDouble also takes
            // integers, so x of 5 reads as 5.0.
            JSONObject obj = (new JSONObject(styleDic)).getJSONObject(key);
            double x = obj.getDouble("x");
            double y = obj.getDouble("y");
            YPDToastStyle.YPDToastCenterStyle center = new YPDToastStyle.YPDToastCenterStyle();
            center.x = x;
            center.y = y;
            return center;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs color, opacity and radius, and any one missing makes the whole shadow null.
     */
    private static YPDToastStyle.YPDToastShadowStyle getShadowStyle(HashMap<String, Object> styleDic, String key) {
        try {
            JSONObject objShadow = (new JSONObject(styleDic)).getJSONObject(key);
            String color = objShadow.getString("color");
            double opacity = objShadow.getDouble("opacity");
            double radius = objShadow.getDouble("radius");
            // A shadow without an offset object keeps an offset of 0, 0.
            JSONObject objOffset = objShadow.optJSONObject("offset");
            YPDToastStyle.YPDToastShadowOffsetStyle offsetStyle = new YPDToastStyle.YPDToastShadowOffsetStyle();
            if (objOffset != null) {
                double width = objOffset.getDouble("width");
                double height = objOffset.getDouble("height");
                offsetStyle.width = width;
                offsetStyle.height = height;
            }

            YPDToastStyle.YPDToastShadowStyle shadow = new YPDToastStyle.YPDToastShadowStyle();
            shadow.color = color;
            shadow.opacity = opacity;
            shadow.radius = radius;
            shadow.offset = offsetStyle;
            return shadow;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class YPDToastShadowStyle implements Serializable {
        public String color;
        public double opacity;
        public double radius;
        public YPDToastStyle.YPDToastShadowOffsetStyle offset;

        public YPDToastShadowStyle() {
        }
    }

    public static class YPDToastShadowOffsetStyle implements Serializable {
        public double width;
        public double height;

        public YPDToastShadowOffsetStyle() {
        }
    }

    public static class YPDToastCenterStyle implements Serializable {
        public double x;
        public double y;

        public YPDToastCenterStyle() {
        }
    }
}
