/*
 * Serializable beauty-filter settings; IJKPlayerImp parses both levels as floats and sets them to
 * "0" when the filter is off.
 */
package com.xiaomi.mishoplivelib.entity;

import java.io.Serializable;

public class FilterConfig  implements Serializable {
    /**
     * 是否开启美颜
     */
    public boolean is_open_filter;
    /**
     * 磨皮等级
     */
    public String skin_num;
    /**
     * 美白等级
     */
    public String white_num;

}
