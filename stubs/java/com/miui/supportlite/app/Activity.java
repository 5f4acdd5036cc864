// Stand-in for the supportlite library's Activity base (com.miui.supportlite, not served): the
// framework Activity.
package com.miui.supportlite.app;

public class Activity extends android.app.Activity {
}
