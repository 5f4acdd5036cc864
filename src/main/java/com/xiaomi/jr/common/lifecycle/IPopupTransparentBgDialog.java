package com.xiaomi.jr.common.lifecycle;

/**
 * Marks a screen that only shows a dialog over a transparent background.
 */
public interface IPopupTransparentBgDialog {
}
