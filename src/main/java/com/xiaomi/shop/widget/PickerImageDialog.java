/*
 * Shows a two-button dialog from a layout, one button for taking a photo and one for picking one.
 * After construction, callers use the two setters to make each button visible, optionally relabel
 * it, and attach a click handler. A handler passed in is wrapped so the dialog dismisses itself
 * before the handler runs. Passing null instead attaches a handler that only closes the dialog.
 */
package com.xiaomi.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.xiaomi.shop.R;

public class PickerImageDialog extends Dialog {
    public Button mTakePhotoBtn;
    public Button mPickerPhotoBtn;
    
    /**
     * Shared by both buttons when no listener is supplied; it only dismisses.
     */
    private View.OnClickListener mCloseListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    };

    public PickerImageDialog(Context context) {
        super(context, R.style.Widget_Dialog);
        setContentView(R.layout.picker_image_dialog);
        mTakePhotoBtn = (Button) findViewById(R.id.take_photo);
        mPickerPhotoBtn = (Button) findViewById(R.id.picker_photo);
    }
    
    public void setPositiveButton(int resId, View.OnClickListener listener) {
        mTakePhotoBtn.setVisibility(View.VISIBLE);
        // Only positive resource ids replace the label, so 0 keeps the layout's text.
        if (0 < resId) {
            mTakePhotoBtn.setText(resId);
        }
        if (null != listener) {
            mTakePhotoBtn.setOnClickListener(new OnClickListenerWrapper(listener));
        } else {
            mTakePhotoBtn.setOnClickListener(mCloseListener);
        }
    }
    
    /**
     * Mirrors setPositiveButton for the pick-photo button.
     */
    public void setNegativeButton(int resId, View.OnClickListener listener) {
        mPickerPhotoBtn.setVisibility(View.VISIBLE);
        if (0 < resId) {
            mPickerPhotoBtn.setText(resId);
        }
        if (null != listener) {
            mPickerPhotoBtn.setOnClickListener(new OnClickListenerWrapper(listener));
        } else {
            mPickerPhotoBtn.setOnClickListener(mCloseListener);
        }
    }
    
    private class OnClickListenerWrapper implements View.OnClickListener {
        private View.OnClickListener mListener;
        public OnClickListenerWrapper(View.OnClickListener l) {
            mListener = l;
        }

        public void onClick(View v) {
            // Dismisses before delegating, so the dialog is already gone when the caller's code
            // runs.
            dismiss();
            if (null != mListener) {
                mListener.onClick(v);
            }
        }
        
    }
}
