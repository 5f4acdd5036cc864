/*
 * Plain mutable holder for the card's props as ints and strings, with one getter and setter per
 * field and no parsing or validation; YPDCardData in the same package carries the same seven
 * values with the JSON strings replaced by Gson objects.
 */
package com.dorleno.ypdcard.data;

/**
 * The card's props as the JS side set them: size in px and the JSON of each map prop.
 */
public class YPDCardSourceData {
    /**
     * Width and height stay 0 until set, and no unit conversion happens here.
     */
    private int width;
    private int height;
    /**
     * Raw JSON text, kept unparsed and null until set; the setters accept null or malformed text
     * without checks.
     */
    private String dataJson;
    private String themeJson;
    private String placeholderJson;
    /**
     * A plain string, not JSON, unlike the neighbouring map props.
     */
    private String placeholderResizeMode;
    private String moreOptionsJson;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public String getThemeJson() {
        return themeJson;
    }

    public void setThemeJson(String themeJson) {
        this.themeJson = themeJson;
    }

    public String getPlaceholderJson() {
        return placeholderJson;
    }

    public void setPlaceholderJson(String placeholderJson) {
        this.placeholderJson = placeholderJson;
    }

    public String getPlaceholderResizeMode() {
        return placeholderResizeMode;
    }

    public void setPlaceholderResizeMode(String placeholderResizeMode) {
        this.placeholderResizeMode = placeholderResizeMode;
    }

    public String getMoreOptionsJson() {
        return moreOptionsJson;
    }

    public void setMoreOptionsJson(String moreOptionsJson) {
        this.moreOptionsJson = moreOptionsJson;
    }
}
