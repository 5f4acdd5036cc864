// Stand-in for com.facebook.systrace as React Native calls it: sections are not traced here.
package com.facebook.systrace;

public class Systrace {
  public static final long TRACE_TAG_REACT_JAVA_BRIDGE = 1L << 17;

  public static void beginSection(long tag, String sectionName) {}
  public static void endSection(long tag) {}
}
