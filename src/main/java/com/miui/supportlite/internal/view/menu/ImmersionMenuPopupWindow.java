package com.miui.supportlite.internal.view.menu;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for refreshing, showing and hiding the immersion menu popup.
 */
public interface ImmersionMenuPopupWindow {
  /**
   * Change the menu items shown in the popup window.
   * @param menu the menu to show
   */
  public void update(Menu menu);

  /**
   * Show the popup window.
   * @param anchor The view on which to pin the popup window.
   * @param parent anything that can display.
   */
  public void show(View anchor, ViewGroup parent);

  /**
   * The flag selects whether the popup hides with an animation.
   */
  public void dismiss(boolean animate);

  public boolean isShowing();
}
