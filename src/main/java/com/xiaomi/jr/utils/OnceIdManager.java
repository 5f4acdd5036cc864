/*
 * Keeps a persisted list of IDs that may no longer be used, so each ID is accepted only until it
 * is marked. The list is read once from the "user_profile" preferences under the subclass's key at
 * construction and then held in memory. addUnavailableId updates both copies, while isAvailable
 * reads only the memory copy.
 */
package com.xiaomi.jr.utils;

import android.text.TextUtils;

import com.xiaomi.jr.AppContextProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public abstract class OnceIdManager {
    private String mUnavailableIdPrefKey;
    /**
     * Optional; when set, an ID must match it in full to be available.
     */
    private final Pattern PATTERN_ID;
    private List<String> mUnavailableIdList;

    private final static String STR_ID_DELIMITER = "#";
    private static final int MAX_ID_LIST_SIZE = 8;

    protected OnceIdManager(String unavailableIdPrefKey) {
        this(unavailableIdPrefKey, null);
    }

    protected OnceIdManager(String unavailableIdPrefKey, String idPattern) {
        mUnavailableIdPrefKey = unavailableIdPrefKey;
        PATTERN_ID = TextUtils.isEmpty(idPattern) ? null : Pattern.compile(idPattern);
        mUnavailableIdList = getUnavailableIdList();
    }

    private List<String> getUnavailableIdList() {
        ArrayList<String> unavailableIdList = new ArrayList<>();

        String idList = Utils.getPreferenceAsString(AppContextProvider.getContext(), "user_profile",
                mUnavailableIdPrefKey);
        if (!TextUtils.isEmpty(idList)) {
            // The stored form is the IDs joined by "#", newest first, so an ID containing "#"
            // would be read back as several IDs.
            Collections.addAll(unavailableIdList, idList.split(STR_ID_DELIMITER));
        }

        return unavailableIdList;
    }

    public void addUnavailableId(String id) {
        if (!TextUtils.isEmpty(id)) {
            // Add the id to the head of Array.
            mUnavailableIdList.add(0, id);

            // Remove ids that are out of the max length (limit the length of each id list).
            for (int i = mUnavailableIdList.size() - 1; i >= MAX_ID_LIST_SIZE; i--) {
                mUnavailableIdList.remove(i);
            }

            int size = mUnavailableIdList.size();
            StringBuilder idListBuilder = new StringBuilder(mUnavailableIdList.get(0));
            for (int i = 1; i < size; i++) {
                idListBuilder.append(STR_ID_DELIMITER);
                idListBuilder.append(mUnavailableIdList.get(i));
            }

            Utils.setPreference(AppContextProvider.getContext(), "user_profile",
                    mUnavailableIdPrefKey, idListBuilder.toString());
        }
    }

    public boolean isAvailable(String id) {
        return !TextUtils.isEmpty(id)
                && (PATTERN_ID == null || PATTERN_ID.matcher(id).matches())
                && !mUnavailableIdList.contains(id);
    }
}
