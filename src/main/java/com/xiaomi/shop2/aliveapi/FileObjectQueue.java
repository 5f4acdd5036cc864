/*
 * Mirrors an in-memory LinkedList to a file. The constructor loads the file when it exists or
 * writes an empty one, and every add or remove rewrites the whole file before the listener hears
 * of it. Writes go to a sibling .tmp file, which is synced and then renamed over the original. The
 * methods that change or read the list are synchronized on the queue, so list changes, file writes
 * and listener calls happen in one order.
 */
package com.xiaomi.shop2.aliveapi;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * A queue kept in a file, so queued entries outlive the process. The file holds the entry count,
 * then each entry as its length and the converter's bytes; it is rewritten on every change.
 */
public class FileObjectQueue<T> implements ObjectQueue<T> {

    public interface Converter<T> {
        T from(byte[] bytes) throws IOException;

        void toStream(T o, OutputStream bytes) throws IOException;
    }

    private final File mFile;
    private final Converter<T> mConverter;
    private final LinkedList<T> mEntries = new LinkedList<T>();
    private Listener<T> mListener;

    /**
     * A file shorter than its counts claim fails with an IOException from readInt or readFully. An
     * entry the converter cannot read fails the whole constructor.
     */
    public FileObjectQueue(File file, Converter<T> converter) throws IOException {
        mFile = file;
        mConverter = converter;
        if (file.exists()) {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    mEntries.add(converter.from(bytes));
                }
            } finally {
                in.close();
            }
        } else {
            write();
        }
    }

    /**
     * Format example, two entries of 3 and 5 bytes: int 2, int 3, 3 bytes, int 5, 5 bytes, 20
     * bytes in all. Each entry is converted into a buffer first because its length must be written
     * before its bytes.
     */
    private void write() throws IOException {
        File tmp = new File(mFile.getPath() + ".tmp");
        FileOutputStream fos = new FileOutputStream(tmp);
        DataOutputStream out = new DataOutputStream(fos);
        try {
            out.writeInt(mEntries.size());
            for (T entry : mEntries) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                mConverter.toStream(entry, bytes);
                out.writeInt(bytes.size());
                bytes.writeTo(out);
            }
            out.flush();
            // The sync runs before the rename, so the new content is on disk before it replaces
            // the old file.
            fos.getFD().sync();
        } finally {
            out.close();
        }
        if (!tmp.renameTo(mFile)) {
            throw new IOException("unable to rename " + tmp + " to " + mFile);
        }
    }

    @Override
    public synchronized T peek() {
        return mEntries.peek();
    }

    @Override
    public synchronized void add(T entry) {
        mEntries.add(entry);
        // The entry joins the list before the write. If the write throws, the RuntimeException
        // leaves the entry in memory and the listener is not called.
        save();
        if (mListener != null) {
            mListener.onAdd(this, entry);
        }
    }

    @Override
    public synchronized int size() {
        return mEntries.size();
    }

    @Override
    public synchronized void remove() {
        // Removing from an empty queue does nothing: no write and no listener call.
        if (mEntries.isEmpty()) {
            return;
        }
        mEntries.remove();
        save();
        if (mListener != null) {
            mListener.onRemove(this);
        }
    }

    private void save() {
        try {
            write();
        } catch (IOException e) {
            throw new RuntimeException("FileObjectQueue: unable to write " + mFile, e);
        }
    }

    @Override
    public synchronized void setListener(Listener<T> listener) {
        mListener = listener;
        // Replays every current entry to a new listener as onAdd, so it starts with the queue's
        // full contents.
        if (listener != null) {
            for (T entry : mEntries) {
                listener.onAdd(this, entry);
            }
        }
    }

    @Override
    public String toString() {
        return "FileObjectQueue{file=" + mFile + ", size=" + mEntries.size() + "}";
    }
}
