/*
 * Dialog with a no-frame dim style that keeps one content view and holds on to the dismiss
 * listener passed to its constructor.
 */
package com.dorleno.ypdalert.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorleno.ypdalert.R;

public class YPDAlertDialog extends Dialog {

    private DialogInterface.OnDismissListener mListener;
    private View mView;

    public YPDAlertDialog(@NonNull Context context,@Nullable DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.YPD_alert_YPDNoFrameDimDialog);
        this.mListener = dismissListener;
        this.setOnDismissListener(this.mListener);
    }

    public void setView(View view) {
        // A null view is ignored, and the previous content and mView stay in place.
        if (view != null){
            this.setContentView(view);
            mView = view;
        }
    }

    public View getView() {
        return this.mView;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // Once a constructor listener exists, any listener passed here is ignored and that one is
        // set again; the given listener only applies when the constructor received null.
        super.setOnDismissListener(this.mListener != null ? this.mListener : listener);
    }

}
