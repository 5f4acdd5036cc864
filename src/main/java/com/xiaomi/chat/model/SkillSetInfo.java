/*
 * Describes one service type and builds the list of them from a server-config reply.
 * fromJSONObject reads the reply's data object. In maintenance mode it returns a single entry that
 * holds the message and the call flag. Otherwise it saves the token and endpoint as preferences,
 * turns each non-null skillSet item into an entry and sorts the list by id.
 */
package com.xiaomi.chat.model;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillSetInfo {

    private int mTypeId;
    private String mTypeName;
    private String mMessage;
    private boolean mShowCall;
    private boolean mMaint;

    public SkillSetInfo(int typeId, String typeName, String message, boolean showCall, boolean maint) {
        mTypeId = typeId;
        mTypeName = typeName;
        mMessage = message;
        mShowCall = showCall;
        mMaint = maint;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public void setTypeId(int typeId) {
        mTypeId = typeId;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isShowCall() {
        return mShowCall;
    }

    public void setShowCall(boolean showCall) {
        mShowCall = showCall;
    }

    public boolean isMaint() {
        return mMaint;
    }

    public void setMaint(boolean maint) {
        mMaint = maint;
    }

    public static ArrayList<SkillSetInfo> fromJSONObject(JSONObject json)
            throws JSONException {
        ArrayList<SkillSetInfo> serviceTypeList = new ArrayList<SkillSetInfo>();
        // A reply that is not OK, or that has no data object, yields an empty list. The method
        // never returns null.
        if (Tags.isJSONResultOK(json)) {
            JSONObject dataJsonObj = json.optJSONObject("data");
            if (dataJsonObj != null) {
                boolean maint = dataJsonObj.optBoolean("maint");

                if (maint) {
                    String message = dataJsonObj.optString("message");
                    boolean showCall = dataJsonObj.optBoolean("showCall");
                    // This placeholder entry has id 0 and an empty name, and it is the only entry
                    // in maintenance mode; callers can tell it apart with isMaint.
                    serviceTypeList.add(new SkillSetInfo(0, "", message, showCall, maint));
                } else {
                    String token = dataJsonObj.optString("token");
                    String endpoint = dataJsonObj.optString("endpoint");
                    // Both values are written to preferences even when no skill set follows.
                    // Missing keys store empty strings, because optString defaults to "".
                    Utils.Preference.setStringPref(ChatApp.getContext(), "pref_michat_token", token);
                    Utils.Preference.setStringPref(ChatApp.getContext(), "pref_michat_endpoint", endpoint);

                    JSONObject serverConfigJsonObj = dataJsonObj.optJSONObject("config");
                    // A missing config object and a missing skillSet array both lead to an empty
                    // list that is still sorted.
                    JSONArray skillSetJsonArray = serverConfigJsonObj != null
                            ? serverConfigJsonObj.optJSONArray("skillSet") : null;

                    if (skillSetJsonArray != null) {
                        for (int i = 0; i < skillSetJsonArray.length(); i++) {
                            if (!skillSetJsonArray.isNull(i)) {
                                // getJSONObject throws JSONException when an item is not an
                                // object, and that aborts the whole parse.
                                JSONObject skillSetJsonObject = skillSetJsonArray.getJSONObject(i);
                                // A missing mcode gives id 0.
                                int id = skillSetJsonObject.optInt("mcode");
                                String name = skillSetJsonObject.optString("name");
                                // Normal entries never carry a message or the call flag; only the
                                // maintenance entry sets them.
                                serviceTypeList.add(new SkillSetInfo(id, name, "", false, false));
                            }
                        }
                    }

                    Collections.sort(serviceTypeList, new Comparator<SkillSetInfo>() {
                        @Override
                        public int compare(SkillSetInfo serviceTypeInfo1, SkillSetInfo serviceTypeInfo2) {
                            // Sorts ascending by id. For example, ids 3 and 1 give 2, so 1 comes
                            // first.
                            return serviceTypeInfo1.mTypeId - serviceTypeInfo2.mTypeId;
                        }
                    });
                }
            }

        }
        return serviceTypeList;
    }
}
