/*
 * Stores each entry as files named after the MD5 of its key plus a value index, with a .tmp suffix
 * while being written. A LinkedHashMap in access order holds each entry's size and gives the
 * eviction order, and size keeps the sum. Commits rename the .tmp files into place, update the map
 * and trim, while get touches value file 0's modification time so load can rebuild the order.
 */
package com.xiaomi.shop.imagecache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A size-bounded disk cache. Each key holds valueCount files; an entry is written through an
 * Editor into temporary files and becomes visible on commit. When the total size passes maxSize
 * the least recently used entries are removed. The order of use survives a restart through the
 * files' modification times.
 */
public final class DiskLruCache {
    private static final String TMP = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private long size = 0;
    // entry file name -> total bytes, in access order
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75f, true);
    /**
     * Hashed names with an open Editor; edit refuses a second one, and trimToSize never evicts
     * these.
     */
    private final Set<String> editing = new HashSet<String>();

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Rejects non-positive limits, creates the directory if needed and rebuilds the index from the
     * files already there.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        directory.mkdirs();
        if (!directory.isDirectory()) {
            throw new IOException("not a directory: " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        cache.load();
        return cache;
    }

    private void load() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Sorting oldest first and putting into the access-order map moves an entry to the end for
        // each of its files, so its place follows its newest file.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            String n = f.getName();
            // Leftover .tmp files are unfinished writes and are deleted.
            if (n.endsWith(TMP)) {
                f.delete();
                continue;
            }
            // The name is what comes before the last dot, so abc.1 gives abc; names with no dot,
            // or starting with one, stay out of the index.
            int dot = n.lastIndexOf('.');
            if (dot <= 0) {
                continue;
            }
            String name = n.substring(0, dot);
            Long old = entries.get(name);
            entries.put(name, (old == null ? 0 : old) + f.length());
            size += f.length();
        }
        // entries missing a value file are incomplete and dropped
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            String name = it.next().getKey();
            if (!complete(name)) {
                it.remove();
                // Subtracting each value file's length undoes what the first loop added for it,
                // and a missing file has length 0.
                for (int i = 0; i < valueCount; i++) {
                    File f = file(name, i, false);
                    size -= f.length();
                    f.delete();
                }
            }
        }
    }

    private boolean complete(String name) {
        for (int i = 0; i < valueCount; i++) {
            if (!file(name, i, false).isFile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns the key into MD5 as 32 lowercase hex digits, a fixed-length file name for any key; b &
     * 0xff makes a byte such as -1 print as ff. If the digest or UTF-8 is unavailable, the key's
     * hashCode in decimal is used.
     */
    private static String fileName(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        } catch (IOException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * For name ab, index 1 and tmp true this gives ab.1.tmp in the cache directory.
     */
    private File file(String name, int index, boolean tmp) {
        return new File(directory, name + "." + index + (tmp ? TMP : ""));
    }

    /**
     * Returns a snapshot of the entry, or null when it is missing or not readable.
     */
    public synchronized Snapshot get(String key) throws IOException {
        String name = fileName(key);
        // Reading the access-order map also moves the entry to most recent.
        if (entries.get(name) == null) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(file(name, i, false));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                ImageCacheUtils.closeQuietly(in);
            }
            return null;
        }
        // Only file 0's time is touched, which is enough because load orders an entry by its
        // newest file.
        file(name, 0, false).setLastModified(System.currentTimeMillis());
        return new Snapshot(ins);
    }

    /**
     * Path of the entry's first value file, or null when the key is not cached.
     */
    public synchronized String getCacheFilePath(String key) {
        String name = fileName(key);
        if (entries.get(name) == null) {
            return null;
        }
        return file(name, 0, false).getAbsolutePath();
    }

    /**
     * Returns an editor, or null when another edit of this key is in progress.
     */
    public synchronized Editor edit(String key) throws IOException {
        String name = fileName(key);
        // Locks are per hashed name, and the editor may target a key not yet cached.
        if (editing.contains(name)) {
            return null;
        }
        editing.add(name);
        return new Editor(name);
    }

    public synchronized boolean remove(String key) {
        String name = fileName(key);
        Long len = entries.remove(name);
        if (len == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            file(name, i, false).delete();
        }
        size -= len;
        return true;
    }

    public synchronized long size() {
        return size;
    }

    /**
     * Deletes every cached file and the directory.
     */
    public synchronized void delete() throws IOException {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                // A file that fails to delete but no longer exists is not an error; the first real
                // failure throws before the map and size are cleared.
                if (!f.delete() && f.exists()) {
                    throw new IOException("failed to delete " + f);
                }
            }
        }
        directory.delete();
        entries.clear();
        size = 0;
    }

    private synchronized void complete(Editor editor, boolean success) throws IOException {
        String name = editor.name;
        editing.remove(name);
        // An abort only deletes the temporary files, and the committed entry stays as it was.
        if (!success) {
            for (int i = 0; i < valueCount; i++) {
                file(name, i, true).delete();
            }
            return;
        }
        // Each index needs a new .tmp file or a committed one: with valueCount 2, committing only
        // index 0 over an existing entry keeps its old value 1, while for a new entry it throws.
        for (int i = 0; i < valueCount; i++) {
            if (!file(name, i, true).isFile()) {
                // a value never written keeps the entry's old value, if any
                if (!file(name, i, false).isFile()) {
                    throw new IOException("entry " + name + " has no value " + i);
                }
            }
        }
        // The old size comes off before the renames, so size can be rebuilt from the files as they
        // end up.
        Long old = entries.remove(name);
        if (old != null) {
            size -= old;
        }
        long total = 0;
        for (int i = 0; i < valueCount; i++) {
            File tmp = file(name, i, true);
            File dst = file(name, i, false);
            if (tmp.isFile()) {
                dst.delete();
                if (!tmp.renameTo(dst)) {
                    throw new IOException("rename failed: " + tmp);
                }
            }
            total += dst.length();
        }
        // put places the entry at the most recent end, so trimToSize reaches it last.
        entries.put(name, total);
        size += total;
        trimToSize();
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Walks from least recently used, skipping names under edit, until size fits: with maxSize
        // 100 and size 130, removing an oldest entry of 40 leaves 90 and stops.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> e = it.next();
            if (editing.contains(e.getKey())) {
                continue;
            }
            for (int i = 0; i < valueCount; i++) {
                file(e.getKey(), i, false).delete();
            }
            size -= e.getValue();
            it.remove();
        }
    }

    /** The values of one entry, open for reading. */
    public final class Snapshot implements Closeable {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        @Override
        public void close() {
            for (InputStream in : ins) {
                ImageCacheUtils.closeQuietly(in);
            }
        }
    }

    /** Writes one entry's values; call commit or abort once. */
    public final class Editor {
        private final String name;
        private final ArrayList<OutputStream> outs = new ArrayList<OutputStream>();
        private boolean done;

        private Editor(String name) {
            this.name = name;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Calling again for the same index reopens and empties its .tmp file; each stream is
            // kept so finish can close it.
            OutputStream out = new FileOutputStream(file(name, index, true));
            outs.add(out);
            return out;
        }

        public void commit() throws IOException {
            finish(true);
        }

        public void abort() throws IOException {
            finish(false);
        }

        private void finish(boolean success) throws IOException {
            // done makes a second commit or abort do nothing.
            if (done) {
                return;
            }
            done = true;
            for (OutputStream out : outs) {
                ImageCacheUtils.closeQuietly(out);
            }
            complete(this, success);
        }
    }
}
