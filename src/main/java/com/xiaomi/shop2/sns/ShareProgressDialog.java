/*
 * A progress dialog whose back press marks the owning Sns as cancelled before closing, so an image
 * download in flight discards its result.
 */
package com.xiaomi.shop2.sns;

import android.app.ProgressDialog;
import android.content.Context;

public class ShareProgressDialog extends ProgressDialog {
    private Sns sns;
    
    public ShareProgressDialog(Context context, Sns sns) {
        super(context);
        this.sns = sns;
    }
    
    @Override
    public void onBackPressed() {
        sns.isCancelThead = true;
        super.onBackPressed();
    }
}
