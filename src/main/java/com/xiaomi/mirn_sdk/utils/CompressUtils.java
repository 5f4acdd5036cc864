/*
 * Unpacks archive files into a target folder. Both entry points walk their archive stream entry by
 * entry and hand each entry to write, which either places it under the folder or refuses it. A
 * refusal or any I/O error stops the walk and returns false, and entries already written stay on
 * disk.
 */
package com.xiaomi.mirn_sdk.utils;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded bundles: .zip archives, and .tar (plain or gzip) archives.
 */
public class CompressUtils {

    public static boolean unZipFile(File zipFile, File destDir) {
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!write(destDir, entry.getName(), entry.isDirectory(), in)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("CompressUtils", "unZipFile failed: " + e);
            return false;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static boolean unTarFile(File tarFile, File destDir) {
        TarArchiveInputStream in = null;
        try {
            InputStream raw = new FileInputStream(tarFile);
            // Any name ending in "gz", such as .tar.gz or .tgz, is read through gzip; any other
            // name is read as plain tar.
            if (tarFile.getName().endsWith("gz")) {
                try {
                    raw = new GZIPInputStream(raw);
                } catch (IOException e) {
                    // At this point in is still null, so the finally block can't close the file
                    // stream; it is closed here before rethrowing, and the outer catch turns the
                    // error into false.
                    IOUtils.closeQuietly(raw);
                    throw e;
                }
            }
            in = new TarArchiveInputStream(raw);
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null) {
                if (!write(destDir, entry.getName(), entry.isDirectory(), in)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("CompressUtils", "unTarFile failed: " + e);
            return false;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /** Writes one entry under destDir; an entry whose path leaves destDir is refused. */
    private static boolean write(File destDir, String name, boolean isDir, InputStream in) throws IOException {
        File out = new File(destDir, name);
        // Both paths are made canonical so that "..", "." and links resolve before the comparison;
        // for example, an entry "../x" under /d becomes /x and is refused.
        String base = destDir.getCanonicalPath();
        String path = out.getCanonicalPath();
        // The separator suffix stops a sibling such as /d2/a from passing as inside /d just
        // because it shares the prefix.
        if (!path.equals(base) && !path.startsWith(base + File.separator)) {
            return false;
        }
        if (isDir) {
            out.mkdirs();
            return true;
        }
        // Parent folders are made here because an archive may list a file before its folder entry,
        // or without one.
        out.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buf = new byte[8192];
            int n;
            // The archive stream returns -1 at the end of the current entry, so this loop copies
            // only this entry's bytes and leaves the stream at the next entry.
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        } finally {
            IOUtils.closeQuietly(os);
        }
        return true;
    }
}
