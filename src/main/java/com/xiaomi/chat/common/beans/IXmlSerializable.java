/*
 * Contract for objects that render their own XML string form.
 */
package com.xiaomi.chat.common.beans;

public interface IXmlSerializable {

    String toXml();

}
