/*
 * Formats stack traces for diagnostics. One method returns the main looper thread's current stack
 * as a single string with one frame per line. The other writes every live thread's stack to the
 * info log, between start and end marker lines. Neither keeps state, so each call reflects only
 * the moment it runs, and both log under the same tag.
 */
package com.xiaomi.shop2.monitor.battery.utils;

import android.os.Looper;

import com.xiaomi.shop2.util.Log;

import java.util.Map;

public class BatteryMonitorUtils {
    /**
     * Each frame becomes "class.method() line". The separator is added only once the builder has
     * content, so there is no leading or trailing newline.
     */
    public static String printMainLooperStackTrace() {
        Thread mainThread = Looper.getMainLooper().getThread();
        StackTraceElement[] stackTrace = mainThread.getStackTrace();
        // Instead of throwing, a missing stack array is logged as an error and turned into an
        // empty string.
        if (stackTrace == null) {
            Log.e("CpuUsageMonitor", "printStackTrace: no stack trace");
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (StackTraceElement stackTraceElement : stackTrace) {
            if (result.length() > 0) result.append(System.getProperty("line.separator"));
            result.append(String.format("%s.%s() %d",
                    stackTraceElement.getClassName(),
                    stackTraceElement.getMethodName(),
                    stackTraceElement.getLineNumber()));
        }
        return result.toString();
    }

    /**
     * Each thread gets a "begin" header with its name, id and priority (the priority is labelled
     * "thread:"). Then comes one indented "class.method(file:line)" line per frame and a matching
     * "end" line. The threads appear in the iteration order of the getAllStackTraces map.
     */
    public static void printAllStackTrace() {
        Map<Thread, StackTraceElement[]> threadStackTraces = Thread.getAllStackTraces();
        Log.i("CpuUsageMonitor", "all start==============================================");
        for (Map.Entry<Thread, StackTraceElement[]> threadStackTraceEntry : threadStackTraces.entrySet()) {
            Thread thread = threadStackTraceEntry.getKey();
            StackTraceElement[] stackTraceElements = threadStackTraceEntry.getValue();
            Log.i("CpuUsageMonitor", "name:" + thread.getName() + " id:" + thread.getId() + " thread:" + thread.getPriority() + " begin==========");
            for (int i = 0; i < stackTraceElements.length; i++) {
                String className = stackTraceElements[i].getClassName() + ".";
                String methodName = stackTraceElements[i].getMethodName() + "(";
                // A frame without a file name prints "null:", because string concatenation turns a
                // null into the text "null".
                String fileName = stackTraceElements[i].getFileName() + ":";
                String lineNumber = stackTraceElements[i].getLineNumber() + ")";
                Log.i("CpuUsageMonitor", "    " + className + methodName + fileName + lineNumber);

            }
            Log.i("CpuUsageMonitor", "name:" + thread.getName() + " id:" + thread.getId() + " thread:" + thread.getPriority() + " end==========");
        }
        Log.i("CpuUsageMonitor", "all end==============================================");

    }
}
