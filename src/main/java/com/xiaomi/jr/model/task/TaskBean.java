/*
 * Task read by Gson as a name, a url and a param. Param is an empty abstract base for
 * task-specific subtypes.
 */
package com.xiaomi.jr.model.task;

import com.google.gson.annotations.SerializedName;

public class TaskBean {
    @SerializedName("name")
    public String name;

    @SerializedName("url")
    public String url;

    @SerializedName("param")
    public Param param;

    public static abstract class Param {}
}
