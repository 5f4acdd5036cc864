/*
 * Read-only view of an attachment's metadata that can also render itself as XML.
 */
package com.xiaomi.chat.common.beans;

public interface IAttachment extends IXmlSerializable {
    String getXmlns();

    int getFileSize();

    String getMimeType();

    String getReallink();

    String getResId();

    String getFileName();
}
