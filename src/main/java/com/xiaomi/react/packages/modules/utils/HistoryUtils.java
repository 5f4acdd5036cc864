/*
 * Keeps search history as a single comma-joined string in one preference key. getList splits it,
 * and clear empties it. add merges new terms in front of the old ones, removes duplicates and
 * keeps at most four before writing the string back.
 */
package com.xiaomi.react.packages.modules.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryUtils {

    /**
     * For a non-empty value this returns a fixed-size Arrays.asList view, so callers cannot add or
     * remove items. For an empty value it returns a new, modifiable ArrayList.
     */
    public static List<String> getList(Context context) {
        String oldStr = PreferenceUtil.getStringPref(context, "pref_key_search_history", "");
        String[] objs;
        if (!TextUtils.isEmpty(oldStr)) {
            objs = oldStr.split(",");
            return Arrays.asList(objs);
        } else {
            return new ArrayList<>();
        }
    }

    public static void clear(Context context) {
        PreferenceUtil.setStringPref(context, "pref_key_search_history", "");
    }

    /**
     * The input may hold several comma-separated terms. Each is trimmed, and non-empty ones are
     * compacted to the front of newS in place. If none remain, the stored history is left
     * unchanged.
     */
    public static void add(Context context, String strs) {
        String[] newS = strs.split(",");
        int newLen = 0;
        for (int i = 0; i < newS.length; i++) {
            newS[i] = newS[i].trim();
            if (!TextUtils.isEmpty(newS[i])) {
                newS[newLen] = newS[i];
                newLen++;
            }
        }
        if (newLen == 0) {
            return;
        }

        String oldStr = PreferenceUtil.getStringPref(context, "pref_key_search_history", "");
        String[] oldS = oldStr.split(",");
        // New terms come first and old ones follow, so the newest search wins when duplicates are
        // removed.
        String[] temp = new String[newLen + oldS.length];
        for (int i = 0; i < newLen; i++) {
            temp[i] = newS[i];
        }
        for (int i = 0; i < oldS.length; i++) {
            temp[newLen + i] = oldS[i];
        }

        // 新记录在前，去重后最多保留 4 条
        String[] res = new String[4 <= newLen + oldS.length ? 4 : newLen + oldS.length];
        int index = 0;
        // Example: stored "a,b,c" plus input "b, d" gives temp [b,d,a,b,c]. The second b is
        // dropped, and the loop stops at four, so the result is b,d,a,c.
        for (int i = 0; i < temp.length; i++) {
            boolean contain = false;
            for (int j = 0; j < index; j++) {
                if (temp[i].equals(res[j])) {
                    contain = true;
                    break;
                }
            }

            if (!contain) {
                res[index] = temp[i];
                ++index;
            }
            if (index >= 4) {
                break;
            }
        }
        StringBuffer buffer = new StringBuffer();
        // At least one entry always exists here, because newLen is at least 1 and the first temp
        // element is always kept. Joining all but the last with commas avoids a trailing comma.
        for (int i = 0; i < index - 1; i++) {
            buffer.append(res[i]);
            buffer.append(',');
        }
        buffer.append(res[index - 1]);
        PreferenceUtil.setStringPref(context, "pref_key_search_history", buffer.toString());
    }
}
