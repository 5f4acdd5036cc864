/*
 * Page kinds, plugin or rn, as StringDef constants that lint checks only at compile time.
 */
package com.xiaomi.mobilestats.page;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({PageType.PLUGIN,PageType.RN})
@Retention(RetentionPolicy.SOURCE)
public @interface PageType {
    String PLUGIN = "plugin";
    String RN = "rn";
}
