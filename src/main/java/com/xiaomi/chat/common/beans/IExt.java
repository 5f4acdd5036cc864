package com.xiaomi.chat.common.beans;

import java.io.Serializable;

/**
 * Extension data carried by a chat message.
 */
public interface IExt extends Serializable, IXmlSerializable {
    String getType();

    String getSubType();

    String getText();
}
