/*
 * Defines three int status constants, NotInitial 1, Initializing 2 and Initialized 3, on an
 * annotation that is kept only in source.
 */
package com.xiaomi.mirn.env.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MiRNInitialStatus {
  int NotInitial = 1;
  int Initializing = 2;
  int Initialized = 3;
}
