/*
 * Holds two concurrent maps, one from view tag to owning YRNBizInstance and one from root tag to
 * the set of view tags created under it. The UI manager module writes both maps and the event
 * emitter reads owners from the first.
 */
package com.facebook.yrn.manager.uimodule;

import com.facebook.yrn.manager.YRNBizInstance;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class YRNViewTagMappingManager {
    private final ConcurrentHashMap<Integer, HashSet<Integer>> mRootTag2ViewTags = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, YRNBizInstance> mViewTag2instance = new ConcurrentHashMap<>();

    void setBizInstanceForViewTag(int viewTag, YRNBizInstance container) {
        // A null owner is skipped rather than stored, since ConcurrentHashMap rejects null values.
        if (container != null) {
            mViewTag2instance.put(viewTag, container);
        }
    }

    YRNBizInstance getBizInstanceForViewTag(int viewTag) {
        return mViewTag2instance.get(viewTag);
    }

    void removeBizInstanceForViewTag(int viewTag) {
        mViewTag2instance.remove(viewTag);
    }

    void removeBizInstanceForViewTags(HashSet<Integer> viewTags) {
        if (viewTags == null || viewTags.isEmpty()) return;

        // The whole owner map is scanned, not just viewTags; removing during iteration is
        // permitted on a ConcurrentHashMap's entry set.
        for (Map.Entry<Integer, YRNBizInstance> entry : mViewTag2instance.entrySet()) {
            Integer tag = entry.getKey();
            if (viewTags.contains(tag)) {
                mViewTag2instance.remove(tag);
            }
        }
    }

    void setViewTagForRootTag(int rootTag, int viewTag) {
        HashSet<Integer> viewTags = mRootTag2ViewTags.get(rootTag);
        // A root's first child creates its set; later children add to that set, and the put stores
        // the same object again.
        if (viewTags == null) {
            viewTags = new HashSet<>();
        }
        viewTags.add(viewTag);
        mRootTag2ViewTags.put(rootTag, viewTags);
    }

    HashSet<Integer> getViewTagsForRootTag(int rootTag) {
        return mRootTag2ViewTags.get(rootTag);
    }

    void removeViewTagsForRootTag(int rootTag) {
        mRootTag2ViewTags.remove(rootTag);
    }

    /**
     * Empties both maps; a later addRootView starts over from no entries.
     */
    void clear() {
        mRootTag2ViewTags.clear();
        mViewTag2instance.clear();
    }
}
