/*
 * Runs MiRNRunnable jobs on the shared background pool, one at a time by default, highest priority
 * first. addRunnable stores and re-sorts a job, then start moves the head into the executing list
 * if the cap and the pause threshold allow, watches its status and submits it. A job counts as
 * done only when its own code sets Finished; the observer then calls start again.
 */
package com.xiaomi.mirn_sdk.utils.thread;

import com.xiaomi.mirn_sdk.entity.observer.MiRNPropsListener;
import com.xiaomi.mirn_sdk.entity.observer.MiRNPropsObserver;
import com.xiaomi.mirn_sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MiRNPriorityRunnableQueue {


    /**
     * The shared instance is created through class initialization on the first getInstance call,
     * but the constructor is public, so other queues can exist.
     */
    private static class Holder {
        private final static MiRNPriorityRunnableQueue instance = new MiRNPriorityRunnableQueue();
    }
    public static final String TAG = "MiRNSingleRunnableQueue";
    public static MiRNPriorityRunnableQueue getInstance(){
        return Holder.instance;
    }

    private List<MiRNPriorityStatusRunnable> tasks;
    private List<MiRNPriorityStatusRunnable> executingTasks;
    private int maxExecuteTask = 1;
    /**
     * Pause threshold; LOW, the lowest value, lets every task start.
     */
    private MiRNPriority miRNPriority = MiRNPriority.LOW;

    public void pauseTaskWithPriorityLessThan(MiRNPriority miRNPriority) {
        this.miRNPriority = miRNPriority;
    }

    /**
     * One start call launches at most one task; the rest follow as running tasks finish.
     */
    public void resetTaskPausePriority() {
        this.miRNPriority = MiRNPriority.LOW;
        start();
    }

    public MiRNPriorityRunnableQueue() {
        tasks = Collections.synchronizedList(new ArrayList<MiRNPriorityStatusRunnable>());
        executingTasks = Collections.synchronizedList(new ArrayList<MiRNPriorityStatusRunnable>());
    }


    public void addRunnable(MiRNRunnable runnable){
        addRunnable(runnable,MiRNPriority.MEDIUM);
    }


    public void addRunnable(MiRNRunnable runnable, MiRNPriority priority) {
        addRunnable(priority, null, runnable);
    }


    public void addRunnable(MiRNPriority priority, String identify, MiRNRunnable runnable) {
        synchronized (tasks) {
            MiRNPriorityStatusRunnable statusRunnable = new MiRNPriorityStatusRunnable(priority,identify, runnable);
            LogUtils.d(TAG, this + " addRunnable: " + statusRunnable + ", current task :" + tasks.size() + ", executing:" + executingTasks.size());
            tasks.add(statusRunnable);
            // Descending ordinal puts IMMEDIATE first, and the stable sort keeps arrival order for
            // equal priorities: adding LOW, HIGH, HIGH gives HIGH, HIGH, LOW.
            Collections.sort(tasks, new Comparator<MiRNPriorityStatusRunnable>() {
                @Override
                public int compare(MiRNPriorityStatusRunnable o1, MiRNPriorityStatusRunnable o2) {
                    return o2.priority.ordinal() - o1.priority.ordinal();
                }
            });
        }
        start();
    }

    private void cleanFinishedTask() {
        synchronized (executingTasks) {
            // Walks backwards so a removal does not shift entries still to be checked.
            for (int i = executingTasks.size() - 1; i >= 0; i--) {
                if (executingTasks.get(i).status.getValue() == MiRNRunnableStatus.Finished) {
                    executingTasks.remove(i);
                }
            }
        }
    }

    public void start() {
        cleanFinishedTask();
        synchronized (executingTasks) {
            // A cap of zero or less stops anything from starting.
            if (executingTasks.size() >= maxExecuteTask) return;
        }
        synchronized (tasks) {
            if (tasks.size() > 0) {
                LogUtils.d(TAG, this + "Runnable Queue start with task:" + tasks);
                MiRNPriorityStatusRunnable currentTask = tasks.get(0);
                // The list is sorted, so a blocked head blocks all tasks: with the threshold at
                // HIGH, a MEDIUM head gives 1 - 2 = -1 and nothing starts, while an IMMEDIATE head
                // would start.
                if ( currentTask.priority.ordinal()- miRNPriority.ordinal()   < 0) return;
                tasks.remove(0);
                executingTasks.add(currentTask);
                // The observer is attached before the pool gets the task, so a fast finish is
                // still seen. On Finished it detaches itself and calls start on whatever thread
                // set that status.
                currentTask.status.addObserver(new MiRNPropsObserver<MiRNRunnableStatus>(new MiRNPropsListener<MiRNRunnableStatus>() {
                    @Override
                    public void onPropsChanged(MiRNRunnableStatus newValue, MiRNRunnableStatus oldValue, MiRNPropsObserver observer) {
                        LogUtils.d(TAG, MiRNPriorityRunnableQueue.this + "Runnable Queue : task status changed:" + newValue + ", " + currentTask);
                        if (newValue == MiRNRunnableStatus.Finished) {
                            LogUtils.d(TAG, MiRNPriorityRunnableQueue.this + "Runnable Queue : task was finished, start next");
                            observer.invalidListener();
                            start();
                        }
                    }
                }));
                LogUtils.d(TAG, this + "Runnable Queue : start task: " + currentTask);
                MiRNExecutors.executeBackgroundTask(currentTask);

            } else {
                LogUtils.d(TAG, this + "Runnable Queue task was clear");
            }
        }
    }

    public void setMaxExecuteTask(int numberOfCores) {
        maxExecuteTask = numberOfCores;
    }

    public int getCurrentWaitingTaskCount(){
        synchronized (tasks) {
            return tasks.size();
        }
    }

}
