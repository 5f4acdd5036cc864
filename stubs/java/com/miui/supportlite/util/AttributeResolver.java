// Stand-in for the supportlite library's AttributeResolver (com.miui.supportlite, not served):
// resolves a theme attribute to a drawable.
package com.miui.supportlite.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class AttributeResolver {

    /** The theme's drawable for attr, or null when the theme does not set it. */
    public static Drawable resolveDrawable(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true) || value.resourceId == 0) {
            return null;
        }
        return context.getResources().getDrawable(value.resourceId, context.getTheme());
    }
}
