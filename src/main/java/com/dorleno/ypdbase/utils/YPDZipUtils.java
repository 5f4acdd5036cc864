/*
 * Extracts a zip archive into a fresh directory and deletes directory trees depth-first; unzip
 * calls deleteDir to clear an existing target before it extracts.
 */
package com.dorleno.ypdbase.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 解压与目录删除
 */
public class YPDZipUtils {

    /**
     * 把 zipPath 解压到 parentFolder 下与 zip 同名（或 rename）的目录
     *
     * @return 解压目录的路径
     */
    public static String unzip(String zipPath, String parentFolder, String rename) throws IOException {
        File zipFile = new File(zipPath);
        String name = zipFile.getName();
        // Strips only the last extension, and only when the dot isn't the first character:
        // "a.b.zip" gives "a.b" and ".zip" stays ".zip".
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        // A null or empty rename uses the stripped zip name.
        File target = new File(parentFolder, TextUtils.isEmpty(rename) ? name : rename);
        if (target.exists()) {
            deleteDir(target);
        }
        // Also throws when an old tree couldn't be fully deleted, because mkdirs gives false for a
        // directory that still exists.
        if (!target.mkdirs()) {
            throw new IOException("can not create " + target);
        }
        // The trailing separator makes the prefix test match only paths inside target, not a
        // sibling such as "target2".
        String root = target.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // An entry whose canonical path leaves target, such as a name with "..", stops
                // extraction with an IOException; files already written are kept.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for files whose directory entries come later or are
                // absent.
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    // Only the file stream is closed; the zip stream stays open for getNextEntry.
                    YPDIOUtils.copy(zis, fos);
                } finally {
                    YPDIOUtils.closeQuietly(fos);
                }
            }
        } finally {
            YPDIOUtils.closeQuietly(zis);
        }
        return target.getAbsolutePath();
    }

    /**
     * Returns false for null or missing paths; otherwise it returns whether the final delete of
     * dir worked, which fails if any child was left.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, which then goes straight to delete.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
