/*
 * Annotation whose constants name fragment kinds; CLASS retention keeps the annotation out of
 * runtime reflection, so at runtime only its constant values can be used.
 */
package com.xiaomi.youpin.youpin_common.analysis.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.CLASS)
public @interface AnalysisFragmentType {

    String RN_FRAGMENT = "rnFragment";

    String WEEX_FRAGMENT = "weexFragment";

    String NATIVE_FRAGMENT = "nativeFragment";


}
