/*
 * Empty subclass of BaseActivity that adds nothing; CommonActivity extends it.
 */
package com.norlatix.digital.common.ui;

import com.norlatix.digital.common.base.BaseActivity;

public class TranslucentStatusActivity extends BaseActivity {
}
