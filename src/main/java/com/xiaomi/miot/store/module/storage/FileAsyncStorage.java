/*
 * Keeps each value as the UTF-8 bytes of one file in a folder under the app's files dir. Each file
 * is named by its key in URL-safe Base64 with no padding or line breaks, so any key gives a legal
 * file name. Every operation is synchronized on the module, and each call resolves the folder
 * again, creating it if it is gone.
 */
package com.xiaomi.miot.store.module.storage;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Storage in files under files/rn_file_async_storage, one file a key (its name the key in
 * URL-safe Base64): for large values such as cached page data.
 */
public class FileAsyncStorage extends BaseAsyncStorage {
    static final String DIR_NAME = "rn_file_async_storage";
    /**
     * URL_SAFE uses - and _ in place of + and /, so no file name contains a path separator.
     * Encoding and decoding must use these same flags for keys to round-trip.
     */
    private static final int NAME_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public FileAsyncStorage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "FileAsyncStorage";
    }

    private File dir() {
        File dir = new File(getReactApplicationContext().getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File file(String key) {
        // key.getBytes() uses the platform default charset, and keys() decodes names with that
        // same default.
        return new File(dir(), Base64.encodeToString(key.getBytes(), NAME_FLAGS));
    }

    @Override
    synchronized String get(String key) throws IOException {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        // The buffer is sized from the file length. The loop keeps reading until the buffer is
        // full or the stream ends, because one read may return fewer bytes than asked.
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return new String(data, "UTF-8");
    }

    @Override
    synchronized void put(String key, String value) throws IOException {
        // A null value removes the key, as in the memory store.
        if (value == null) {
            remove(key);
            return;
        }
        // FileOutputStream truncates the file first, so a shorter value fully replaces a longer
        // one.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes("UTF-8"));
        }
    }

    @Override
    synchronized void remove(String key) {
        // The result of delete is ignored, so removing a missing key still reports success.
        file(key).delete();
    }

    @Override
    synchronized void clearAll() {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Override
    synchronized Collection<String> keys() {
        ArrayList<String> keys = new ArrayList<>();
        File[] files = dir().listFiles();
        if (files != null) {
            for (File f : files) {
                // Decoding each file name gives back the original key. A name that is not valid
                // Base64 makes decode throw IllegalArgumentException, which reaches JS as the
                // error.
                keys.add(new String(Base64.decode(f.getName(), NAME_FLAGS)));
            }
        }
        return keys;
    }
}
