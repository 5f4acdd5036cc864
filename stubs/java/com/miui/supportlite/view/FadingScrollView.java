// Stand-in for the supportlite library's FadingScrollView (com.miui.supportlite, not served): a
// ScrollView with faded vertical edges.
package com.miui.supportlite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FadingScrollView extends ScrollView {

    public FadingScrollView(Context context) {
        this(context, null);
    }

    public FadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(true);
    }
}
