/*
 * A serializable holder for five color strings: one for a rotating area and four for the slots
 * named one to four. Each value is read and written through its own getter and setter pair, with
 * no parsing, defaults or checks. Since no serialVersionUID is declared, Java computes one from
 * the class shape.
 */
package com.xiaomi.view.type.model;

import java.io.Serializable;

public class Rotation1v4BgConfig implements Serializable {

    /**
     * Colors stay raw strings, so a null or badly formed value reaches whatever later parses it.
     */
    private String rotation_bg_color;
    private String local_two_bg_color;
    private String local_one_bg_color;
    private String local_four_bg_color;
    private String local_three_bg_color;


    public String getRotation_bg_color() {
        return rotation_bg_color;
    }

    public void setRotation_bg_color(String rotation_bg_color) {
        this.rotation_bg_color = rotation_bg_color;
    }

    public String getLocal_two_bg_color() {
        return local_two_bg_color;
    }

    public void setLocal_two_bg_color(String local_two_bg_color) {
        this.local_two_bg_color = local_two_bg_color;
    }

    public String getLocal_one_bg_color() {
        return local_one_bg_color;
    }

    public void setLocal_one_bg_color(String local_one_bg_color) {
        this.local_one_bg_color = local_one_bg_color;
    }

    public String getLocal_four_bg_color() {
        return local_four_bg_color;
    }

    public void setLocal_four_bg_color(String local_four_bg_color) {
        this.local_four_bg_color = local_four_bg_color;
    }

    public String getLocal_three_bg_color() {
        return local_three_bg_color;
    }

    public void setLocal_three_bg_color(String local_three_bg_color) {
        this.local_three_bg_color = local_three_bg_color;
    }
}
