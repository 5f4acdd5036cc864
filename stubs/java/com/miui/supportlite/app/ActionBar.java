// Stand-in for the supportlite library's ActionBar (com.miui.supportlite, not served): the two
// members UIUtils calls on top of the framework ActionBar. No activity here provides one.
package com.miui.supportlite.app;

import android.view.View;

public abstract class ActionBar extends android.app.ActionBar {

    public abstract void setStartView(View view);

    public abstract void setEndView(View view);
}
