package com.xiaomi.jr.scaffold;

/**
 * The scaffold's name for the page a link opens: the module's LinkableActivity (a native page or
 * the web page handler, as the link says).
 */
public class LinkableActivity extends com.xiaomi.jr.LinkableActivity {
}
