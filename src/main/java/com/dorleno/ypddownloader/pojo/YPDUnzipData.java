/*
 * Carries the unzip parameters filled by Gson from the JS keys filePath, unzipTargetPath and
 * folderRename; keys left out stay null.
 */
package com.dorleno.ypddownloader.pojo;

import java.io.Serializable;

/**
 * @Description: 解压数据结构体
 */
public class YPDUnzipData implements Serializable {

    private String filePath;
    private String unzipTargetPath;
    private String folderRename;

    public String getFilePath() {
        return filePath;
    }

    /**
     * Setters return this so values can be chained when the object is built in code rather than
     * parsed.
     */
    public YPDUnzipData setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getUnzipTargetPath() {
        return unzipTargetPath;
    }

    public YPDUnzipData setUnzipTargetPath(String unzipTargetPath) {
        this.unzipTargetPath = unzipTargetPath;
        return this;
    }

    public String getFolderRename() {
        return folderRename;
    }

    public YPDUnzipData setFolderRename(String folderRename) {
        this.folderRename = folderRename;
        return this;
    }


}
