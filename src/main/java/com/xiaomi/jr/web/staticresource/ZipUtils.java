/*
 * Packs the contents of a directory into one zip archive at best compression, and unpacks archives
 * back into a directory. Zipping walks files and subfolders in sorted name order and writes each
 * file as an entry with a zero timestamp, so the same tree always yields the same entry order and
 * times. Unpacking copies each entry under the destination, skips names containing "..", and
 * extracts any entry ending in ".zip" in place before deleting it. Both public methods report
 * failure as false rather than throwing.
 */
package com.xiaomi.jr.web.staticresource;

import android.text.TextUtils;

import com.xiaomi.jr.common.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips the immediate children of srcPath into destPath, with entry names relative to srcPath;
     * returns false if srcPath is null, does not exist, or cannot be listed as a directory.
     */
    public static boolean zipFile(String srcPath, String destPath) {
        if (srcPath != null) {
            File file = new File(srcPath);
            if (file.exists()) {
                File[] subFileList = file.listFiles();
                if (subFileList != null) {
                    List<String> files = new ArrayList<String>();
                    for (File subFile : subFileList) {
                        files.add(subFile.getName());
                    }
                    return zipFile(files, srcPath, destPath, null);
                }
            }
        }
        return false;
    }

    private static boolean zipFile(List<String> files, String srcPath, String destPath, String directory) {
        // Sorting here and in addFileToZip fixes the entry order whatever order the file system
        // lists names in.
        Collections.sort(files);
        String srcPathCanonical;
        try {
            // The canonical path is the root every relative entry name is joined to, so all names
            // resolve against one base.
            srcPathCanonical = new File(srcPath).getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        boolean result = true;
        ZipOutputStream zos = null;
        try {
            FileOutputStream fos = new FileOutputStream(destPath);
            zos = new ZipOutputStream(fos);
            zos.setLevel(Deflater.BEST_COMPRESSION);
            for (String file : files) {
                addFileToZip(file, srcPathCanonical, zos, directory);
            }
            // An exception from addFileToZip, including its wrapped RuntimeException, skips finish
            // and reaches the catch below, making the result false.
            zos.finish();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            Utils.closeSafely(zos);
        }
        return result;
    }

    /**
     * Recurses through directories and writes each regular file as one entry, keeping filePath
     * relative to srcPath; for example, srcPath "/data/web" with filePath "js" holding "app.js"
     * gives the entry "js" + separator + "app.js" when directory is null, as the public zipFile
     * passes.
     */
    private static void addFileToZip(String filePath, String srcPath,
            ZipOutputStream zos, String directory) {
        String filePathAbsolute = srcPath + File.separator + filePath;
        File file = new File(filePathAbsolute);
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files != null) {
                Arrays.sort(files);
                for (String strFile : files) {
                    addFileToZip(filePath + File.separator + strFile, srcPath, zos, directory);
                }
            }
            return;
        }
        byte[] buffer = new byte[1024];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePathAbsolute);
            String prefix;
            if (directory != null) {
                prefix = directory + File.separator + filePath;
            } else {
                prefix = filePath;
            }
            ZipEntry zipEntry = new ZipEntry(prefix);
            // A zero time keeps file modification times out of the archive.
            zipEntry.setTime(0);
            zos.putNextEntry(zipEntry);
            int len;
            // Stops when read returns -1 at end of file.
            while (0 < (len = fis.read(buffer))) {
                zos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // A failed file stops zipping and makes the overall result false.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            Utils.closeSafely(fis);
        }
    }

    /**
     * Returns true only when every entry that is not skipped was copied; a failed copy is
     * rethrown, caught below, and leaves result false, while files already written stay on disk.
     */
    public static boolean unzipFile(File file, File destDir) {
        ZipFile zipFile = null;
        boolean result = false;
        try {
            zipFile = new ZipFile(file);
            // Only the parent of destDir is created here; destDir itself is made by parent.mkdirs
            // for the first entry.
            destDir.getParentFile().mkdirs();
            for (Enumeration<?> e = zipFile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                // Skipped entries are dropped silently and do not make the result false.
                if (matchDirectoryTraversal(entryName)) {
                    continue;
                }
                File destFile = new File(destDir, entryName);
                File parent = destFile.getParentFile();
                parent.mkdirs();
                if (entry.isDirectory()) {
                    destFile.mkdirs();
                } else {
                    BufferedInputStream is = null;
                    BufferedOutputStream os = null;
                    try {
                        is = new BufferedInputStream(zipFile.getInputStream(entry));
                        int count;
                        byte data[] = new byte[1024];
                        FileOutputStream fos = new FileOutputStream(destFile);
                        os = new BufferedOutputStream(fos, 1024);
                        while (-1 != (count = is.read(data, 0, 1024))) {
                            os.write(data, 0, count);
                        }
                        os.flush();
                    } catch (Exception eCopy) {
                        eCopy.printStackTrace();
                        destFile.delete();
                        throw new RuntimeException(eCopy);
                    } finally {
                        Utils.closeSafely(os);
                        Utils.closeSafely(is);
                    }
                    // Nested archives are extracted next to themselves and then removed
                    if (entryName.endsWith(".zip")) {
                        // The nested archive unpacks into the folder holding it, not into a
                        // subfolder of its own; its boolean result is not checked, so it does not
                        // change this call's result.
                        unzipFile(destFile, parent);
                        if (!destFile.delete()) {
                            System.out.println("Could not delete zip");
                        }
                    }
                }
            }
            // Reached only if every entry was copied; a failed copy makes this false.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // Entries containing ".." could be written outside the destination directory
    private static boolean matchDirectoryTraversal(String entryName) {
        // Null or empty names are not treated as traversal.
        return !TextUtils.isEmpty(entryName) &&
                entryName.contains("..");
    }
}
