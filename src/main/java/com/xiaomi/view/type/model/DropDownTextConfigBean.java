/*
 * A plain serializable bean: four private strings, each with a getter and a setter that do no
 * checks, so any of them may be null. The accessors keep the fields' snake_case names.
 */
package com.xiaomi.view.type.model;

import java.io.Serializable;

/** Texts of the pull-down refresh header. */
public class DropDownTextConfigBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String drop_down_text;
    private String cancel_drop_down_text;
    private String renew_text;
    /**
     * Kept as raw text; nothing here parses or checks the color.
     */
    private String text_color;

    public String getDrop_down_text() {
        return drop_down_text;
    }

    public void setDrop_down_text(String drop_down_text) {
        this.drop_down_text = drop_down_text;
    }

    public String getCancel_drop_down_text() {
        return cancel_drop_down_text;
    }

    public void setCancel_drop_down_text(String cancel_drop_down_text) {
        this.cancel_drop_down_text = cancel_drop_down_text;
    }

    public String getRenew_text() {
        return renew_text;
    }

    public void setRenew_text(String renew_text) {
        this.renew_text = renew_text;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }
}
