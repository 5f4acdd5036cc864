/*
 * Composes an SPM code of the form "MiShop_A.B.C.D". An explicit spm code wins and only gets the A
 * prefix added if it lacks it. Otherwise B comes from the page id, else the target class's
 * @SpmPageID annotation, else setSpm_B. C and D take the block and position ids over setSpm_C and
 * setSpm_D. Empty segments default to "0", "0" and "1".
 */
package com.xiaomi.mobilestats;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.xiaomi.shop2.annotation.SpmPageID;

/**
 * 通过Builder模式拼接SPM统计参数
 */
public class SpmStatBuilder {

    private static final String SPM_A = "MiShop_A";
    private String mSpmCode;
    private Class<?> mTargetClass;
    private String mPageId;
    private String mBlockId;
    private String mPositionId;

    private String mSpm_B;
    private String mSpm_C;
    private String mSpm_D;

    /**
     * Instances come only from Builder().
     */
    private SpmStatBuilder() {
    }

    public static SpmStatBuilder Builder() {
        return new SpmStatBuilder();
    }

    public SpmStatBuilder with(Class targetClass) {
        mTargetClass = targetClass;
        return this;
    }

    /**
     * Only the fragment's class is kept, for the annotation lookup in build.
     */
    public SpmStatBuilder with(Fragment targetFragment) {
        mTargetClass = targetFragment.getClass();
        return this;
    }

    public SpmStatBuilder setSpm_B(String spm_B) {
        mSpm_B = spm_B;
        return this;
    }

    public SpmStatBuilder setSpm_C(String spm_C) {
        mSpm_C = spm_C;
        return this;
    }

    public SpmStatBuilder setSpm_D(String spm_D) {
        mSpm_D = spm_D;
        return this;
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

    public SpmStatBuilder setSpmCode(String spmCode) {
        mSpmCode = spmCode;
        return this;
    }

    public String build() {
        // "x.y" becomes "MiShop_A.x.y", while a code already starting with "MiShop_A" is returned
        // unchanged.
        if (!TextUtils.isEmpty(mSpmCode)) {
            if (mSpmCode.startsWith(SPM_A)) {
                return mSpmCode;
            } else {
                return SPM_A + "." + mSpmCode;
            }
        }
        String pageId = mPageId;
        String spmBId = TextUtils.isEmpty(pageId) ? getSpmPageIdString() : pageId;
        // The resolved segments are written back into the fields, so a second build reuses them.
        mSpm_B = TextUtils.isEmpty(spmBId) ? mSpm_B : spmBId;

        String spmCId = mBlockId;
        mSpm_C = TextUtils.isEmpty(spmCId) ? mSpm_C : spmCId;

        String spmDId = mPositionId;
        mSpm_D = TextUtils.isEmpty(spmDId) ? mSpm_D : spmDId;

        // With only setSpm_B("cart"), the result is "MiShop_A.cart.0.1".
        String spmBId1 = TextUtils.isEmpty(mSpm_B) ? "0" : mSpm_B;
        String spmCId1 = TextUtils.isEmpty(mSpm_C) ? "0" : mSpm_C;
        String spmDId1 = TextUtils.isEmpty(mSpm_D) ? "1" : mSpm_D;
        StringBuilder spmSb = new StringBuilder();
        spmSb.append(SPM_A);
        spmSb.append(".");
        spmSb.append(spmBId1);
        spmSb.append(".");
        spmSb.append(spmCId1);
        spmSb.append(".");
        spmSb.append(spmDId1);
        return spmSb.toString();
    }

    private String getSpmPageIdString() {
        try {
            if (mTargetClass == null) return "";
            SpmPageID pageID = mTargetClass.getAnnotation(SpmPageID.class);
            if (pageID != null) {
                return pageID.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
