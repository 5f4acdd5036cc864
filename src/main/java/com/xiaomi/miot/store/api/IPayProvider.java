package com.xiaomi.miot.store.api;

/**
 * A pay channel the host offers to the store (XmPluginHostApi.getPay); the host hands out none.
 */
public interface IPayProvider {
}
