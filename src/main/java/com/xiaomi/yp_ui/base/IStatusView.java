/*
 * Declares five calls, each named for one display state to show.
 */
package com.xiaomi.yp_ui.base;

public interface IStatusView {

  void showContentView();

  void showLoadingView();

  void showEmptyView();

  void showAbnormalView();

  void showErrorView();
}
