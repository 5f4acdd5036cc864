/*
 * Contract for escaping text, either a whole string or an output Appendable.
 */
package com.xiaomi.jr.common.encoding;

public interface Escaper {
  String escape(String string);
  Appendable escape(Appendable appendable);
}
