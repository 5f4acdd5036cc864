/*
 * Turns a downloaded bundle archive into an unpacked cache directory. handlePackage locks the
 * module, checks that the zip exists, clears sibling entries other than the bundle in use and the
 * zip, creates the target directory, and compares the zip's MD5 with the expected one. Only on a
 * match does unpack extract the zip and then the first .tar found in the target directory. Every
 * extracted entry passes checkInsideDir first, and once the lock is obtained it is released in a
 * finally block.
 */
package com.xiaomi.youpin.bundle.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.youpin.bundle.config.BundleError;
import com.xiaomi.youpin.bundle.load.LockHelper;
import com.xiaomi.youpin.bundle.load.request.LoadRequest;
import com.xiaomi.youpin.bundle.utils.BundleLog;
import com.xiaomi.youpin.bundle.utils.FileUtils;
import com.xiaomi.mirn_sdk.utils.IOUtils;
import com.xiaomi.youpin.bundle.utils.LogHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * 1.验证压缩包的MD5
 * 2.解压文件
 */

public class BundleCacheHandler {

    private static final String TAG = "yrn_sdk";

    /**
     * Returns the result of unpack, so false means the zip held no .tar; every other failure
     * surfaces as a thrown Exception.
     */
    public boolean handlePackage(LoadRequest loadRequest) throws Exception {

        BundleLog.d(TAG,"BundleCacheHandler.handlePackage: " + loadRequest);
        String module = loadRequest.getModule();

        if (TextUtils.isEmpty(module)) {
            String errorMessage = "BundleCacheHandler.handlePackage:loadRequest.getModule() == null";
            BundleLog.d(TAG, LogHelper.errorMessage(BundleError.UNZIP_ERROR, errorMessage));
            throw new Exception(errorMessage);
        }
        // The lock is taken outside the try, so a failed lock throws without calling unlockModule;
        // once the lock is acquired, the finally below always releases it.
        if (!LockHelper.lockModule(module)) {
            String errorMessage = "BundleCacheHandler.handlePackage:LockHelper.lockModule: " + module + " failed";
            BundleLog.d(TAG,LogHelper.errorMessage(BundleError.UNZIP_ERROR, errorMessage));
            throw new Exception(errorMessage);
        }
        try {
        File zipFile = new File(loadRequest.getZipCachePath());
        //判断文件是否存在
        if (!zipFile.exists()) {
            String errorMessage = "BundleCacheHandler.handlePackage:unzip file:" + zipFile.getAbsolutePath() + " does not exist";
            BundleLog.d(TAG,LogHelper.errorMessage(BundleError.UNZIP_ERROR, errorMessage));
            throw new Exception(errorMessage);
        }
        File unzipFileDir = new File(loadRequest.getCacheDirPath());
        //在解压前先删除旧的文件
        String usingPath = loadRequest.getUsingBundlePath();
        // Cleanup runs only when a bundle is in use: every other entry in the target directory's
        // parent is deleted, including a stale copy of the target directory itself, while the
        // in-use bundle path and the zip are skipped.
        if (!TextUtils.isEmpty(usingPath)) {
            File parentFile = unzipFileDir.getParentFile();
            if (parentFile != null && parentFile.exists()) {
                File[] files = parentFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (TextUtils.equals(usingPath, f.getAbsolutePath()) ||
                                TextUtils.equals(zipFile.getAbsolutePath(), f.getAbsolutePath())) {
                            continue;
                        }
                        FileUtils.deleteDir(f.getAbsolutePath());
                    }
                }
            }
        }
        //解压前准备好目录
        unzipFileDir.mkdirs();
        // mkdirs returns false when the directory already exists, so success is judged by calling
        // exists() afterwards.
        if (!unzipFileDir.exists()) {
            String errorMessage = "BundleCacheHandler.handlePackage:file:" + loadRequest.getCacheDirPath() + " create failed";
            BundleLog.d(TAG,LogHelper.errorMessage(BundleError.UNZIP_ERROR, errorMessage));
            throw new Exception(errorMessage);
        }
        //校验md5
        String fileMD5 = FileUtils.fileMD5(zipFile);
        // A matching MD5 is only logged and extraction proceeds; a mismatch deletes the zip so the
        // bad download is not reused, then throws.
        if (TextUtils.equals(fileMD5, loadRequest.getMd5())) {
            String message = "file:" + zipFile.getAbsolutePath() + " md5:" + fileMD5 + " does equal loadRequest.getMd5():" + loadRequest.getMd5();
            BundleLog.d(TAG,LogHelper.errorMessage(BundleError.VERIFY_ALREADY_LATEST_ERROR, message));
        } else {
            zipFile.delete();
            String message = "BundleCacheHandler.handlePackage:file:" + zipFile.getAbsolutePath() + " md5:" + fileMD5 + " does not equal loadRequest.getMd5():" + loadRequest.getMd5();
            BundleLog.d(TAG,LogHelper.errorMessage(BundleError.VERIFY_ERROR, message));
            throw new Exception(message);
        }

        return unpack(zipFile, unzipFileDir);
        } finally {
            LockHelper.unlockModule(module);
        }
    }

    private boolean unpack(File zipFile, File cacheDirectory) throws IOException {

        BundleLog.d(TAG,"BundleCacheHandler.unpack: " + zipFile.getAbsolutePath());
        // unZipFile either returns true or throws, so when control reaches here the zip has been
        // extracted and is then removed.
        boolean unpackSuccess = unZipFile(zipFile, cacheDirectory);
        if (unpackSuccess) {
            //删除.zip文件
            zipFile.delete();
        }

        File tarFile = null;
        // Picks the first name ending in .tar; listFiles gives no ordering, so with several
        // archives the one chosen is not fixed, and with none the method returns false.
        File[] files = cacheDirectory.listFiles();

        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.getAbsolutePath().endsWith(".tar")) {
                    //获取tar文件
                    tarFile = file;
                    break;
                }
            }
        }

        boolean success = false;
        if (unpackSuccess && tarFile != null) {
            success = unTarFile(tarFile, cacheDirectory);
        }

        BundleLog.d(TAG, "BundleCacheHandler.unpack:success? " + success + "\n" + zipFile.getAbsolutePath());
        return success;
    }

    /**
     * 确保解压出的文件位于目标目录之内
     */
    private static void checkInsideDir(File file, File dir) throws IOException {
        // Canonical paths resolve .. and symbolic links. For dir /c/m, an entry ../x becomes /c/x
        // and is rejected, and the appended separator stops /c/mx from passing as a prefix match
        // of /c/m.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
            throw new IOException("entry outside target dir: " + file.getPath());
        }
    }

    private boolean unZipFile(@NonNull File zipFile, @NonNull File unzipFileDir) throws IOException {

        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                // The entry name is joined to the target directory and validated before anything
                // is written.
                File file = new File(unzipFileDir, entry.getName());
                checkInsideDir(file, unzipFileDir);
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // A zip need not list directory entries before their files, so parents are
                    // created for each file.
                    file.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        IOUtils.copy(in, out);
                    } finally {
                        IOUtils.closeQuietly(in);
                        IOUtils.closeQuietly(out);
                    }
                }
            }
        } catch (IOException e) {
            String errorMessage = "BundleCacheHandler.unpack:unzip failed:" + e.getMessage();
            BundleLog.d(TAG,LogHelper.errorMessage(BundleError.UNZIP_ERROR, errorMessage));
            throw e;
        } finally  {
            // Closed in finally so the zip handle is released both on success and when a failure
            // is rethrown.
            IOUtils.closeQuietly(zip);
        }
        return true;
    }

    /**
     * 解压tar文件
     */
    private boolean unTarFile(@NonNull File tarFile, @NonNull File unzipDir) throws IOException {

        TarArchiveInputStream in = null;
        OutputStream out = null;
        try {
            in = new TarArchiveInputStream(new FileInputStream(tarFile));
            TarArchiveEntry entry = null;
            // Reading from the tar stream returns only the current entry's bytes, so each copy
            // stops at the end of that entry and the next getNextTarEntry moves on.
            while ((entry = in.getNextTarEntry()) != null) {
                File file = new File(unzipDir, entry.getName());
                checkInsideDir(file, unzipDir);
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    //写数据
                    IOUtils.copy(in, out);
                    out.flush();
                    // Each entry's stream is closed here; the finally closes the last one again,
                    // which closeQuietly tolerates.
                    IOUtils.closeQuietly(out);
                }
            }
        } catch (Exception e) {
            String errorMessage = "BundleCacheHandler.unpack:untar failed";
            BundleLog.e(TAG,LogHelper.errorMessage(BundleError.UNZIP_ERROR, errorMessage));
            throw e;
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
            // The tar is deleted whether untarring succeeded or failed.
            tarFile.delete();
        }
        return true;
    }
}
