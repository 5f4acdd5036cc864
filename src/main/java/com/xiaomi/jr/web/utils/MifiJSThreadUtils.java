/*
 * Reports the state of the thread named JavaBridge. It scans every live thread and copies that
 * thread's Thread.State into a local enum, which adds UNKNOWN for API levels below N and NOTFOUND
 * when no thread has that name.
 */
package com.xiaomi.jr.web.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Set;

public class MifiJSThreadUtils {
    public enum MifiJSThreadState {
        NEW,
        RUNNABLE,
        BLOCKED,
        WAITING,
        TIMED_WAITING,
        TERMINATED,
        UNKNOWN,
        NOTFOUND
    }

    public static MifiJSThreadState jsThreadState() {
        MifiJSThreadState state = MifiJSThreadState.UNKNOWN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
            // Set before the scan so the result stays NOTFOUND unless a matching name overwrites
            // it.
            state = MifiJSThreadState.NOTFOUND;
            // If several threads share the name, the last one visited wins, and the set's
            // iteration order is not fixed.
            for (Thread thread : threadSet) {
                if (TextUtils.equals(thread.getName(), "JavaBridge")) {
                    switch (thread.getState()) {
                        case NEW:
                            state = MifiJSThreadState.NEW;
                            break;
                        case RUNNABLE:
                            state = MifiJSThreadState.RUNNABLE;
                            break;
                        case BLOCKED:
                            state = MifiJSThreadState.BLOCKED;
                            break;
                        case WAITING:
                            state = MifiJSThreadState.WAITING;
                            break;
                        case TIMED_WAITING:
                            state = MifiJSThreadState.TIMED_WAITING;
                            break;
                        case TERMINATED:
                            state = MifiJSThreadState.TERMINATED;
                            break;
                    }
                }
            }
        }
        return state;
    }
}
