/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley.toolbox;

import com.android.volley.Cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Keeps entries for the life of the process; the folder is where the fork kept its files. */
public class DiskBasedCache implements Cache {
    private final Map<String, Entry> mEntries = new HashMap<String, Entry>();
    private final File mRootDirectory;

    public DiskBasedCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    @Override public synchronized Entry get(String key) { return mEntries.get(key); }
    @Override public synchronized void put(String key, Entry entry) { mEntries.put(key, entry); }
    @Override public void initialize() { }
    @Override public synchronized void remove(String key) { mEntries.remove(key); }
    @Override public synchronized void clear() { mEntries.clear(); }
}
