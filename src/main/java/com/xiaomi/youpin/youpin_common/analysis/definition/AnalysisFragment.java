/*
 * Runtime-visible class annotation for a fragment's page name, which defaults to an empty string.
 */
package com.xiaomi.youpin.youpin_common.analysis.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AnalysisFragment {

    String pageName() default "";

}
