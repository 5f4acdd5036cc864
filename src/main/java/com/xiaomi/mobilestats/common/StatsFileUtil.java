package com.xiaomi.mobilestats.common;

import com.xiaomi.spmstatsdk.utils.FileUtil;

import java.io.File;

/**
 * Files of the stats log cache, kept as the SPM SDK keeps its own: one sealed record a line.
 */
public class StatsFileUtil {

    public static void checkOrCreateFolder(String path) {
        FileUtil.checkOrCreateFolder(path);
    }

    public static void deleteFloder(File file) {
        FileUtil.deleteFolder(file);
    }

    public static File[] getFiles(String dirPath) {
        return FileUtil.getFiles(dirPath);
    }

    public static void writeLogToFile(String path, byte[] bytes, boolean append) {
        FileUtil.writeLogToFile(path, bytes, append);
    }
}
