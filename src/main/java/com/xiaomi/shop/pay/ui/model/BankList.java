/*
 * Plain data holder that fastjson fills from a pay-page response. The top level carries a server
 * time, one Order and the list of PaymentModel entries offered for that order. The Order holds the
 * amount due, the consignee address, invoice details and a ttl. Each @JSONField maps a snake_case
 * JSON key onto an m-prefixed public field, and keys missing from the JSON leave the Java default
 * (0, 0.0, false or null).
 */
package com.xiaomi.shop.pay.ui.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class BankList {
    @JSONField(name = "server_time")
    public int mServerTime;

    @JSONField(name = "order")
    public Order mOrder;

    @JSONField(name = "payments")
    public ArrayList<PaymentModel> mPayments;

    public static class Order {
        @JSONField(name = "order_id")
        public String mOrderId;

        @JSONField(name = "order_status")
        public String mOrderStatus;

        /**
         * Held as a double, so the amount due keeps whatever fraction the JSON gives; nothing here
         * rounds it.
         */
        @JSONField(name = "need_pay_amount")
        public double mNeedPayAmount;

        @JSONField(name = "order_from")
        public String mOrderFrom;

        @JSONField(name = "add_time")
        public String mAddTime;

        @JSONField(name = "consignee")
        public String mConsignee;

        @JSONField(name = "country")
        public String mCountry;

        @JSONField(name = "province")
        public String mProvince;

        @JSONField(name = "area")
        public String mArea;

        @JSONField(name = "city")
        public String mCity;

        @JSONField(name = "district")
        public String mDistrict;

        @JSONField(name = "address")
        public String mAddress;

        @JSONField(name = "zipcode")
        public String mZipcode;

        @JSONField(name = "tel")
        public String mTel;

        @JSONField(name = "best_time")
        public String mBestTime;

        @JSONField(name = "invoice_type")
        public String mInvoiceType;

        @JSONField(name = "invoice_type_name")
        public String mInvoiceTypeName;

        @JSONField(name = "invoice_title")
        public String mInvoiceTitle;

        @JSONField(name = "ttl")
        public long mTtl;
    }
}
