/*
 * File attachment that writes itself as a single self-closing attachment XML element. It writes an
 * empty string when neither a real link nor a resource id is set.
 */
package com.xiaomi.chat.common.beans;

public class Attachment implements IAttachment {

    /**
     * Defaults are namespace xm_chat_att and mime type file; the setters replace them, even with
     * null.
     */
    private String xmlns = "xm_chat_att";
    // 文件类型
    private String mimeType = "file";
    // 文件大小
    private int fileSize;
    // 文件真实地址
    private String reallink;
    // 文件资源id，reallink和resId至少要有一个
    private String resId;
    // 文件名称
    private String fileName;

    public Attachment() {

    }

    /**
     * Every attribute is written, whether set or not: null strings come out as empty values
     * through escapeAttribute, and fileSize as a decimal number, so an unset size gives
     * filesize='0'.
     */
    @Override
    public String toXml() {
        String result;
        if (!isValid()) {
            result = "";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("<attachment ");
            sb.append(" mime_type='").append(escapeAttribute(mimeType)).append("' ");
            sb.append(" filesize='").append(fileSize).append("' ");
            sb.append(" reallink='").append(escapeAttribute(reallink)).append("' ");
            sb.append(" filename='").append(escapeAttribute(fileName)).append("' ");
            sb.append(" resid='").append(escapeAttribute(resId)).append("' ");
            sb.append(" xmlns='").append(escapeAttribute(xmlns)).append("' ");
            sb.append(" />");
            result = sb.toString();
        }

        return result;
    }

    /**
     * & is replaced first so the entities added afterwards are not escaped a second time. Null
     * becomes an empty string.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getReallink() {
        return reallink;
    }

    public void setReallink(String reallink) {
        this.reallink = reallink;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * True when at least one of reallink and resId is non-empty. For example, reallink null and
     * resId "" gives false, so toXml returns "" and ChatMessage adds nothing for this attachment.
     */
    public boolean isValid() {
        return !(((reallink == null) || reallink.isEmpty()) && ((this.resId == null) || this.resId
                .isEmpty()));
    }

    @Override
    public String getXmlns() {
        return xmlns;
    }

    @Override
    public int getFileSize() {
        return fileSize;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getFileName() {
        return fileName;
    }
}
