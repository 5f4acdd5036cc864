/*
 * Name order means the camelCase names in character order, so iconTarget (16) comes before icons
 * (17) and noArrow (26) before notice (27). Each id must match the generated bindings. BR reuses
 * AVATAR, LOGIN, USER_ID and USER_NAME, so changing one of these changes BR too.
 */
package com.xiaomi.jr;

/**
 * Ids of the bindable properties and layout variables, as the generated bindings number them:
 * in name order, 0 standing for all properties of an object.
 */
public class BindingId {
    /**
     * Notifying a change with 0 makes every bound property of the object be read again.
     */
    public static final int _ALL = 0;
    public static final int ACTION = 1;
    public static final int AD_INFO = 2;
    public static final int AVATAR = 3;
    public static final int BANNERS = 4;
    public static final int BG = 5;
    public static final int BL_SUBTITLE = 6;
    public static final int BL_TITLE = 7;
    public static final int BR_SUBTITLE = 8;
    public static final int BR_TITLE = 9;
    public static final int DATA = 10;
    public static final int DATA_AVAILABLE_STATUS = 11;
    public static final int DATA_EMPTY = 12;
    public static final int DATA_LOADING = 13;
    public static final int DETAIL = 14;
    public static final int ICON = 15;
    public static final int ICON_TARGET = 16;
    public static final int ICONS = 17;
    public static final int ID = 18;
    public static final int IMAGE = 19;
    public static final int ITEM = 20;
    public static final int ITEMS = 21;
    public static final int LEFT = 22;
    public static final int LOGIN = 23;
    public static final int MASK_SUBTITLE = 24;
    public static final int MASK_SUBTITLE_TAG = 25;
    public static final int NO_ARROW = 26;
    public static final int NOTICE = 27;
    public static final int PRESENTER = 28;
    public static final int PRIVARY_DATA = 29;
    public static final int PRO_CHECKED = 30;
    public static final int PROTOCOL = 31;
    public static final int STATUS = 32;
    public static final int SUBTITLE = 33;
    public static final int TARGET = 34;
    public static final int TEXT = 35;
    public static final int TITLE = 36;
    public static final int TL_SUBTITLE = 37;
    public static final int TL_TITLE = 38;
    public static final int TR_SUBTITLE = 39;
    // 40 is read by no binding of the tree; its name is not known.
    public static final int UNNAMED_40 = 40;
    public static final int USER_ID = 41;
    public static final int USER_NAME = 42;
    /**
     * 43 is the highest id, and every number from 0 to 43 is used exactly once.
     */
    public static final int USER_NOTICE = 43;
}
