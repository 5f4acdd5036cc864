package com.xiaomi.miot.store.api;

import com.xiaomi.miot.store.mirn.RNBaseReactFragmentActivity;

/**
 * Base of the older store page hosts (MiotStore*MainActivity): the same React host as the
 * current RN page hosts.
 */
public abstract class MiotStoreBaseReactFragmentActivity extends RNBaseReactFragmentActivity {
}
