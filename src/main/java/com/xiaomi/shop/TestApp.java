/*
 * Declares an instrumentation test case class that has no test methods.
 */
package com.xiaomi.shop;

import android.test.InstrumentationTestCase;

public class TestApp extends InstrumentationTestCase {
}
