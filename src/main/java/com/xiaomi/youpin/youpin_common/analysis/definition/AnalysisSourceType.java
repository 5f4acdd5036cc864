/*
 * Source-only marker for fields and parameters that hold a source type code; TYPE_NATIVE equals
 * AnalysisGlobal.KEY_SOURCE_ID.
 */
package com.xiaomi.youpin.youpin_common.analysis.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface AnalysisSourceType {

    String TYPE_NATIVE = "A";

    String TYPE_REACT_NATIVE = "RN";

    String TYPE_WEEX = "W";
}
