/*
 * Embed view for React Native that takes its fragment manager and activity from the host
 * FragmentActivity and lays itself out again whenever it asks for layout.
 */
package com.dorleno.ypdembed.duplo.rn;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.uimanager.ThemedReactContext;
import com.dorleno.ypdembed.YPDEmbedView;

public class YPDEmbedViewRN extends YPDEmbedView {

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Measures exactly at the current size and lays out at the current bounds, so new
            // children get sized without moving the view.
            measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // React Native sets native view frames itself, so this posted pass lays out children added
        // later.
        post(measureAndLayout);
    }

    public YPDEmbedViewRN(@NonNull Context context) {
        super(context);

        if (context instanceof ThemedReactContext) {
            ThemedReactContext reactContext = (ThemedReactContext) context;
            Context baseActivity = reactContext.getBaseContext();
            // Otherwise both fields keep whatever the superclass set.
            if (baseActivity instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) baseActivity;
                //假设getSupportFragmentManager是这个activity中的
                mFragmentManager = activity.getSupportFragmentManager();
                mActivity = activity;
            }

        }
    }

}
