/*
 * Parses review tags from a JSON response into ReviewTagInfo objects holding an id, a percentage
 * and display text. valueOfList walks data.comment_labels and keeps only tags that isEmpty
 * accepts.
 */
package com.xiaomi.shop.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewTagInfo implements Serializable {

    private static final long serialVersionUID = 9057584094595501724L;
    
    public String mTagId;
    public float mTagPercent;
    public String mTagString;

    /**
     * A tag is empty when its id or its display text is null or has zero length.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mTagId) || TextUtils.isEmpty(mTagString);
    }

    public static ArrayList<ReviewTagInfo> valueOfList(JSONObject json) {
        ArrayList<ReviewTagInfo> infoList = null;
        if (Tags.isJSONResultOK(json)) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                JSONArray listJson = dataJson.optJSONArray("comment_labels");
                if (listJson != null) {
                    int arrayLen = listJson.length();
                    if (arrayLen > 0) {
                        infoList = new ArrayList<ReviewTagInfo>(arrayLen);
                        for (int i = 0; i< arrayLen; i++) {
                            JSONArray subJSONArray = listJson.optJSONArray(i);
                            ReviewTagInfo tag = new ReviewTagInfo();
                            // Fields are read by position (0 id, 1 percent, 2 text). Any missing
                            // or mistyped entry throws and leaves the text null, so the isEmpty
                            // check drops that tag.
                            try {
                                tag.mTagId = subJSONArray.getString(0); 
                                // getLong drops any fraction before the value is widened to float,
                                // so 37.5 is stored as 37.0.
                                tag.mTagPercent = subJSONArray.getLong(1);
                                tag.mTagString = subJSONArray.getString(2);
                            } catch (JSONException e) {
                                // ignore
                            }
                            if (!tag.isEmpty()) {
                                infoList.add(tag);
                            }
                        }
                    }
                }
            }
        }
        // Callers get an empty list instead of null when no tag parsed.
        if (infoList == null || infoList.size() <= 0) {
            infoList = new ArrayList<ReviewTagInfo>();
        }
        return infoList;
    }
}
