/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the base of its
 * screens, a plain Activity here. */
package com.xiaomi.passport.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
