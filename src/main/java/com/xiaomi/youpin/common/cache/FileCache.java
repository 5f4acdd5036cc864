/*
 * Keeps each string value in its own file inside one directory, named by the URL-safe Base64 form
 * of the UTF-8 key. put writes the file, then trim deletes the least recently modified files until
 * at most maxSize remain; a negative maxSize turns this off. keys reverses the naming by decoding
 * each file name and skips names that are not valid Base64. commit does nothing, since writes go
 * straight to disk.
 */
package com.xiaomi.youpin.common.cache;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * 目录里一键一文件的字符串缓存，最多 maxSize 个文件（小于 0 不限），trim 时删最旧的
 */
public class FileCache implements ICache<String> {

    private final File mDir;
    private final int mMaxSize;

    public FileCache(String path, int maxSize) {
        mDir = new File(path);
        mMaxSize = maxSize;
        mDir.mkdirs();
    }

    public String getFileCachePath() {
        mDir.mkdirs();
        return mDir.getAbsolutePath();
    }

    /**
     * URL_SAFE uses - and _ instead of + and /, so the name never contains a path separator, and
     * NO_WRAP with NO_PADDING leaves no newline or '='. Example: key "ab" becomes bytes 0x61 0x62,
     * which encode to "YWI".
     */
    private File file(String key) {
        String name = Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new File(mDir, name);
    }

    @Override
    public Set<String> keys() {
        Set<String> keys = new HashSet<>();
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                    // Decodes with the same URL_SAFE alphabet that file() encodes with; a file
                    // whose name is not valid Base64 throws IllegalArgumentException and is left
                    // out.
                    keys.add(new String(Base64.decode(f.getName(), Base64.URL_SAFE), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return keys;
    }

    @Override
    public String get(String key) {
        File f = key == null ? null : file(key);
        if (f == null || !f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length. The loop stops early at end of stream, and
            // only the off bytes actually read are turned into the string.
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean has(String key) {
        return key != null && file(key).isFile();
    }

    @Override
    public boolean put(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        mDir.mkdirs();
        // FileOutputStream truncates an existing file, so a second put for a key overwrites its
        // value.
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        // trim runs after the write so the new file is counted. The new file has the newest
        // modification time, so it is deleted only when maxSize is 0.
        trim();
        return true;
    }

    @Override
    public boolean remove(String key) {
        return key != null && file(key).delete();
    }

    @Override
    public void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Override
    public void trim() {
        File[] files = mDir.listFiles();
        // Example: with maxSize 3 and 5 files, the files are sorted oldest first and indices 0 and
        // 1 are deleted, leaving 3.
        if (mMaxSize < 0 || files == null || files.length <= mMaxSize) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length - mMaxSize; i++) {
            files[i].delete();
        }
    }

    @Override
    public void commit() {
    }
}
