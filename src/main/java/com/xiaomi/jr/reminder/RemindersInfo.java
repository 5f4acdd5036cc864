/*
 * Holds one organizer's reminder list and its shared reminder lead time in minutes, read and set
 * by the reminder code and filled by Gson from JSON.
 */
package com.xiaomi.jr.reminder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemindersInfo {
    /**
     * Each SerializedName gives the JSON key Gson reads or writes for the field below it.
     */
    @SerializedName("organizer")
    private String organizer;
    @SerializedName("priorMinutes")
    private long priorMinutes;
    @SerializedName("reminders")
    private List<ReminderInfo> reminders;

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public long getPriorMinutes() {
        return priorMinutes;
    }

    public void setPriorMinutes(long priorMinutes) {
        this.priorMinutes = priorMinutes;
    }

    public List<ReminderInfo> getReminders() {
        return reminders;
    }

    public void setReminders(List<ReminderInfo> reminders) {
        this.reminders = reminders;
    }
}
