/*
 * Read-only view of a message's id, sender and optional parts, renderable as XML.
 */
package com.xiaomi.chat.common.beans;

public interface IChatMessage extends IXmlSerializable {
    IText getText();

    IAttachment getAttachment();

    IExt getExt();

    String getId();

    String getFrom();
}
