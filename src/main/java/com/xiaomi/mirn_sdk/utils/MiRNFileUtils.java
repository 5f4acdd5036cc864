/*
 * Stores objects with Java serialization and removes folder trees. Reading and saving log their
 * failures and report them as null or false instead of throwing.
 */
package com.xiaomi.mirn_sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Bundle files: serialized bundle infos and whole module folders.
 */
public class MiRNFileUtils {

    /** The object serialized in the file, or null when it is missing or unreadable. */
    public static Object readFromFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The object comes back as a plain Object; the caller casts it and must expect null.
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e("MiRNFileUtils", "readFromFile failed: " + path + ", " + e);
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static boolean saveAsFile(String path, Serializable object) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing folders are made first; if that fails, opening the stream throws and the method
        // returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            LogUtils.e("MiRNFileUtils", "saveAsFile failed: " + path + ", " + e);
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public static boolean deleteAllInDir(String dirPath) {
        // A null path gives false, unlike the File overload, which treats null as already deleted.
        return dirPath != null && deleteAllInDir(new File(dirPath));
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteAllInDir(File dir) {
        // A null or nonexistent target counts as success.
        if (dir == null || !dir.exists()) {
            return true;
        }
        // listFiles returns null for a plain file, so a file passed here is simply deleted below.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Child results are ignored; any child left behind makes the final delete of
                    // dir fail, and that result is what the method returns.
                    deleteAllInDir(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }
}
