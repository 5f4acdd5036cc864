/*
 * Lets each app register code under an integer id and run it later by that id through a shared
 * map.
 */
package com.xiaomi.jr.appbase;

import android.util.SparseArray;

/**
 * Inject customized code for each application at runtime
 */
public class CustomizedSnippets {
    public interface Snippet {
        Object exec(Object... param);
    }

    private static SparseArray<Snippet> sSnippetList = new SparseArray<>();

    public static void inject(int snippetId, Snippet phip) {
        // A second inject with the same id replaces the earlier snippet.
        sSnippetList.put(snippetId, phip);
    }

    public static Object invoke(int snippetId, Object... param) {
        Object ret = null;
        // Unregistered ids give null, as does a snippet that returns null.
        Snippet snippet = sSnippetList.get(snippetId);
        if (snippet != null) {
            ret = snippet.exec(param);
        }
        return ret;
    }

    /**
     * Id values used as keys; they are non-final, so reassigning one changes which snippet callers
     * reach.
     */
    public static int GET_CHANNEL = 1;
    public static int MAIN_ACTIVITY_POST_CREATED_TASK = 2;
    public static int DO_POST_SPLASH_TASK = 3;
    public static int NEED_CALL_SYSTEM_ACCOUNT_LOGIN = 4;
    public static int TRACK_LOGIN_RESULT = 5;
    public static int SET_APP_BRAND = 6;
    public static int GET_SPLASH_AD_DATA = 7;
    public static int START_CHECK_SPLASH_AD_UPDATE = 8;
    public static int TRACK_SPLASH_AD = 9;
    public static int TRACK_SPLASH_SKIP_BEFORE_CLICK = 10;
    public static int IS_UPDATE_TEST_EDITION = 11;
    public static int IS_AGREEMENT_CONFIRMED_CERTAINLY = 12;
    public static int ACCOUNT_MANAGER_INIT = 13;

}
