/*
 * Four priority levels whose ordinals rise from LOW (0) to IMMEDIATE (3).
 */
package com.xiaomi.youpin.common.thread;

/**
 * 任务优先级：按声明顺序，越靠后越先执行
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
