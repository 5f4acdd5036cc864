/*
 * Queues calendar reminder work so that each operation runs after a calendar permission check and
 * one at a time. Public methods wrap their work in a CalendarOperationTask and pass it to addTask.
 * When no chain is active, addTask puts a PermissionCheckTask in front of it and starts that check
 * at once. A grant starts the next queued task, each finished task starts the one after it, and a
 * denial drops the whole queue. For example, two quick addReminder calls give [check, A], then the
 * check starts and leaves [A], then [A, B].
 */
package com.xiaomi.jr.reminder;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.jr.permission.PermissionManager;
import com.xiaomi.jr.permission.Request;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ReminderUtil {

    /**
     * Pending tasks, read and changed only inside synchronized static methods, so the class lock
     * guards it.
     */
    private static Queue<CalendarOperationTask> sQueue = new LinkedList<>();

    /**
     * True from the addTask that opens a chain until executeNextTask finds the queue empty or the
     * permission is denied; while true, new tasks skip the permission check.
     */
    private static boolean sChainRunning;

    public static void setCalendarAccountName(String accountName) {
        ReminderManager.setCalendarAccountName(accountName);
    }

    /**
     * Called at the end of each task's background work and when the permission is granted; an
     * empty queue ends the chain by clearing sChainRunning.
     */
    private static synchronized void executeNextTask() {
        CalendarOperationTask task = sQueue.poll();
        sChainRunning = task != null;
        if (task != null) {
            task.start();
        }
    }

    private static synchronized void addTask(Context context,
                                             CalendarOperationTask task) {
        // When no chain is running, a new permission check goes first. Tasks
        // added while a chain runs join its tail and are started by the task before them.
        if (!sChainRunning) {
            sChainRunning = true;
            sQueue.add(new PermissionCheckTask(context));
        }

        sQueue.add(task);
        startPermissionCheckIfNeeded();
    }

    /**
     * Starts only a permission check at the head, which happens just for a new chain; tasks added
     * to a running chain wait for the task before them.
     */
    private static synchronized void startPermissionCheckIfNeeded() {
        CalendarOperationTask task = sQueue.peek();
        if (task instanceof PermissionCheckTask) {
            task = sQueue.poll();
            task.start();
        }
    }

    /**
     * On denial, every queued task is dropped, so the next addTask opens a new chain with a new
     * permission check.
     */
    private static synchronized void clearUselessTask() {
        sQueue.clear();
        sChainRunning = false;
    }

    /**
     * 添加所有提醒事件
     */
    public static void addAllReminders(final Context context, final RemindersInfo info) {
        // Null info or an empty organizer enqueues nothing, so no permission request is made
        // either.
        if (info == null || TextUtils.isEmpty(info.getOrganizer())) {
            return;
        }

        addTask(context, new CalendarOperationTask() {
            @Override
            protected Void doInBackground(Void... params) {
                new ReminderManager(context).addAllReminders(info.getOrganizer(), info.getReminders(), info.getPriorMinutes());
                // The super call starts the next queued task; leaving it out would stop the chain
                // while sChainRunning stays true.
                return super.doInBackground();
            }
        });

    }

    /**
     * 删除该组织者的所有事件
     */
    public static void removeAllReminders(final Context context, final String organizer) {
        if (TextUtils.isEmpty(organizer)) {
            return;
        }

        addTask(context, new CalendarOperationTask() {
            @Override
            protected Void doInBackground(Void... params) {
                new ReminderManager(context).removeAllReminders(organizer);
                return super.doInBackground();
            }
        });

    }

    /**
     * @param organizer         组织者
     * @param title             事件标题
     * @param description       事件描述
     * @param startTime         事件开始时间
     * @param priorMinutes      事件开始前提前提醒的分钟数
     */
    public static void addReminder(Context context, String organizer, String title, String description,
                                   long startTime, long priorMinutes) {
        if (TextUtils.isEmpty(organizer)) {
            return;
        }

        // Wraps the single event in a one-element RemindersInfo so it takes the same queued path
        // as addAllReminders.
        ReminderInfo reminderInfo = new ReminderInfo();
        reminderInfo.setTitle(title);
        reminderInfo.setDescription(description);
        reminderInfo.setStartTime(startTime);
        List<ReminderInfo> reminders = new ArrayList<ReminderInfo>();
        reminders.add(reminderInfo);
        RemindersInfo remindersInfo = new RemindersInfo();
        remindersInfo.setOrganizer(organizer);
        remindersInfo.setPriorMinutes(priorMinutes);
        remindersInfo.setReminders(reminders);
        addAllReminders(context, remindersInfo);
    }

    /**
     * 删除该组织者指定开始时间的事件
     *
     * @param date      事件开始时间
     */
    public static void removeReminder(final Context context, final String organizer, final long date) {
        if (TextUtils.isEmpty(organizer)) {
            return;
        }

        addTask(context, new CalendarOperationTask() {
            @Override
            protected Void doInBackground(Void... params) {
                new ReminderManager(context).removeReminderByDate(organizer, date);
                return super.doInBackground();
            }
        });

    }

    /**
     * 清除日历中所有事件
     */
    public static void clearAllReminders(final Context context, final TaskListener taskListener) {
        // Does nothing until setCalendarAccountName has given a non-empty account name.
        if (TextUtils.isEmpty(ReminderManager.getCalendarAccountName())) {
            return;
        }

        // Runs outside the queue and without the permission check; its doInBackground skips
        // executeNextTask, so it never advances a chain, and the listener is called in
        // onPostExecute.
        new CalendarOperationTask() {
            @Override
            protected Void doInBackground(Void... params) {
                new ReminderManager(context).clearAllReminders();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (taskListener != null) {
                    taskListener.onTaskDone();
                }
            }
        }.start();
    }

    public interface TaskListener {
        void onTaskDone();
    }

    /**
     * start uses SERIAL_EXECUTOR, so a task started from another task's background work runs only
     * after that task finishes.
     */
    private static abstract class CalendarOperationTask extends AsyncTask<Void, Void, Void> {
        public void start() {
            executeOnExecutor(SERIAL_EXECUTOR);
        }

        @Override
        protected Void doInBackground(Void... params) {
            executeNextTask();
            return null;
        }
    }

    static class PermissionCheckTask extends CalendarOperationTask {
        Context mContext;

        public PermissionCheckTask(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request returns at once; the chain goes on only from onGranted or onDenied.
            PermissionManager.requestPermission(mContext, new String[]{Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR},
                    new Request.Callback() {
                        @Override
                        public void onGranted() {
                            executeNextTask();
                        }

                        @Override
                        public void onDenied(String[] deniedPermissions) {
                            clearUselessTask();
                        }
                    });
            return null;
        }
    }
}
