/*
 * One CPU-time sample: wall-clock milliseconds and the process's CPU time in clock ticks, two of
 * which the calculator subtracts to get usage.
 */
package com.xiaomi.shop2.monitor.battery;

public class CpuUsageRecord {

        public long timestamp;
        public long usageJiffies;
        public CpuUsageRecord(long timestamp, long usageJiffies) {
            this.timestamp = timestamp;
            this.usageJiffies = usageJiffies;
        }
        @Override
        public String toString() {
            return "CpuUsageRecord{" +
                   "timestamp=" + timestamp +
                   ", usageJiffies=" + usageJiffies +
                   '}';
        }
    }
