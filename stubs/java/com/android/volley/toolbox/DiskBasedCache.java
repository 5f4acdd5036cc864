/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley.toolbox;

import com.android.volley.Cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Keeps entries for the life of the process; nothing is written to the folder. */
public class DiskBasedCache implements Cache {
    private final Map<String, Entry> mEntries = new HashMap<String, Entry>();

    public DiskBasedCache(File rootDirectory) {
    }

    @Override public synchronized Entry get(String key) { return mEntries.get(key); }
    @Override public synchronized void put(String key, Entry entry) { mEntries.put(key, entry); }
    @Override public void initialize() { }
    @Override public synchronized void remove(String key) { mEntries.remove(key); }
    @Override public synchronized void clear() { mEntries.clear(); }
}
