/*
 * Builds a menu lazily on the first show, lets a listener fill and prepare it, and displays it in
 * a phone-style popup anchored to a view. The menu and popup are created once and reused, and
 * later shows refresh the popup through update. Item selections reach this class through the
 * MenuBuilder callback and are passed on to the listener. setMenuListener must be called before
 * showImmersionMenu, because the listener is used without a null check.
 */
package com.miui.supportlite.app;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.miui.supportlite.internal.view.menu.ImmersionMenuPopupWindow;
import com.miui.supportlite.internal.view.menu.MenuBuilder;
import com.miui.supportlite.internal.view.menu.PhoneImmersionMenuPopupWindow;

public class ImmersionMenu implements MenuBuilder.Callback {
    private Context mContext;
    private Menu mMenu;
    private ImmersionMenuListener mMenuListener;
    private ImmersionMenuPopupWindow mMenuPopupWindow;

    public interface ImmersionMenuListener {
        void onCreateImmersionMenu(Menu menu);

        boolean onPrepareImmersionMenu(Menu menu);

        void onImmersionMenuSelected(Menu menu, MenuItem menuItem);
    }

    public ImmersionMenu(Context context) {
        this.mContext = context;
    }

    public void setMenuListener(ImmersionMenuListener listener) {
        this.mMenuListener = listener;
    }

    private MenuBuilder createMenu(Context context) {
        MenuBuilder builder = new MenuBuilder(context);
        builder.setCallback(this);
        return builder;
    }

    public void showImmersionMenu(View anchorView, ViewGroup customView) {
        // onCreateImmersionMenu runs only on the first show, because mMenu is never reset
        // afterwards.
        if (this.mMenu == null) {
            this.mMenu = createMenu(this.mContext);
            this.mMenuListener.onCreateImmersionMenu(this.mMenu);
        }
        // Nothing is shown if the listener declines or every item is hidden, and an existing popup
        // is left as it is.
        if (this.mMenuListener.onPrepareImmersionMenu(this.mMenu) && this.mMenu.hasVisibleItems()) {
            if (this.mMenuPopupWindow == null) {
                this.mMenuPopupWindow = new PhoneImmersionMenuPopupWindow(this.mContext, this.mMenu, this.mMenuListener);
            } else {
                this.mMenuPopupWindow.update(this.mMenu);
            }
            // A repeated call while the popup is open only refreshes its contents and does not
            // show it again.
            if (!this.mMenuPopupWindow.isShowing()) {
                this.mMenuPopupWindow.show(anchorView, customView);
            }
        }
    }

    public void dismissImmersionMenu(boolean isMenuSelected) {
        // Does nothing until a popup has been created by a successful show.
        if (this.mMenuPopupWindow != null) {
            this.mMenuPopupWindow.dismiss(isMenuSelected);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        this.mMenuListener.onImmersionMenuSelected(menu, item);
        return false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }
}
