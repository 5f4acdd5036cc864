/*
 * Popup list that shows a Menu through ImmersionMenuAdapter and reports picks to a listener the
 * constructor requires. Choosing an item with a submenu dismisses the window; a one-shot dismiss
 * listener then swaps the adapter to the submenu and reopens it at the anchor and parent that show
 * last recorded. Any other item goes to the listener before the window is dismissed. A drawable
 * resolved from a theme attribute replaces the base blur background when one is found.
 */
package com.miui.supportlite.internal.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.miui.supportlite.R;
import com.miui.supportlite.app.ImmersionMenu;
import com.miui.supportlite.util.AttributeResolver;
import com.miui.supportlite.widget.ImmersionListPopupWindow;

/**
 * Phone immersion menu popup window.
 */
public class PhoneImmersionMenuPopupWindow extends ImmersionListPopupWindow implements
    ImmersionMenuPopupWindow {
  private Drawable mBackground;
  /**
   * Recorded by show so a submenu can reopen at the same place.
   */
  private View mLastAnchor;
  private ViewGroup mLastParent;
  private ImmersionMenuAdapter mAdapter;
  private ImmersionMenu.ImmersionMenuListener mImmersionMenuListener;

  public PhoneImmersionMenuPopupWindow(Context context, Menu menu,
      ImmersionMenu.ImmersionMenuListener listener) {
    super(context);
    if (listener == null) {
      throw new IllegalArgumentException("ImmersionMenuListener should not be null.");
    }
    mAdapter = new ImmersionMenuAdapter(context, menu);
    mImmersionMenuListener = listener;

    setAdapter(mAdapter);
    setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem item = mAdapter.getItem(position);
        if (item.hasSubMenu()) {
          final SubMenu subMenu = item.getSubMenu();
          // Installed before dismiss(true) below, so it runs once that dismissal ends; it clears
          // itself first so later dismissals do not reopen the window.
          setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setOnDismissListener(null);
                update(subMenu);
                fastShow(mLastAnchor, mLastParent);
            }
          });
        } else {
          mImmersionMenuListener.onImmersionMenuSelected(menu, item);
        }
        // Runs for both branches; for a submenu this dismissal is what triggers the reopen.
        dismiss(true);
      }
    });

    // When this is null, getBlurBackground falls back to the base class's background.
    mBackground = AttributeResolver.resolveDrawable(context,
        R.attr.miuisupport_immersionWindowBackground);
  }

  @Override
  public void update(Menu menu) {
    mAdapter.update(menu);
  }

  @Override
  public void show(View anchor, ViewGroup parent) {
    mLastAnchor = anchor;
    mLastParent = parent;
    super.show(anchor, parent);
  }

  @Override
  protected Drawable getBlurBackground(Context context, View parent) {
    if (mBackground != null) {
      return mBackground;
    }
    return super.getBlurBackground(context, parent);
  }
}
