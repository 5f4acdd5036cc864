/*
 * Message text content that can also render itself as XML.
 */
package com.xiaomi.chat.common.beans;

public interface IText extends IXmlSerializable {
    public String getText();
}
