/*
 * One calendar event mapped by Gson through the SerializedName keys.
 * ReminderManager.addAllReminders writes its title, description and startTime into a calendar
 * event.
 */
package com.xiaomi.jr.reminder;

import com.google.gson.annotations.SerializedName;

/**
 * One calendar event of a {@link RemindersInfo}: title, description and start time (ms).
 */
public class ReminderInfo {
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * Epoch milliseconds; used as both event start and end, and matched exactly by
     * removeReminderByDate.
     */
    @SerializedName("startTime")
    private long startTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
