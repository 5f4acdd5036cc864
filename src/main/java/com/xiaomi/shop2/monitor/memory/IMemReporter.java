/*
 * Receives each memory sample that MemSampleTask builds on every timer tick.
 */
package com.xiaomi.shop2.monitor.memory;

public interface IMemReporter {

    void report(MemInfo info);

}
