/*
 * Message body text, escaped for XML once when built and written inside body tags, or written as
 * nothing when empty.
 */
package com.xiaomi.chat.common.beans;

public class Text implements IText {
    private String text;

    public Text(String text) {
        // Escaping happens here, so getText returns the escaped form; new Text("a<b") stores
        // a&lt;b.
        this.text = escape(text);
    }

    @Override
    public String toXml() {
        String result;
        if (!isValid()) {
            result = "";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("<body>").append(text).append("</body>");
            result = sb.toString();
        }
        return result;
    }

    public boolean isValid() {
        return !((this.text == null) || this.text.isEmpty());
    }

    protected String escape(String xml) {

        String result;
        if (xml == null || xml.length() <= 0) {
            result = "";
        } else {
            result = xml;
            // replaceAll takes regex patterns, but none of these characters is special there, so
            // each replaces literally. & goes first so the entities added after it are not escaped
            // again.
            result = result.replaceAll("&", "&amp;");
            result = result.replaceAll("<", "&lt;");
            result = result.replaceAll(">", "&gt;");
            result = result.replaceAll("'", "&apos;");
            result = result.replaceAll("\"", "&quot;");
        }

        return result;
    }

    @Override
    public String getText() {
        return this.text;
    }
}
