/*
 * Assembles a dot-separated spm string from the A segment configured on SpmStatManager, followed
 * by either a complete code or the B, C and D parts, with "0" for any missing part.
 */
package com.xiaomi.spmstatsdk.data;

import android.text.TextUtils;

import com.xiaomi.spmstatsdk.SpmStatManager;

public class SpmStatBuilder {

    private final String mSpmA;
    private String mPageId;
    private String mBlockId;
    private String mPositionId;
    private String mSpmB;
    private String mSpmC;
    private String mSpmD;

    private String mSpmCode;

    private SpmStatBuilder() {
        // The A segment is read once, when the builder is created, so a later change on
        // SpmStatManager does not affect this builder.
        mSpmA = SpmStatManager.getInstance().getSpmA();
    }

    public static SpmStatBuilder Builder() {
        return new SpmStatBuilder();
    }

    public SpmStatBuilder setPageId(String pageId) {
        mPageId = pageId;
        return this;
    }
    public SpmStatBuilder setBlockId(String blockId) {
        mBlockId = blockId;
        return this;
    }

    public SpmStatBuilder setPositionId(String positionId) {
        mPositionId = positionId;
        return this;
    }

    public SpmStatBuilder setSpmB(String b) {
        mSpmB = b;
        return this;
    }

    public SpmStatBuilder setSpmC(String c) {
        mSpmC = c;
        return this;
    }

    public SpmStatBuilder setSpmD(String d) {
        mSpmD = d;
        return this;
    }

    public SpmStatBuilder setSpmCode(String code) {
        mSpmCode = code;
        return this;
    }

    public String build() {
        // 若设置了Code，优先返回
        if(!TextUtils.isEmpty(mSpmCode)) {
            // With A "a" and code "x.y" the result is "a.x.y", and the B, C and D parts are
            // ignored.
            return mSpmA + "." + mSpmCode;
        }
        // 否则build一个Code返回
        // pageId/blockId/positionId 优先使用
        mSpmB = TextUtils.isEmpty(mPageId) ? mSpmB : mPageId ;
        mSpmC = TextUtils.isEmpty(mBlockId) ? mSpmC : mBlockId;
        mSpmD = TextUtils.isEmpty(mPositionId) ? mSpmD : mPositionId;


        // Non-empty page, block and position ids replace B, C and D above and are stored back into
        // the fields; any part still empty becomes "0", so A "a", page id "home", C "list" and no
        // D give "a.home.list.0".
        return mSpmA + "."
                + (TextUtils.isEmpty(mSpmB) ? "0" : mSpmB) + "."
                + (TextUtils.isEmpty(mSpmC) ? "0" : mSpmC) + "."
                + (TextUtils.isEmpty(mSpmD) ? "0" : mSpmD);
    }
}
