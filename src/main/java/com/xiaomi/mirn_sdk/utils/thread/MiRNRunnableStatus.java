/*
 * Job lifecycle; the queue acts only on Finished.
 */
package com.xiaomi.mirn_sdk.utils.thread;

public enum  MiRNRunnableStatus {
    Ready,
    Running,
    Finished
}
