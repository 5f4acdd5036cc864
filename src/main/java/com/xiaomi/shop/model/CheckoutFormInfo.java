/*
 * A plain holder for the checkout choices. Every field starts null and keeps whatever string its
 * setter is given, with no checks and nothing derived, so a choice that was never set reads back
 * as null. Invoice type and title, and coupon type and code, are kept as separate pairs of
 * strings; setting one field of a pair leaves the other unchanged.
 */
package com.xiaomi.shop.model;

/** The checkout form's choices, as sent with the order: address, payment, shipment, invoice, coupon, mihome. */
public class CheckoutFormInfo {
    private String mAddressId;
    private String mPayId;
    private String mPickupId;
    private String mShipmentId;
    private String mBestTimeId;
    private String mInvoiceType;
    private String mInvoiceTitle;
    private String mCouponType;
    private String mCouponCode;
    /**
     * The three mihome fields are set independently of mAddressId; nothing here ties one group to
     * the other.
     */
    private String mMihomeBuyId;
    private String mMihomeBuyConsignee;
    private String mMihomeBuyTel;

    public String getAddressId() { return mAddressId; }
    public void setAddressId(String addressId) { mAddressId = addressId; }
    public String getPayId() { return mPayId; }
    public void setPayId(String payId) { mPayId = payId; }
    public String getPickupId() { return mPickupId; }
    public void setPickupId(String pickupId) { mPickupId = pickupId; }
    public String getShipmentId() { return mShipmentId; }
    public void setShipmentId(String shipmentId) { mShipmentId = shipmentId; }
    public String getBestTimeId() { return mBestTimeId; }
    public void setBestTimeId(String bestTimeId) { mBestTimeId = bestTimeId; }
    public String getInvoiceType() { return mInvoiceType; }
    public void setInvoiceType(String invoiceType) { mInvoiceType = invoiceType; }
    public String getInvoiceTitle() { return mInvoiceTitle; }
    public void setInvoiceTitle(String invoiceTitle) { mInvoiceTitle = invoiceTitle; }
    public String getCouponType() { return mCouponType; }
    public void setCouponType(String couponType) { mCouponType = couponType; }
    public String getCouponCode() { return mCouponCode; }
    public void setCouponCode(String couponCode) { mCouponCode = couponCode; }
    public String getMihomeBuyId() { return mMihomeBuyId; }
    public void setMihomeBuyId(String mihomeBuyId) { mMihomeBuyId = mihomeBuyId; }
    public String getMihomeBuyConsignee() { return mMihomeBuyConsignee; }
    public void setMihomeBuyConsignee(String consignee) { mMihomeBuyConsignee = consignee; }
    public String getMihomeBuyTel() { return mMihomeBuyTel; }
    public void setMihomeBuyTel(String tel) { mMihomeBuyTel = tel; }
}
