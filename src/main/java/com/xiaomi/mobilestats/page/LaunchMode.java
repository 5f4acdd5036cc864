/*
 * String constants for a hot or cold launch, with a source-only StringDef so lint can check
 * annotated values.
 */
package com.xiaomi.mobilestats.page;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({LaunchMode.HOT,LaunchMode.COLD})
@Retention(RetentionPolicy.SOURCE)
public @interface LaunchMode {
    String HOT = "hot";
    String COLD = "cold";
}
