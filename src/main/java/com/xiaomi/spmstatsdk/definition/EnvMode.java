/*
 * Parameter annotation holding the three environment name strings. CLASS retention keeps it in the
 * class files but makes it unreadable by reflection at run time.
 */
package com.xiaomi.spmstatsdk.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER})
public @interface EnvMode {
    String ENV_STAGING = "staging";
    String ENV_PREVIEW = "preview";
    String ENV_RELEASE = "release";
}
