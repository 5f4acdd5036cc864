package com.xiaomi.miot.store.ui;

/**
 * singleTask宿主类（旧）
 */
public class MiotStoreSingleTaskMainActivity extends MiotStoreMainActivity {
}
