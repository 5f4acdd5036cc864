/*
 * Holds the order parameters as public string fields; ParamsUtil turns them into the order string
 * with its own key literals, so renaming a field does not change the key it is sent under.
 */
package com.xiaomi.shop.pay2.bestpay;

/**
 * The Bestpay order the server sends in payment_data; the keys are Bestpay's order parameters.
 */
public class BestPayModel {
    /**
     * Any field left null is dropped from the order string.
     */
    public String SERVICE;
    public String MERCHANTID;
    public String MERCHANTPWD;
    public String SUBMERCHANTID;
    public String BACKMERCHANTURL;
    public String ORDERSEQ;
    public String ORDERREQTRANSEQ;
    public String ORDERTIME;
    public String ORDERVALIDITYTIME;
    public String CUSTOMERID;
    public String ORDERAMOUNT;
    public String PRODUCTAMOUNT;
    public String ATTACHAMOUNT;
    public String CURTYPE;
    public String BUSITYPE;
    public String PRODUCTID;
    public String PRODUCTDESC;
    public String ATTACH;
    public String SWTICHACC;
    public String SIGNTYPE;
    public String SIGN;
    public String ACCOUNTID;
    public String USERIP;
}
