/*
 * Click callbacks for the empty, error and customer child views, each given the clicked view.
 */
package com.xiaomi.yp_ui.statusview;

import android.view.View;

public interface IStatusViewListener {

    void onEmptyChildClick(View emptyChildView);

    void onErrorChildClick(View errorChildView);

    void onCustomerChildClick(View customerChildView);
}
