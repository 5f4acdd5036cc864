/*
 * Extracts a zip archive through YPDZipUtils and maps a zip path to the folder its contents go in.
 * That folder is the path without its extension, or the path plus "_unzip" when there is no
 * extension. The downloader uses hasSameFolderByFile and getUnzipFolderPath to reuse an earlier
 * extraction, and getYPDUnzipData to build the request, so both derive the same folder name.
 */
package com.dorleno.ypddownloader;

import android.text.TextUtils;

import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdbase.utils.YPDZipUtils;
import com.dorleno.ypddownloader.listener.OnYPDUnzipListener;
import com.dorleno.ypddownloader.pojo.YPDUnzipData;

import java.io.File;

public class YPDUnzipManager {

    private static final String UNZIP_SUFFIX = "_unzip";

    public static void unZipFile(YPDUnzipData unzipData, OnYPDUnzipListener unzipListener) {

        // Stays empty on every failure: null data, an empty path, a missing file, an exception, or
        // an empty path from unzip. An empty value makes the listener get onError.
        String unZipFilePath = "";

        try {
            if (unzipData != null) {
                if (!TextUtils.isEmpty(unzipData.getFilePath())) {
                    File zipFile = new File(unzipData.getFilePath());
                    LogUtils.d("YPDUnzipManager", "解压的filePath is " + unzipData.getFilePath());

                    if (zipFile.exists()) {
                        String unzipParentFolder = unzipData.getUnzipTargetPath();
                        if (TextUtils.isEmpty(unzipData.getUnzipTargetPath())) {
                            // Without a target path, the archive is extracted into the zip's own
                            // directory.
                            unzipParentFolder = zipFile.getParent();
                        }
                        if (!unzipParentFolder.endsWith("/")) {
                            unzipParentFolder += File.separator;
                        }

                        // The path returned by YPDZipUtils is what the listener receives as
                        // folderPath.
                        unZipFilePath = YPDZipUtils.unzip(unzipData.getFilePath(), unzipParentFolder, unzipData.getFolderRename());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (unzipListener != null) {
            if (!TextUtils.isEmpty(unZipFilePath)) {
                unzipListener.onSuccess(unZipFilePath);
            } else {
                unzipListener.onError();
            }
        }
    }

    /**
     * 根据下载路径检测是否有相同的文件夹存在
     *
     * @param filePath
     * @return
     */
    public static boolean hasSameFolderByFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(getUnzipFolderPath(filePath));
            return file != null && file.exists() && file.isDirectory() ? true : false;
        }
        return false;
    }

    /**
     * 获取同名解压文件路径
     *
     * @param filePath
     * @return
     */
    public static String getUnzipFolderPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        // For example, /c/a.zip gives /c/a and /c/a gives /c/a_unzip. In /c.d/a the dot comes
        // before the last slash, so it gives /c.d/a_unzip.
        int dotIndex = filePath.lastIndexOf(".");
        // A name without an extension gets a suffix, so the folder is not the file's own path.
        return dotIndex > filePath.lastIndexOf("/") ? filePath.substring(0, dotIndex) : filePath + UNZIP_SUFFIX;
    }

    /**
     * zip文件路径转换成unzipData
     *
     * @param filePath
     * @return
     */
    public static YPDUnzipData getYPDUnzipData(String filePath) {
        // filePath must be non-null. The name follows the same rule as getUnzipFolderPath, so
        // /c/a.zip gives folder name a, which extracts to the /c/a that hasSameFolderByFile looks
        // for.
        int slashIndex = filePath.lastIndexOf("/");
        int dotIndex = filePath.lastIndexOf(".");
        String folderName = dotIndex > slashIndex ? filePath.substring(slashIndex + 1, dotIndex) : filePath.substring(slashIndex + 1) + UNZIP_SUFFIX;
        return new YPDUnzipData().setFilePath(filePath).setFolderRename(folderName);
    }

}
