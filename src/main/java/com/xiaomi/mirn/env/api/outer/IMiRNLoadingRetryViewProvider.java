/*
 * A host-supplied view with loading and retry states; setOnRetryListener gives it the click
 * handler, and dismiss hides it.
 */
package com.xiaomi.mirn.env.api.outer;

import android.view.View;

public interface IMiRNLoadingRetryViewProvider {

    View getView();

    void setOnRetryListener(View.OnClickListener listener);

    void showLoading();

    void dismiss();

    void showRetry();
}
