package com.norlatix.digital.digitalcounter.ui;

import com.norlatix.digital.common.ui.TranslucentStatusActivity;

/**
 * 普通 activity 模式
 */
public class CommonActivity extends TranslucentStatusActivity {
}
