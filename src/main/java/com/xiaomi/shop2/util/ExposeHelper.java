package com.xiaomi.shop2.util;

import android.text.TextUtils;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Exposure log of list items: the first time an item (a home section or a section item) is shown
 * its spm stat is reported as visible; later calls for the same item send nothing. Items added
 * under a tag are kept for a later upload instead.
 */
public class ExposeHelper {

    private static ExposeHelper sInstance;

    private final Set<Object> mExposed = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private final HashMap<String, ArrayList<Object>> mDelayItems = new HashMap<String, ArrayList<Object>>();
    private String mSpmB;
    private String mSpmC;

    public static synchronized ExposeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ExposeHelper();
        }
        return sInstance;
    }

    /** The page's spm B part, sent with the next item added with withSpm set. */
    public ExposeHelper withSpmB(String spmB) {
        mSpmB = spmB;
        return this;
    }

    /** The block's spm C part, sent with the next item added with withSpm set. */
    public ExposeHelper withSpmC(String spmC) {
        mSpmC = spmC;
        return this;
    }

    public void addExposeItem(Object item, int position) {
        addExposeItem(item, position, false);
    }

    /**
     * withSpm sends the spm B and C parts given just before (then cleared) along with the item's
     * position.
     */
    public synchronized void addExposeItem(Object item, int position, boolean withSpm) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("position", String.valueOf(position));
        if (withSpm) {
            if (!TextUtils.isEmpty(mSpmB)) params.put("spm_b", mSpmB);
            if (!TextUtils.isEmpty(mSpmC)) params.put("spm_c", mSpmC);
            mSpmB = null;
            mSpmC = null;
        }
        SpmStat stat = getSpmStat(item);
        if (stat == null || !mExposed.add(item)) {
            return;
        }
        StatService.onVisible(stat, params);
    }

    public synchronized void addDelayExposeItem(Object item, int position, String tag) {
        ArrayList<Object> items = mDelayItems.get(tag);
        if (items == null) {
            items = new ArrayList<Object>();
            mDelayItems.put(tag, items);
        }
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    private static SpmStat getSpmStat(Object item) {
        if (item instanceof HomeSection) {
            return ((HomeSection) item).spm_stat;
        }
        if (item instanceof HomeSectionItem) {
            return ((HomeSectionItem) item).mSpmStat;
        }
        return null;
    }
}
