package com.xiaomi.miot.store.mirn;

/**
 *  singleTask宿主类
 */
public class RNSingleTaskMainActivity extends RNMainActivity {
}
