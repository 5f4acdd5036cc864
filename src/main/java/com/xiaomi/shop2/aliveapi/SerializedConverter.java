/*
 * Handles queue entries with Java serialization: toStream writes one object into the given stream
 * per call, and from reads one back from a single entry's bytes.
 */
package com.xiaomi.shop2.aliveapi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Converts queue entries with Java serialization.
 */
public class SerializedConverter<T extends Serializable> implements FileObjectQueue.Converter<T> {

    @SuppressWarnings("unchecked")
    @Override
    public T from(byte[] bytes) throws IOException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return (T) in.readObject();
        } catch (ClassNotFoundException e) {
            // A class not found on read becomes an IOException, the only checked failure the
            // Converter interface allows.
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    @Override
    public void toStream(T o, OutputStream bytes) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.flush();
    }
}
