/*
 * Implements the uploader; startUpload returns at once without touching the model or the callback.
 */
package com.xiaomi.youpin.youpin_common.analysis.upload;

import androidx.annotation.NonNull;

public class AnalysisUploaderImpl implements AnalysisUploader {
    @Override
    public void startUpload(@NonNull String model, Callback callback) {

    }
}
