/*
 * Subscribe reply holding draw and lottery flags, a long total, a text, and a nested Prize of four
 * gift strings.
 */
package com.xiaomi.view.type2.model;

public class SubScribeResult {
    public boolean is_draw;
    public boolean is_lottery;
    public long total;
    public String text;
    public Prize prize;

    public static class Prize {
        public String gift_img;
        public String gift_title;
        public String gift_desc;
        public String gift_name;
    }
}
