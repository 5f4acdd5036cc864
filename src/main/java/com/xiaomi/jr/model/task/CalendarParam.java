/*
 * Task parameter subtype that adds an organizer string read by Gson.
 */
package com.xiaomi.jr.model.task;

import com.google.gson.annotations.SerializedName;

public class CalendarParam extends TaskBean.Param{
    @SerializedName("organizer")
    public String organizer;
}
