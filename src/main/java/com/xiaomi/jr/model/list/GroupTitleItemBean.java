package com.xiaomi.jr.model.list;

import android.databinding.Bindable;

import com.xiaomi.jr.BindingId;

/**
 * The title row of a group, made from GroupBean.title when the list is built.
 */
public class GroupTitleItemBean extends BaseItemBean {

    private String title;

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BindingId.TITLE);
    }

    @Override
    public Type getType() {
        return Type.GROUP_TITLE;
    }
}
