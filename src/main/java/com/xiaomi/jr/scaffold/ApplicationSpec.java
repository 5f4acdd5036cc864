/*
 * Holds per-app settings in mutable static fields that other code sets and reads: the ids, paths
 * and scheme start null, the list and map start empty, and the liveness id starts with a fixed
 * default string. SIDE_BAR_DATA packs sidebar entries as consecutive icon, name and URL resource
 * ids. The first two rows hold three entries each and the last row holds one, so slot k of a row
 * starts at index 3k.
 */
package com.xiaomi.jr.scaffold;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields that are usually changeable in this type of app.
 */
public class ApplicationSpec {
    public static String MI_APP_ID;
    public static String MI_APP_KEY;
    public static String ONE_TRACK_ID;
    public static String FEEDBACK_PATH;
    public static String HELP_CENTER_PATH;
    public static String SCHEME_APP;
    public static List<String> SIDE_BAR_ACTIVITY_LIST = new ArrayList<>();
    /**
     * Both collections are plain ArrayList and HashMap instances that callers fill in place.
     */
    public static Map<String, int[]> PERMISSION_RATIONALES = new HashMap<>();

    public static String TENCENT_LIVENESS_APP_ID = "YOUR_TENCENT_LIVENESS_APP_ID";
    //[icon_id, name_id, url_id]
    public static int[][] SIDE_BAR_DATA = {
            {R.drawable.sidebar_icon_cf, R.string.sidebar_item_cf, R.string.sidebar_item_url_cf,
                    R.drawable.sidebar_icon_bx, R.string.sidebar_item_bx, R.string.sidebar_item_url_bx,
                    R.drawable.sidebar_icon_sxj, R.string.sidebar_item_sxj, R.string.sidebar_item_url_sxj},
            {R.drawable.sidebar_icon_mrqd, R.string.sidebar_item_mrqd, R.string.sidebar_item_url_mrqd,
                    R.drawable.sidebar_icon_hfcz, R.string.sidebar_item_hfcz, R.string.sidebar_item_url_hfcz,
                    R.drawable.sidebar_icon_wdzc, R.string.sidebar_item_wdzc, R.string.sidebar_item_url_wdzc},
            {R.drawable.sidebar_icon_home, R.string.sidebar_item_home, R.string.sidebar_item_url_home}
    };
}
