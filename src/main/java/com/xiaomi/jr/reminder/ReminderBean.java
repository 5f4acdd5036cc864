package com.xiaomi.jr.reminder;

/**
 * The reminder set the home feed's "calendar" task loads: an organizer and its events.
 */
public class ReminderBean extends RemindersInfo {
}
