package com.xiaomi.shop2.action;

import com.xiaomi.shop2.widget.home.HomeThemeItemClick;

/**
 * The open types of a home card's action under the name the RN navigation code uses; they are
 * {@link HomeThemeItemClick}'s.
 */
public final class ItemActionClick {
    public static final String OPEN_TYPE_INNER_WEB = HomeThemeItemClick.OPEN_TYPE_INNER_WEB;
    public static final String OPEN_TYPE_BROWSER = HomeThemeItemClick.OPEN_TYPE_BROWSER;
    public static final String OPEN_TYPE_PLUGIN = HomeThemeItemClick.OPEN_TYPE_PLUGIN;

    private ItemActionClick() {
    }
}
