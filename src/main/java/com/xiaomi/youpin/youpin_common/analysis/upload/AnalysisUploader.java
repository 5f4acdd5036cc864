/*
 * Uploads a string and reports the outcome to a callback: success text, or a failure code and
 * message.
 */
package com.xiaomi.youpin.youpin_common.analysis.upload;

import androidx.annotation.NonNull;

public interface AnalysisUploader {
    interface Callback {
        void onSuccess(String str);

        void onFailed(int i, String str);
    }

    void startUpload(@NonNull String str, Callback callback);
}
