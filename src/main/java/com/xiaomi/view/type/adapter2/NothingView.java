/*
 * A plain View with only the two standard constructors, adding no drawing or behaviour of its own.
 */
package com.xiaomi.view.type.adapter2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class NothingView extends View {
    public NothingView(Context context) {
        super(context);
    }

    public NothingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
