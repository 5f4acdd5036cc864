/*
 * Gson target for a feed response: a task list, a body of item groups and page metadata, each null
 * when its key is absent.
 */
package com.xiaomi.jr.model;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.model.list.GroupBean;
import com.xiaomi.jr.model.task.TaskBean;

import java.util.List;

public class FlowData {

    @SerializedName("task")
    public List<TaskBean> task;

    @SerializedName("body")
    public List<GroupBean> body;

    @SerializedName("meta")
    public PageMeta meta;
}
