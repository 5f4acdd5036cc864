/*
 * Summarizes a product's comments: the total, the count for each star rating from one to five, and
 * the label texts found in comment_labels.
 */
package com.xiaomi.shop.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentSumInfo {
    public int total;
    public int grade1;
    public int grade2;
    public int grade3;
    public int grade4;
    public int grade5;
    public ArrayList<String> labels;

    public static CommentSumInfo valueOf(JSONObject json) {
        CommentSumInfo e = new CommentSumInfo();
        e.total = json.optInt("comments_total");
        e.grade1 = json.optInt("one_star");
        e.grade2 = json.optInt("two_star");
        e.grade3 = json.optInt("three_star");
        e.grade4 = json.optInt("four_star");
        e.grade5 = json.optInt("five_star");
        e.labels = new ArrayList<String>();

        JSONArray labels = json.optJSONArray("comment_labels");
        for (int i = 0; null != labels && i < labels.length(); ++i) {
            JSONArray one = labels.optJSONArray(i);
            // Each label entry must be an array of at least three items whose third item is the
            // text, e.g. ["7","12","Good"] gives "Good"; shorter entries, non-arrays and empty
            // texts are skipped.
            if (one != null && one.length() > 2) {
                String lb = one.optString(2);
                if (!TextUtils.isEmpty(lb)) {
                    e.labels.add(lb);
                }
            }
        }

        return e;
    }

}
