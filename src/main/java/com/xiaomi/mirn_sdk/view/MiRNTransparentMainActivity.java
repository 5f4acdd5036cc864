/*
 * Adds nothing to MiRNMainActivity; only the class itself differs.
 */
package com.xiaomi.mirn_sdk.view;

public class MiRNTransparentMainActivity extends MiRNMainActivity {
}
