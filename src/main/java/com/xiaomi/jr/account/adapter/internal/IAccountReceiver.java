package com.xiaomi.jr.account.adapter.internal;

/**
 * A listener of account changes, kept by AccountReceiverManager.
 */
public interface IAccountReceiver {
}
