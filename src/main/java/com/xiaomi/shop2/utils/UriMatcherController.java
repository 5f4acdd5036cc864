package com.xiaomi.shop2.utils;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import com.xiaomi.shop2.util.NetworkUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * UriMatcher whose entries may need the network: such an entry (the plugin provider's cloud
 * syncs) matches only while a network is connected, else the URI reads as the no-match code.
 */
public class UriMatcherController {
    private final Context mContext;
    private final UriMatcher mMatcher;
    private final int mNoMatch;
    private final Set<Integer> mNeedNetwork = new HashSet<Integer>();

    public UriMatcherController(Context context, int noMatchCode) {
        mContext = context;
        mNoMatch = noMatchCode;
        mMatcher = new UriMatcher(noMatchCode);
    }

    public void addURI(String authority, String path, int code, boolean needNetwork) {
        mMatcher.addURI(authority, path, code);
        if (needNetwork) {
            mNeedNetwork.add(code);
        }
    }

    public int match(Uri uri) {
        int code = mMatcher.match(uri);
        if (mNeedNetwork.contains(code) && !NetworkUtil.isNetWorkConnected(mContext)) {
            return mNoMatch;
        }
        return code;
    }
}
