package com.xiaomi.jr.model.list;

/**
 * Stands in the list for a group that has only a url; the group's items are loaded from it later
 * and take the stub's place.
 */
public class GroupStubItemBean extends BaseItemBean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Type getType() {
        return Type.GROUP_STUB;
    }
}
