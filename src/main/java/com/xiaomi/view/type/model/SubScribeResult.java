/*
 * The result of a subscribe call: two flags, an int status, text, a long total, and a prize whose
 * fields are all display strings.
 */
package com.xiaomi.view.type.model;

public class SubScribeResult {
    public boolean is_draw;
    public Prize prize;
    public int status;
    public String text;
    public long total;
    public boolean is_lottery;

    public static class Prize {
        public String gift_desc;
        public String gift_img;
        public String gift_name;
        public String gift_title;
    }
}
