/*
 * Three initialization stages (not started, in progress, finished), visible only inside this
 * package.
 */
package com.xiaomi.miot.store.common.manager;

enum InitialStatus {
    NotInitial,
    Initializing,
    Initialized
}
