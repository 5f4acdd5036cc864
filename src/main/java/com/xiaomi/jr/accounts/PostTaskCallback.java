/*
 * Signals that post-login or post-logout work has finished.
 */
package com.xiaomi.jr.accounts;

public interface PostTaskCallback {
    void onTaskFinished();
}
