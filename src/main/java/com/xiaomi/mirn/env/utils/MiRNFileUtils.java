/*
 * Static file helpers for the SDK: creating directories and files, MD5 hashing, recursive
 * deletion, appending text, and unpacking a downloaded zip that may hold a tar. unpack calls
 * unZipFile and then unTarFile on the first .tar found in the target directory. Both extractors
 * resolve entry paths through newEntryFile, so an entry that resolves outside that directory
 * raises IOException instead of being written. IO copying and stream closing are delegated to
 * MiRNIOUtils.
 */
package com.xiaomi.mirn.env.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * MiRN 文件系统工具类
 */
public class MiRNFileUtils {

    private static final String TAG = "MIRN_YRNV3_SDK";

    /**
     * 创建文件夹，若存在则什么都不做
     *
     * @return {@code true}: 文件存在或创建成功<br>{@code false}: 文件不存在或创建失败
     */
    public static boolean createOrExistsDir(final String dirPath) {
        // A null or whitespace-only path yields no File, so the result is false.
        return createOrExistsDir(getFileByPath(dirPath));
    }

    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    public static File getFileByPath(final String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * 判断文件是否存在，不存在则判断是否创建成功
     *
     * @return {@code true}: 文件存在或创建成功<br>{@code false}: 文件不存在或创建失败
     */
    public static boolean createOrExistsDir(final File file) {
        // 如果存在，是目录则返回true，是文件则返回false，不存在则返回是否创建成功
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 判断字符串是否为null或全为空格
     *
     * @param s 待校验字符串
     * @return {@code true}: null或全空格<br> {@code false}: 不为null且不全空格
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        // An empty string skips the loop and counts as blank.
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据给定的文件路径，创建文件
     *
     * @param path 文件绝对路径
     * @return 创建好的文件 File
     * @throws IOException 创建过程中的IO异常
     */
    public static File createFile(String path) throws IOException {
        // Only null or empty paths are turned away here. A whitespace-only path goes on to new
        // File, unlike in getFileByPath.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Parent directories are created first. If that fails, createNewFile below throws
        // IOException.
        if (null != dir && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            // Deleting any existing file first means the returned file is newly created and empty.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            MiRNLogUtils.e(TAG, "MiRNFileUtils.createFile: failed:" + path + "," + e.toString());
            throw e;
        }
    }

    public static String fileMD5(File file) {

        long start = System.nanoTime();
        MessageDigest digest = null;
        DigestInputStream in = null;
        FileInputStream fis = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            // Every read through the DigestInputStream also feeds those bytes into the digest, so
            // draining the stream hashes the whole file.
            fis = new FileInputStream(file);
            in = new DigestInputStream(fis, digest);
            // 256 KiB buffer. The loop ends when read returns -1 at end of file, since a read into
            // a non-empty buffer does not return 0.
            byte[] buffer = new byte[256 * 1024];
            while (in.read(buffer) > 0) ;

            // MD5 算法的结果只依赖于输入的数据, 因此可以根据 InputStream 中的内容计算出来
            // 通过DigestInputStream 来封装和读取对应的 md5
            digest = in.getMessageDigest();
            // MD5 yields 16 bytes, rendered below as 32 lowercase hex characters.
            byte[] md5 = digest.digest();

            final StringBuilder md5HexBuilder = new StringBuilder();
            for (byte md : md5) {
                md5HexBuilder.append(byte2Hex(md));
            }
            long end = System.nanoTime();
            MiRNLogUtils.d(TAG, "MiRNFileUtils.fileMD5:spend " + (end - start) + "ns");

            return md5HexBuilder.toString();

        } catch (NoSuchAlgorithmException | IOException e) {
            // Errors are only printed here, and control then falls through to the empty-string
            // return below.
            e.printStackTrace();
        } finally {
            MiRNIOUtils.closeQuietly(in);
            MiRNIOUtils.closeQuietly(fis);
        }
        return "";
    }

    /**
     * signed byte to hex string
     *
     * @param b single byte to convert
     * @return hex string of byte
     */
    private static String byte2Hex(byte b) {
        // Rebuilds the unsigned value: the low seven bits, plus 128 when the sign bit is set. For
        // example, -1 gives 127 + 128 = 255, written "ff". Values below 16 get a leading zero, so
        // 10 gives "0a".
        int i = (b & 0x7F) + (b < 0 ? 0x80 : 0);
        return (i < 16 ? "0" : "") + Integer.toHexString(i).toLowerCase();
    }

    /**
     * 删除目录
     */
    public static void deleteDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children are deleted depth-first before the directory itself, because File.delete
            // fails on a non-empty directory.
            File[] files = file.listFiles();
            for (File item : files) {
                if (item != null && item.exists()) {
                    deleteDir(item.getAbsolutePath());
                }
            }
        }
        file.delete();
    }


    /**
     * 解压
     */
    public static boolean unpack(final File targetZip, final File targetDir) throws IOException {
        // targetZip and targetDir must be non-null, and exceptions from either extraction step
        // propagate to the caller.
        MiRNLogUtils.d(TAG, "MiRNFileUtils.unpack: " + targetZip.getAbsolutePath());
        boolean isSuccess = unZipFile(targetZip, targetDir);

        // unZipFile either returns true or throws, so reaching this point means extraction
        // finished and the zip can be removed.
        if (isSuccess) {
            targetZip.delete();
        }

        File tarFile = null;
        // Only the top level of targetDir is scanned, and only the first .tar in listFiles order
        // is taken; File.listFiles gives no ordering guarantee.
        File[] files = targetDir.listFiles();
        if(files != null && files.length > 0){
            for(File f : files){
                if(f.getAbsolutePath().endsWith(".tar")){
                    tarFile = f;
                    break;
                }
            }
        }

        //继续解开其中的tar包
        if (isSuccess && tarFile != null) {
            // unTarFile deletes the tar itself, whether it succeeds or fails. With no tar present,
            // the zip step's result is returned.
            isSuccess = MiRNFileUtils.unTarFile(tarFile, targetDir);
        }
        MiRNLogUtils.d(TAG, "MiRNFileUtils.unpack:success? " + isSuccess + "\n" + targetZip.getAbsolutePath());
        return isSuccess;
    }

    /**
     * 解压
     */
    public static boolean unZipFile(@NonNull final File zipFile, @NonNull final File targetDir) throws IOException {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File f = newEntryFile(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else {
                    // Parent directories are created for each file, because a zip may list a file
                    // before its directory entry or leave that entry out.
                    f.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(f);
                        MiRNIOUtils.copy(in, fos);
                    } finally {
                        MiRNIOUtils.closeQuietly(in);
                        MiRNIOUtils.closeQuietly(fos);
                    }
                }
            }
        } catch (IOException e) {
            MiRNLogUtils.e(TAG, "MiRNFileUtils.unZipFile: failed:" + e.getMessage());
            throw e;
        } finally {
            MiRNIOUtils.closeQuietly(zip);
        }
        return true;
    }

    /**
     * 根据压缩包条目名称生成目标文件，条目必须位于目标目录之内
     */
    private static File newEntryFile(final File targetDir, final String entryName) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links. For example, with targetDir
        // /data/x, the entry "../y" resolves to /data/y and is rejected.
        File f = new File(targetDir, entryName);
        String dirPath = targetDir.getCanonicalPath();
        String filePath = f.getCanonicalPath();
        // Appending the separator stops a sibling such as /data/xy from passing as a prefix match
        // of /data/x. An entry that resolves to the directory itself is allowed.
        if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return f;
    }

    public static boolean unTarFile(@NonNull final File tarFile, @NonNull final File targetDir) throws IOException {
        TarArchiveInputStream is = null;
        BufferedOutputStream os = null;
        try {
            is = new TarArchiveInputStream(new FileInputStream(tarFile));
            TarArchiveEntry entry;
            // getNextTarEntry returns null at the end of the archive.
            while (null != (entry = is.getNextTarEntry())) {
                File entryFile = newEntryFile(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    entryFile.getParentFile().mkdirs();
                    entryFile.createNewFile();
                    os = new BufferedOutputStream(new FileOutputStream(entryFile));
                    // Reads from the tar stream stop at the end of the current entry, so copy
                    // writes only this entry's bytes.
                    MiRNIOUtils.copy(is, os);
                    os.flush();
                    // Each file is closed before the next entry opens a new stream into os, and
                    // the finally block then closes whatever os last held.
                    MiRNIOUtils.closeQuietly(os);
                }
            }
        } catch (Exception e) {
            MiRNLogUtils.e(TAG, "MiRNFileUtils.unTarFile: error" + e.getMessage());
            throw e;
        } finally {
            MiRNIOUtils.closeQuietly(os);
            MiRNIOUtils.closeQuietly(is);
            // The tar is removed whether extraction succeeded or threw.
            tarFile.delete();
        }
        return true;
    }

    public static void writeTxtToFile(String logStr, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        makeFile(filePath, fileName);
        // Paths are joined by plain concatenation, so filePath must end with a separator, e.g.
        // "/sdcard/logs/" + "a.txt".
        String strFilePath = filePath + fileName;
        // 每次写入时，都换行写
        String strContent = logStr + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                MiRNLogUtils.d(TAG, "MiRNFileUtils.writeTxtToFile: " + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode rwd writes content changes synchronously to storage. Seeking to the current
            // length appends rather than overwrites.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                raf.seek(file.length());
                // getBytes uses the platform default charset.
                raf.write(strContent.getBytes());
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            MiRNLogUtils.e(TAG, "MiRNFileUtils.writeTxtToFile:写入错误: " + e.toString());
        }
    }

    //生成文件
    public static File makeFile(String filePath, String fileName) {
        // makeDirectory creates only the last path level, so the parent of filePath must already
        // exist.
        makeDirectory(filePath);
        File file = null;
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            // On IOException the File object is still returned, whether or not the file exists on
            // disk.
            MiRNLogUtils.e(TAG, "MiRNFileUtils.makeFile:生成文件错误: " + e.toString());
        }
        return file;
    }

    //生成文件夹
    public static void makeDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates a single level, unlike the mkdirs calls elsewhere here, and its
                // result is not checked.
                file.mkdir();
            }
        } catch (Exception e) {
            MiRNLogUtils.e(TAG, "MiRNFileUtils.makeDirectory:生成文件夹错误: " + e.toString());
        }
    }


    /**
     * 根据path 判断文件是否存在
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            MiRNLogUtils.e(TAG, "MiRNFileUtils.isFileExist:filePath: " + path + ",Error:" + e.toString());
            return false;
        }
    }
}
