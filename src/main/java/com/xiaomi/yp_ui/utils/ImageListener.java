/*
 * Callback contract for asynchronous image loads, delivering the image or an error text.
 */
package com.xiaomi.yp_ui.utils;

public interface ImageListener<T> {
    void onSuccess(T image);

    void onFail(String errorDesc);
}
