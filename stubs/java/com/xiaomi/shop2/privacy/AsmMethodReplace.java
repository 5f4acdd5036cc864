/* Stand-in for the annotation of the maker's build-time ASM transform (a Gradle plugin that can't be
 * had): it marks a method as the replacement of a library call. Nothing here applies the transform. */
package com.xiaomi.shop2.privacy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface AsmMethodReplace {
    int oriAccess();

    Class<?> oriClass();

    String oriMethod() default "";
}
