/*
 * A process-wide registry maps integer ids to callbacks; inject stores or replaces one, and invoke
 * runs it with the given arguments.
 */
package com.xiaomi.jr.common;

import android.util.SparseArray;

public class CustomizedSnippets {
    private static SparseArray<Snippet> sSnippetList = new SparseArray<>();

    public static void inject(int snippetId, Snippet action) {
        sSnippetList.put(snippetId, action);
    }

    public static Object invoke(int snippetId, Object... params) {
        Snippet action = sSnippetList.get(snippetId);
        // Returns null when no snippet is registered for the id.
        return action != null ? action.exec(params) : null;
    }

    public interface Snippet {
        Object exec(Object... args);
    }

}
