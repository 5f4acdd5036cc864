/*
 * Shows a dialog anchored to the bottom of the window, with a title, a content text and a confirm
 * button. The constructor inflates the layout and sets the button to dismiss the dialog and then
 * notify the listener given to setDialogListener. Either updateData overload then fills the texts.
 */
package com.xiaomi.view.type.widget.coindraw;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiaomi.shop.view.type.R;

/**
 * 仅有一个确定按钮的底部弹窗
 */
public class BottomDialog extends Dialog {

    public TextView confirmTv;
    public TextView contentTv;
    public TextView titleTv;
    private DialogListener dialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * This replaces the click listener set in the constructor. After this call, a click runs only
     * the given listener: it no longer dismisses the dialog or reaches the listener from
     * setDialogListener.
     */
    public void setConfirmListener(DialogListener listener) {
        if (confirmTv != null) {
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.confirm();
                    }
                }
            });
        }
    }

    public interface DialogListener {
        void confirm();
    }

    /**
     * resId is passed to Dialog as its theme resource.
     */
    public BottomDialog(@NonNull Context context, int resId) {
        super(context, resId);
        setContentView(R.layout.bottom_dialog);
        // Gravity BOTTOM places the dialog window at the lower edge of the screen. The window is
        // taken after setContentView has run.
        getWindow().setGravity(Gravity.BOTTOM);
        confirmTv = (TextView) findViewById(R.id.retail_dialog_confirm_tv);
        contentTv = (TextView) findViewById(R.id.retail_dialog_content_tv);
        titleTv = (TextView) findViewById(R.id.retail_dialog_title_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener is called
                // while the dialog is already closing.
                dismiss();
                if (dialogListener != null) {
                    dialogListener.confirm();
                }
            }
        });
    }

    /**
     * Does nothing when there is no float window. Otherwise btnList must hold at least one entry,
     * and the text of its first entry labels the button.
     */
    public void updateData(final UpGradeInfo info) {
        if (info.floatWindow == null) return;
        confirmTv.setText(info.floatWindow.btnList.get(0).btnTxt);
        contentTv.setText(info.floatWindow.desc);
        titleTv.setText(info.floatWindow.title);
    }

    /**
     * A null or empty argument keeps the current text. For example, updateData(null, "body", "")
     * changes only the content.
     */
    public void updateData(String title, String content, String confirm) {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        if (!TextUtils.isEmpty(confirm)) {
            confirmTv.setText(confirm);
        }
    }
}
