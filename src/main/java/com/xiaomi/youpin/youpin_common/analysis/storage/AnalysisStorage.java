/*
 * Contract for storing analysis records and uploading them, including resetting the upload
 * throttle.
 */
package com.xiaomi.youpin.youpin_common.analysis.storage;

import com.xiaomi.youpin.youpin_common.statistic.RecordInfo;

public interface AnalysisStorage {
    void add(RecordInfo obj);

    void upload(boolean force);

    // 修改上次上传的时间戳
    void updateUploadTime(long uploadTime);
}
