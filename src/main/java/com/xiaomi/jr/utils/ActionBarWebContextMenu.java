/*
 * Turns a JSON menu description from web content into action-bar controls. Gson parses the text
 * into a MenuConfig, then on the UI thread the code puts either a single icon or an overflow icon
 * at the right of the action bar. A lone item's icon fires that item's event directly. With any
 * other count, the overflow icon opens an ImmersionMenu of titles, and the chosen row is mapped
 * back to its event by list index. Events reach the caller's MenuEventListener as plain strings.
 */
package com.xiaomi.jr.utils;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.miui.supportlite.app.ImmersionMenu;
import com.xiaomi.jr.MiFinanceActivity;
import com.xiaomi.jr.R;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.model.menu.MenuConfig;
import com.xiaomi.jr.model.menu.MenuItemConfig;

import java.util.List;

public class ActionBarWebContextMenu {
    private static final String TAG = "ActionBarWebContextMenu";

    /**
     * Receives the event string of the tapped item; it is called from view click callbacks, so on
     * the UI thread.
     */
    public interface MenuEventListener {
        void onMenuEvent(String event);
    }

    public static void setMenu(final Activity activity, String menuConfig, final MenuEventListener menuEventListener) {
        if (!Utils.isActivityAvailable(activity)) {
            return;
        }
        // MiFinanceActivity instances are refused and only logged, so their action bar is never
        // changed here.
        if (activity instanceof MiFinanceActivity) {
            MifiLog.e(TAG, "setMenu on MiFinanceActivity is forbidden!");
            return;
        }

        // Malformed JSON makes Gson throw, and that is not caught here; a null result, such as
        // from null input, just returns.
        MenuConfig config = new GsonBuilder().create().fromJson(menuConfig, MenuConfig.class);
        if (config == null) {
            return;
        }

        final List<MenuItemConfig> menuItemConfigs = config.getMenuItemConfig();
        if (menuItemConfigs == null) {
            return;
        }

        // Views may only be changed on the UI thread; the captured list is read later, when menus
        // are built and clicked.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Checked again because the activity may have become unavailable by the time the
                // queued runnable runs.
                if (!Utils.isActivityAvailable(activity)) {
                    return;
                }

                if (menuItemConfigs.size() == 1) {
                    final MenuItemConfig menuItemConfig = menuItemConfigs.get(0);

                    int iconId = WebUtils.getResourceId(activity, menuItemConfig.getIcon());
                    // A zero id means no local drawable matched the icon name; it is only logged
                    // and still passed on.
                    if (iconId == 0) {
                        MifiLog.e(TAG, "Only local icon is supported for menu.");
                    }
                    UIUtils.setActionBarRightIcon(activity, iconId, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuEventListener.onMenuEvent(menuItemConfig.getEvent());
                        }
                    });
                } else {
                    // Covers two or more items and also an empty list, which yields an overflow
                    // icon whose menu has no rows.
                    UIUtils.setActionBarRightIcon(activity,
                            R.drawable.miuisupport_action_mode_immersion_more_light,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A fresh ImmersionMenu is built on each click, always from
                                    // the list captured when setMenu was called.
                                    ImmersionMenu menu = new ImmersionMenu(activity);
                                    menu.setMenuListener(new ImmersionMenu.ImmersionMenuListener() {

                                        @Override
                                        public void onCreateImmersionMenu(Menu menu) {
                                            for (int i = 0; i < menuItemConfigs.size(); i++) {
                                                // The item id is the list index i, which
                                                // onImmersionMenuSelected uses to find the event
                                                // again; e.g. the third row gets id 2.
                                                menu.add(Menu.NONE,
                                                        i,
                                                        Menu.NONE,
                                                        menuItemConfigs.get(i).getTitle());
                                            }
                                        }

                                        @Override
                                        public boolean onPrepareImmersionMenu(Menu menu) {
                                            return true;
                                        }

                                        @Override
                                        public void onImmersionMenuSelected(Menu menu, MenuItem item) {
                                            menuEventListener.onMenuEvent(menuItemConfigs.get(item.getItemId())
                                                    .getEvent());
                                        }
                                    });
                                    menu.showImmersionMenu(v, null);
                                }
                            });
                }
            }
        });
    }
}
