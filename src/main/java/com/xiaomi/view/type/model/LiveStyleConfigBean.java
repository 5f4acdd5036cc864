/*
 * Mutable bean of six string settings, each behind a getter and setter named after the snake_case
 * field, so bean-based binding sees properties such as title_desc and image_url. None is
 * validated, and every field stays null until set.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LiveStyleConfigBean implements Serializable {
    private String title_desc;
    /**
     * Stored as a String even though it names a position, so any numeric use needs parsing by the
     * caller.
     */
    private String live_floor_position;
    private String image_url;
    /**
     * The annotation's name equals the field name, so this field binds to the same key it would
     * without it.
     */
    @JSONField(name = "logo_image_url")
    private String logo_image_url;
    private String title_name;
    private String mask_val; // 遮盖

    public String getTitle_desc() {
        return title_desc;
    }

    public void setTitle_desc(String title_desc) {
        this.title_desc = title_desc;
    }

    public String getLive_floor_position() {
        return live_floor_position;
    }

    public void setLive_floor_position(String live_floor_position) {
        this.live_floor_position = live_floor_position;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLogo_image_url() {
        return logo_image_url;
    }

    public void setLogo_image_url(String logo_image_url) {
        this.logo_image_url = logo_image_url;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

    public String getMask_val() {
        return mask_val;
    }

    public void setMask_val(String mask_val) {
        this.mask_val = mask_val;
    }
}
