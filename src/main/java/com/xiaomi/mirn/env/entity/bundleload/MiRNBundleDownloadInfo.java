package com.xiaomi.mirn.env.entity.bundleload;

import java.io.Serializable;

/**
 * What a finished bundle download tells its callback: where the file went.
 */
public class MiRNBundleDownloadInfo implements Serializable {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
