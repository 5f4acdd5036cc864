/*
 * Plain display strings: a description, brand and countdown images, countdown colors, and images
 * for the subscribe and subscribed states.
 */
package com.xiaomi.view.type.model.k40;

public class ExtraCfg {
    public String desc;
    public String brand_btn_img;
    public String brand_bg_img;
    public String countdown_bg_img;
    public String do_subscribe_img;
    public String countdown_unit_color;
    public String done_subscribe_img;
    public String countdown_num_color;
}
