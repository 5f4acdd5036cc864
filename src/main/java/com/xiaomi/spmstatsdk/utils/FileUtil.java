package com.xiaomi.spmstatsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Files of the SPM log cache: one encrypted record a line.
 */
public class FileUtil {

    public static void checkOrCreateFolder(String path) {
        if (StrUtil.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean deleteFile(String path) {
        if (StrUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    /**
     * The plain files in a folder, or null when there is no such folder.
     */
    public static File[] getFiles(String dirPath) {
        if (StrUtil.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return null;
        }
        return dir.listFiles(File::isFile);
    }

    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the bytes as one line, after what the file holds when append is true.
     */
    public static void writeLogToFile(String path, byte[] bytes, boolean append) {
        if (StrUtil.isEmpty(path) || bytes == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
            out.write('\n');
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
