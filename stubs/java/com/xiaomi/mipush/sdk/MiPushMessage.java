/* Stand-in for the maker's push SDK (can't be had): the message a push broadcast carries to the app's receiver. Called members only. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;
    private String alias;
    private String topic;
    private boolean notified;
    private String title;
    private String description;
    private int passThrough;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getTopic() { return topic; }
    public boolean isNotified() { return notified; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getPassThrough() { return passThrough; }
}
