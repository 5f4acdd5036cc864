/*
 * Declares a footer that exposes its View, sets text for three states, and shows or hides those
 * states.
 */
package com.xiaomi.yp_ui.base;

import android.view.View;

public interface IFootView {
  View getView();
  void setLoadMoreText(String text);
  void setReloadText(String text);
  void setLastText(String text);
  void showLoadMoreView();
  void showLastView();
  void showReloadView(View.OnClickListener reloadListener);
  void hideFootView();
}
