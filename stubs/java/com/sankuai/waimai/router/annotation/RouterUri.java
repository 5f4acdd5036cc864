// Stand-in for WMRouter (not served): marks an activity reached by a router path (the generated
// UriAnnotationInit classes hold what it declares).
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterUri {
    String scheme() default "";

    String host() default "";

    String[] path();
}
