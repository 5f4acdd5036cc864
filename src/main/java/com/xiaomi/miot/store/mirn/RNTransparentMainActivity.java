/*
 * RNMainActivity variant whose finish override only defers to its superclass.
 */
package com.xiaomi.miot.store.mirn;

/**
 *  半透明宿主类
 */
public class RNTransparentMainActivity extends RNMainActivity {

    @Override
    public void finish() {
        super.finish();
    }

}
