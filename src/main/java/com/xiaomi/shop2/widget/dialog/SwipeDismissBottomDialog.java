/*
 * A dialog that sits at the bottom of the screen and can be swiped away, built on NiceDialog with
 * slide-in and slide-out effects. onCreate docks the window to the bottom, wraps the view that a
 * subclass builds in createView inside a SwipeDismissLayout, and wires the swipe callbacks: the
 * content follows the swipe, snaps back if the swipe is cancelled, and dismisses the dialog once
 * the swipe completes.
 */
package com.xiaomi.shop2.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomIn;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomOut;

public abstract class SwipeDismissBottomDialog extends NiceDialog {

    private static final String TAG = "SwipeDismissBottomDialog";
    private View mContentView;
    private SwipeDismissLayout mSwipeDismissLayout;

    public SwipeDismissBottomDialog(Context context) {
        super(context);
        // If setting up an effect throws, the error is printed and the dialog is still
        // constructed.
        try {
            setShowEffects(new SlideBottomIn());
            setDismissEffects(new SlideBottomOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // Hands the edited attributes back to the window so the full-width, bottom-gravity layout
        // takes effect.
        onWindowAttributesChanged(params);

        mContentView = createView(getContext());
        mSwipeDismissLayout = new SwipeDismissLayout(getContext());
        int height = getDialogHeight();
        mSwipeDismissLayout.addView(mContentView, new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        registerSwipeDismissCallback();
        RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligns the swipe layout to the bottom of its parent.
        pms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setContentView(mSwipeDismissLayout, pms);
    }

    protected int getDialogHeight() {
        // The multiplication runs before the integer division, so a 1920-pixel display gives 1488
        // and a 2340-pixel display gives 1813.
        return Device.DISPLAY_HEIGHT * 1488 / 1920;
    }

    private void registerSwipeDismissCallback() {
        mSwipeDismissLayout.setOnSwipeProgressChangedListener(new SwipeDismissLayout.OnSwipeProgressChangedListener() {
            @Override
            public void onSwipeProgressChanged(SwipeDismissLayout layout, float progress, float translationY) {
                // Moves only the content; the window stays in place while the user drags.
                mContentView.setTranslationY(translationY);
            }

            @Override
            public void onSwipeCancelled(SwipeDismissLayout layout) {
                mContentView.setTranslationY(0);
            }
        });
        mSwipeDismissLayout.setOnDismissedListener(new SwipeDismissLayout.OnDismissedListener() {
            @Override
            public void onDismissed(SwipeDismissLayout layout) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Clears any offset left over from an earlier swipe so that a reshown dialog starts in
        // place.
        mContentView.setTranslationY(0);
    }

    protected abstract View createView(Context context);

}
