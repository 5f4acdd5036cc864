/*
 * Copies files into an "export" subdirectory under the path that FileUtils.getDataFilePath
 * returns, and builds file paths inside it. getExportFilePath returns the same path that
 * copyFileToExport writes to for a given fileName.
 */
package com.xiaomi.jr.scaffold.utils;

import android.content.Context;

import com.xiaomi.jr.common.utils.FileUtils;

import java.io.File;

public class ExportFileUtil {
    public static final String EXPORT_DIRECTORY_NAME = "export";

    public static void copyFileToExport(Context context, String sourcePath, String fileName) {
        String exportDirectoryPath = FileUtils.getDataFilePath(context, EXPORT_DIRECTORY_NAME);
        File directory = new File(exportDirectoryPath);
        // The directory, and any missing parent directories, are created before the copy.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        FileUtils.copy(sourcePath, exportDirectoryPath + File.separator + fileName);
    }

    public static String getExportFilePath(Context context, String fileName) {
        return FileUtils.getDataFilePath(context, EXPORT_DIRECTORY_NAME) + File.separator + fileName;
    }
}
