/*
 * Holds one bank's credit-card instalment offer; PayStatUtils builds its bank ids and labels from
 * bank and reads detail by list position.
 */
package com.xiaomi.shop.pay.ui.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class MiCashCreditInstallModel {
    public String bank;
    public String desc;
    public ArrayList<PaymentModel.Instalment> detail;
    public String title;
    public String url;
    public int selection;
    public PaymentModel.Instalment selectInstalment;
    public boolean bankChecked;
    public boolean fold;

    @JSONField(name = "reduction_desc")
    public String mReductionDesc;
}
