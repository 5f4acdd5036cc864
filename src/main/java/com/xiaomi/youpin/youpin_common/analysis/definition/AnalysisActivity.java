/*
 * Runtime-visible class annotation giving an activity's page name and whether its fragments are
 * tracked, which is off by default.
 */
package com.xiaomi.youpin.youpin_common.analysis.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AnalysisActivity {

    String pageName();

    boolean analysisFragments() default false;
}
