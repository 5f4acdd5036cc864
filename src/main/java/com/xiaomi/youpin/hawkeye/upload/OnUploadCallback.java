/*
 * Callback with one hook for a successful and one for a failed upload.
 */
package com.xiaomi.youpin.hawkeye.upload;

public interface OnUploadCallback {

    public void uploadSuccess();

    public void uploadFail();

}
