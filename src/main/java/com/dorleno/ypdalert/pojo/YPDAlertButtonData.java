/*
 * Describes one dialog button: its title, type, key, optional colour theme, whether a click closes
 * the dialog, and a click listener. The setters return this so calls can be chained, except
 * setKey. YPDAlertConvert.setDataListener fills in the listener so that clicks reach JS.
 */
package com.dorleno.ypdalert.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.dorleno.ypdalert.listener.OnYPDAlertButtonListener;

import java.io.Serializable;
import java.util.List;

public class YPDAlertButtonData implements Serializable {

    private String title;

    private String type;

    private String key;

    /**
     * Add custom style about button
     * 1.Add custom text color
     * 2.Add custom background colors
     */
    @JsonAdapter(EmptyString2NullAdapter.class)
    private YPDAlertCustomThemeData customTheme;

    /**
     * Click button auto dismiss
     */
    private boolean autoDismiss = true;

    /**
     * Set in code rather than from JSON. YPDAlertConvert assigns one that forwards to the JS
     * listener.
     */
    private OnYPDAlertButtonListener listener;

    public String getTitle() {
        return title;
    }

    public YPDAlertButtonData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getType() {
        return type;
    }

    public YPDAlertButtonData setType(String type) {
        this.type = type;
        return this;
    }

    public YPDAlertCustomThemeData getCustomTheme() {
        return customTheme;
    }

    public YPDAlertButtonData setCustomTheme(YPDAlertCustomThemeData customTheme) {
        this.customTheme = customTheme;
        return this;
    }

    /**
     * Returns true unless JSON or code set it, because the field initializer runs in the implicit
     * no-argument constructor.
     */
    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public YPDAlertButtonData setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public OnYPDAlertButtonListener getListener() {
        return listener;
    }

    public YPDAlertButtonData setListener(OnYPDAlertButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Holds colours as raw strings: one text colour and a list of background colours. Nothing here
     * validates them.
     */
    public static class YPDAlertCustomThemeData {
        private String textColor;
        private List<String> backgroundColors;

        public String getTextColor() {
            return textColor;
        }

        public YPDAlertCustomThemeData setTextColor(String textColor) {
            this.textColor = textColor;
            return this;
        }

        public List<String> getBackgroundColors() {
            return backgroundColors;
        }

        public YPDAlertCustomThemeData setBackgroundColors(List<String> backgroundColors) {
            this.backgroundColors = backgroundColors;
            return this;
        }
    }
}
