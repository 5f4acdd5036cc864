/*
 * Declares one callback that takes a parent view, an existing view, a tag name, context and
 * attributes, and returns a View.
 */
package com.xiaomi.shop2.calligraphy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

interface CalligraphyActivityFactory {

    View onActivityCreateView(View parent, View view, String name, Context context, AttributeSet attrs);
}
