// The class the data-binding compiler generates for this tree, which the served runtime
// (DataBindingUtil, ViewDataBinding) calls: a bound layout's root tag "layout/<name>_0" gives its
// layout, the layout its binding class in com.xiaomi.jr.databinding, and a bindable id its name.
package android.databinding;

import com.xiaomi.shop.R;

/**
 * Holds no state; getLayoutId turns a root tag into a layout id, and getDataBinder turns that id
 * plus the root view into a binding object, so the two lookups must list the same layouts to stay
 * in step.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 21;

    /**
     * Holds no fields, so any instance answers every lookup the same way.
     */
    public DataBinderMapper() {
    }

    /**
     * Each call builds a new binding over the given root view; the binding type comes only from
     * layoutId, e.g. R.layout.item_card gives an ItemCardBinding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        // Case labels must be compile-time constants, so this switch depends on the R.layout ids
        // being final constants.
        switch (layoutId) {
            case R.layout.banner_list:
                return new com.xiaomi.jr.databinding.BannerListBinding(bindingComponent, view);
            case R.layout.dialog_target:
                return new com.xiaomi.jr.databinding.DialogTargetBinding(bindingComponent, view);
            case R.layout.fragment_flow:
                return new com.xiaomi.jr.databinding.FragmentFlowBinding(bindingComponent, view);
            case R.layout.hor_list:
                return new com.xiaomi.jr.databinding.HorListBinding(bindingComponent, view);
            case R.layout.icon_bar:
                return new com.xiaomi.jr.databinding.IconBarBinding(bindingComponent, view);
            case R.layout.item_1_line:
                return new com.xiaomi.jr.databinding.Item1LineBinding(bindingComponent, view);
            case R.layout.item_3_line:
                return new com.xiaomi.jr.databinding.Item3LineBinding(bindingComponent, view);
            case R.layout.item_4_line:
                return new com.xiaomi.jr.databinding.Item4LineBinding(bindingComponent, view);
            case R.layout.item_banner:
                return new com.xiaomi.jr.databinding.ItemBannerBinding(bindingComponent, view);
            case R.layout.item_big_panel:
                return new com.xiaomi.jr.databinding.ItemBigPanelBinding(bindingComponent, view);
            case R.layout.item_button:
                return new com.xiaomi.jr.databinding.ItemButtonBinding(bindingComponent, view);
            case R.layout.item_card:
                return new com.xiaomi.jr.databinding.ItemCardBinding(bindingComponent, view);
            case R.layout.item_group_stub:
                return new com.xiaomi.jr.databinding.ItemGroupStubBinding(bindingComponent, view);
            case R.layout.item_group_title:
                return new com.xiaomi.jr.databinding.ItemGroupTitleBinding(bindingComponent, view);
            case R.layout.item_hor_list:
                return new com.xiaomi.jr.databinding.ItemHorListBinding(bindingComponent, view);
            case R.layout.item_icon:
                return new com.xiaomi.jr.databinding.ItemIconBinding(bindingComponent, view);
            case R.layout.item_notice:
                return new com.xiaomi.jr.databinding.ItemNoticeBinding(bindingComponent, view);
            case R.layout.item_panel:
                return new com.xiaomi.jr.databinding.ItemPanelBinding(bindingComponent, view);
            case R.layout.item_small_card:
                return new com.xiaomi.jr.databinding.ItemSmallCardBinding(bindingComponent, view);
            case R.layout.mifi_settings_activity:
                return new com.xiaomi.jr.databinding.MifiSettingsActivityBinding(bindingComponent, view);
            case R.layout.splash_screen:
                return new com.xiaomi.jr.databinding.SplashScreenBinding(bindingComponent, view);
            case R.layout.user_notice:
                return new com.xiaomi.jr.databinding.UserNoticeBinding(bindingComponent, view);
            case R.layout.view_auto_scroll_banners:
                return new com.xiaomi.jr.databinding.ViewAutoScrollBannersBinding(bindingComponent, view);
        }
        // Reached for any id not listed above, including the 0 that getLayoutId returns for an
        // unknown tag.
        return null;
    }

    /** No layout of the tree binds a merge root (several views). */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        // Both arguments are ignored, so even an id that the single-view method accepts gives null
        // here.
        return null;
    }

    /**
     * The match is exact: "layout/item_card_0" gives R.layout.item_card, while
     * "layout/item_card_1" or "Layout/item_card_0" falls through to 0.
     */
    int getLayoutId(String tag) {
        // A switch on a null String throws NullPointerException, so null must be answered here
        // before the switch runs.
        if (tag == null) {
            return 0;
        }
        // A String switch compares with equals, so the match is case-sensitive and needs the whole
        // tag.
        switch (tag) {
            case "layout/banner_list_0":
                return R.layout.banner_list;
            case "layout/dialog_target_0":
                return R.layout.dialog_target;
            case "layout/fragment_flow_0":
                return R.layout.fragment_flow;
            case "layout/hor_list_0":
                return R.layout.hor_list;
            case "layout/icon_bar_0":
                return R.layout.icon_bar;
            case "layout/item_1_line_0":
                return R.layout.item_1_line;
            case "layout/item_3_line_0":
                return R.layout.item_3_line;
            case "layout/item_4_line_0":
                return R.layout.item_4_line;
            case "layout/item_banner_0":
                return R.layout.item_banner;
            case "layout/item_big_panel_0":
                return R.layout.item_big_panel;
            case "layout/item_button_0":
                return R.layout.item_button;
            case "layout/item_card_0":
                return R.layout.item_card;
            case "layout/item_group_stub_0":
                return R.layout.item_group_stub;
            case "layout/item_group_title_0":
                return R.layout.item_group_title;
            case "layout/item_hor_list_0":
                return R.layout.item_hor_list;
            case "layout/item_icon_0":
                return R.layout.item_icon;
            case "layout/item_notice_0":
                return R.layout.item_notice;
            case "layout/item_panel_0":
                return R.layout.item_panel;
            case "layout/item_small_card_0":
                return R.layout.item_small_card;
            case "layout/mifi_settings_activity_0":
                return R.layout.mifi_settings_activity;
            case "layout/splash_screen_0":
                return R.layout.splash_screen;
            case "layout/user_notice_0":
                return R.layout.user_notice;
            case "layout/view_auto_scroll_banners_0":
                return R.layout.view_auto_scroll_banners;
        }
        // Resource ids are never 0, so 0 cannot be mistaken for one of the layouts above.
        return 0;
    }

    /** The bindable ids in com.xiaomi.jr.BindingId's order; 40 is used by no binding and keeps no name. */
    String convertBrIdToString(int id) {
        // The valid ids are 0 through 43, the length of the table; a negative id or one of 44 or
        // more gives null instead of throwing.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        // The id is used directly as an index: 0 gives "_all" and 20 gives "item", while 40 gives
        // null, the same result as an id out of range.
        return InnerBrLookup.sKeys[id];
    }

    /**
     * A nested holder class is initialized only on first use, so the table is built on the first
     * convertBrIdToString call and not when the mapper is created.
     */
    private static class InnerBrLookup {
        /**
         * Each entry's position is its bindable id, so adding or removing an entry shifts every
         * later name; the null keeps slot 40 so the names after it stay at 41 to 43.
         */
        static String[] sKeys = new String[]{
                "_all", "action", "adInfo", "avatar", "banners", "bg", "blSubtitle", "blTitle",
                "brSubtitle", "brTitle", "data", "dataAvailableStatus", "dataEmpty", "dataLoading",
                "detail", "icon", "iconTarget", "icons", "id", "image", "item", "items", "left", "login",
                "maskSubtitle", "maskSubtitleTag", "noArrow", "notice", "presenter", "privaryData",
                "proChecked", "protocol", "status", "subtitle", "target", "text", "title", "tlSubtitle",
                "tlTitle", "trSubtitle", null, "userId", "userName", "userNotice"
        };
    }
}
