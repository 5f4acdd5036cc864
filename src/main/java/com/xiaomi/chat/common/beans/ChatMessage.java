/*
 * Chat message with an optional text body, attachment and ext that converts to and from an XML
 * message element. toXml writes a start tag with id, from and chid, then each non-null part's own
 * XML, then the end tag; subclasses can override these three steps. deserialize walks the XML with
 * a pull parser and fills fields from the message, body, attachment and ext elements, skipping
 * other tags. main runs a round trip for a message with text and an empty ext.
 */
package com.xiaomi.chat.common.beans;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChatMessage implements IChatMessage {

    private String id;
    private String from;
    /**
     * Messages built in code get chid "4". deserialize replaces it with the parsed attribute,
     * which is null when the attribute is absent.
     */
    private String chid = "4";
    private IText text;
    private IAttachment attachment;
    private IExt ext;


    public ChatMessage() {
    }

    public ChatMessage(String id, String from) {
        this.id = id;
        this.from = from;
    }

    @Override
    public String toXml() {
        StringBuffer sb = new StringBuffer();
        startMessage(sb);
        serializeBody(sb);
        endMessage(sb);
        return sb.toString();
    }

    protected void startMessage(StringBuffer sb) {
        sb.append("<message ");
        sb.append(" id='").append(escapeAttribute(id)).append("' ");
        sb.append(" from='").append(escapeAttribute(from)).append("' ");
        sb.append(" chid='").append(escapeAttribute(chid)).append("' >");
    }

    /**
     * Unlike the attachment's version, null stays null, and StringBuffer.append then writes the
     * four letters null inside the quotes.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    protected void endMessage(StringBuffer sb) {
        sb.append("</message>");
    }

    /**
     * Parts are written in the order body, attachment, ext. A part whose toXml returns "" adds
     * nothing.
     */
    protected void serializeBody(StringBuffer sb) {
        if (text != null) {
            sb.append(text.toXml());
        }
        if (attachment != null) {
            sb.append(attachment.toXml());
        }
        if (ext != null) {
            sb.append(ext.toXml());
        }
    }

    @Override
    public IText getText() {
        return text;
    }

    public void setText(IText text) {
        this.text = text;
    }

    @Override
    public IAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(IAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public IExt getExt() {
        return ext;
    }

    public void setExt(IExt ext) {
        this.ext = ext;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getFrom() {
        return this.from;
    }

    /**
     * Maps each attribute name of the current tag to its value. getAttributeCount gives -1 off a
     * start tag, which would return null, but it is only called on START_TAG, where the count is
     * zero or more.
     */
    private Map<String, String> getAttributes(XmlPullParser parser) throws Exception {
        int count = parser.getAttributeCount();
        Map<String, String> attrs = count == -1 ? null : new HashMap<String, String>(count);
        String key;
        for (int i = 0; i < count; i++) {
            key = parser.getAttributeName(i);
            attrs.put(key, parser.getAttributeValue(i));
        }
        return attrs;
    }

    /**
     * Fields change only for tags that are found, so parsing into a used instance keeps any part
     * missing from the XML. When an element appears more than once, the last one wins.
     */
    public void deserialize(String xml) throws Exception {
        //将字符串转换成XmlPullParser
        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserFactory.newPullParser();
        parser.setInput(new StringReader(xml));
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                break;
            } else if (event == XmlPullParser.START_TAG) {
                Map<String, String> attrs = getAttributes(parser);
                String tag = parser.getName();
                if ("message".equals(tag)) {
                    this.id = attrs.get("id");
                    this.chid = attrs.get("chid");
                    this.from = attrs.get("from");
                } else if ("body".equals(tag)) {
                    // nextText returns decoded content and the Text constructor escapes it again,
                    // so getText gives the escaped form: a body of a&amp;b is stored as a&amp;b.
                    this.text = new Text(parser.nextText());
                } else if ("attachment".equals(tag)) {
                    Attachment att = new Attachment();
                    att.setFileName(attrs.get("filename"));
                    // filesize is optional; when present it must be an integer string or parseInt
                    // throws out of deserialize.
                    if (attrs.containsKey("filesize")) {
                        att.setFileSize(Integer.parseInt(attrs.get("filesize")));
                    }
                    att.setMimeType(attrs.get("mime_type"));
                    att.setReallink(attrs.get("reallink"));
                    att.setResId(attrs.get("resid"));
                    att.setXmlns(attrs.get("xmlns"));
                    this.attachment = att;
                } else if ("ext".equals(tag)) {
                    Ext ext = new Ext();
                    ext.setSubType(attrs.get("subtype"));
                    ext.setType(attrs.get("type"));
                    ext.setText(parser.nextText());
                    this.ext = ext;
                }
            }
        }


    }

    /**
     * Serializes a message, parses it back into a fresh instance and prints the sender, the text
     * and the ext subtype.
     */
    public static void main(String[] args) {
        ChatMessage message = new ChatMessage("001", "10000001@chat.example");
        message.setText(new Text("你好"));
        message.setExt(new Ext());

        String msg = message.toXml();
        System.out.println("serialize:" + msg);

        ChatMessage message2 = new ChatMessage();
        try {
            message2.deserialize(msg);
            System.out.println("deserialize,from:" + message2.getFrom());
            System.out.println("deserialize,text:" + message2.getText().getText());
            System.out.println("ext:" + message2.getExt().getSubType());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
