/*
 * Mutable download counters; total starts at -1 rather than zero.
 */
package com.xiaomi.mirn_sdk.bundle.skytree;

public class DownLoadProgress {

    public long progress;

    public long flow;

    public boolean isDone;

    public long total = -1;

}
