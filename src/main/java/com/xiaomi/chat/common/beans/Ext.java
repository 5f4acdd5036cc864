/*
 * Holds one message extension and renders it as an <ext> XML element, escaping every value. The
 * type and subtype become single-quoted attributes only when non-null, and null text yields an
 * empty element. Example: type "a", subType null and text "x<y" give <ext type='a'>x&lt;y</ext>.
 */
package com.xiaomi.chat.common.beans;

/**
 * Extension part of a message: one ext element with a type, a subtype and text.
 */
public class Ext implements IExt {

    private static final long serialVersionUID = 1L;

    private String type;
    private String subType;
    private String text;

    @Override
    public String toXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<ext");
        if (type != null) {
            sb.append(" type='").append(escape(type)).append("'");
        }
        if (subType != null) {
            sb.append(" subtype='").append(escape(subType)).append("'");
        }
        sb.append(">").append(text == null ? "" : escape(text)).append("</ext>");
        return sb.toString();
    }

    private static String escape(String value) {
        // The & replacement runs first, so the entities added by the later replacements are not
        // escaped a second time.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
