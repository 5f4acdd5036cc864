/*
 * Loads the '#'-joined list of used ids from a preference at construction. isAvailable accepts an
 * id only if it is non-empty, fully matches the optional pattern and is not in the list.
 * addUnavailableId puts the id first, keeps the 8 newest and writes the whole list back. The
 * constructor must run on the main thread.
 */
package com.xiaomi.jr.base;

import android.text.TextUtils;

import com.xiaomi.jr.common.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Container and manager for once activity id.<br/>
 * Once activity id can only be used once for every id.<br/>
 */
public abstract class OnceIdManager {
    private static final int MAX_ID_LIST_SIZE = 8;
    private static final String STR_ID_DELIMITER = "#";
    private IUserPreference mUserPreference;
    private final Pattern mPatternId;
    private String mUnavailableIdPrefKey;
    private List<String> mUnavailableIdList;

    /**
     * @param unavailableIdPrefKey          Preference key for unavailable id list.
     */
    protected OnceIdManager(IUserPreference userPreference, String unavailableIdPrefKey,
                            String idPattern) {
        Utils.ensureOnMainThread();
        mUserPreference = userPreference;
        mUnavailableIdPrefKey = unavailableIdPrefKey;
        // Read only once. Later changes made to the preference by other code are not seen.
        mUnavailableIdList = getUnavailableIdList(unavailableIdPrefKey);
        // An empty or null pattern turns off the pattern check.
        mPatternId = TextUtils.isEmpty(idPattern) ? null : Pattern.compile(idPattern);
    }

    private List<String> getUnavailableIdList(String unavailableIdPrefKey) {
        List<String> idList = new ArrayList<>();
        String strIdDelimitered = mUserPreference.getPreferenceAsString(unavailableIdPrefKey);
        if (!TextUtils.isEmpty(strIdDelimitered)) {
            // For example "a#b#c" gives [a, b, c]. An id that contains '#' would be read back as
            // separate ids.
            Collections.addAll(idList, strIdDelimitered.split(STR_ID_DELIMITER));
        }
        return idList;
    }

    /**
     * Add id to unavailable list. Only keep size of MAX_ID_LIST_SIZE unavailable ids.
     *
     * @param unavailableId     Unavailable id.
     */
    public void addUnavailableId(String unavailableId) {
        if (TextUtils.isEmpty(unavailableId)) {
            return;
        }

        // Newest first, with no duplicate check, so adding an id already present stores it twice.
        // With 8 stored, adding a ninth makes 9, and the trim drops the oldest.
        mUnavailableIdList.add(0, unavailableId);
        if (mUnavailableIdList.size() > MAX_ID_LIST_SIZE) {
            // Removes index 8 onward in place, through the sublist view.
            mUnavailableIdList.subList(MAX_ID_LIST_SIZE, mUnavailableIdList.size()).clear();
        }

        int listSize = mUnavailableIdList.size();
        // The list cannot be empty here because an id was just added.
        StringBuilder strBuilder = new StringBuilder(mUnavailableIdList.get(0));
        for (int index = 1; index < listSize; ++index) {
            strBuilder.append(STR_ID_DELIMITER)
                    .append(mUnavailableIdList.get(index));
        }
        mUserPreference.setPreference(mUnavailableIdPrefKey, strBuilder.toString());
    }

    public boolean isAvailable(String id) {
        Utils.ensureOnMainThread();
        // matches() requires the whole id to match; for example, a pattern of digits accepts "123"
        // but not "a123".
        return !TextUtils.isEmpty(id) && (mPatternId == null || mPatternId.matcher(id).matches())
                && !mUnavailableIdList.contains(id);
    }
}
