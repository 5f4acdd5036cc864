package com.xiaomi.miot.store.ui;

/**
 * 透明宿主类（旧）
 */
public class MiotStoreTransparentMainActivity extends MiotStoreMainActivity {
}
