// Stand-in for the supportlite library's window listener (com.miui.supportlite, not served):
// what WindowChangeAspect calls on each listener.
package com.miui.supportlite.window;

import android.app.Activity;

public interface WindowChangeListener {
    void onInitialSize(Activity activity);

    void onSizeChanged(Activity activity);
}
