// Stand-in for the design support library's CoordinatorLayout (not served): the refresh kernel
// (SmartRefreshLayout) checks its content against it; nothing here lays out by it.
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
