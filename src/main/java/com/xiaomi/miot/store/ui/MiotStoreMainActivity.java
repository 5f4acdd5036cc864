package com.xiaomi.miot.store.ui;

import com.xiaomi.miot.store.mirn.RNMainActivity;

/**
 * The older host of one store page (PageOpenHelper.openPage): the page of the intent's URI in
 * the store's RN fragment, as RNMainActivity shows it.
 */
public class MiotStoreMainActivity extends RNMainActivity {
}
