/*
 * Describes one payment method as fastjson parses it. mKey names the method and drives the
 * switches in PayStatUtils. mInstalments, mMiCashCreditInstallModels and mInstalmentExtend carry
 * its instalment plans, its per-bank credit offers and its discount data. The nested Instalment
 * holds one plan's stage count, fees and rates. The unannotated fields selection, fold and
 * selectInstalment bind to keys of the same name when present and otherwise keep their defaults.
 */
package com.xiaomi.shop.pay.ui.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class PaymentModel {
    @JSONField(name = "key")
    public String mKey;

    @JSONField(name = "value")
    public String mValue;

    @JSONField(name = "color")
    public String color;

    @JSONField(name = "tip")
    public String mTip;

    /**
     * onInstallmentStageEvent indexes this list with the position it is given and reads mStage
     * from that entry.
     */
    @JSONField(name = "instalments")
    public ArrayList<PaymentModel.Instalment> mInstalments;

    @JSONField(name = "paymentType")
    public int paymentType;

    @JSONField(name = "company")
    public String company;

    public int selection;

    /**
     * Starts true, so a model parsed without a fold key is folded; mIsFold, a String, is a
     * separate field and does not set this flag.
     */
    public boolean fold = true;

    //选择的分期
    public Instalment selectInstalment;

    public static class Instalment {
        @JSONField(name = "stage")
        public int mStage;
        //每期手续费
        @JSONField(name = "interest")
        public String mInterest;
        @JSONField(name = "stage_interest")
        public String mStageInterest;
        @JSONField(name = "desc")
        public String mDesc;
        @JSONField(name = "tab_detail")
        public String mTabDetail;
        //分期总手续费
        @JSONField(name = "total_cost")
        public double mTotalCost;
        //每期利息(无本金)
        @JSONField(name = "stage_cost")
        public String mStageCost;
        //首期手续费
        @JSONField(name = "first_stage_interest")
        public float mFirstStageInterest;
        @JSONField(name = "rate")
        public String mRate;
        @JSONField(name = "rate_discount")
        public double mRateDiscount;
        @JSONField(name = "is_differential_rate")
        public boolean isDifferentialRate;
        @JSONField(name = "checked")
        public boolean checked;
    }

    //推荐方式
    @JSONField(name = "is_recommend")
    public boolean isRecommend;

    //有活动优待
    @JSONField(name = "activity_tip")
    public String mTipActivity;

    @JSONField(name = "best_reduction_desc")
    public String mBestReductionDesc;

    @JSONField(name = "gen_desc")
    public String mGenDesc;

    @JSONField(name = "instalment_extend")
    public InstalmentExtend mInstalmentExtend;

    @JSONField(name = "disclaimer")
    public String mDisclaimer;

    @JSONField(name = "micash_instal")
    public List<MiCashCreditInstallModel> mMiCashCreditInstallModels;

    @JSONField(name = "checked")
    public boolean mChecked;

    public static class InstalmentExtend {
        @JSONField(name = "long_title")
        public String mLongTitle;

        @JSONField(name = "short_title")
        public String mShortTitle;

        @JSONField(name = "amount_discount_type")
        public int mDiscountType;

        @JSONField(name = "discount_amount")
        public double mDiscountAmount;
    }

    @JSONField(name = "is_fold")
    public String mIsFold;
}
