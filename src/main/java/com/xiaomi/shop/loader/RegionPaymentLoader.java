package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

/**
 * Loads the shipments a payment allows in a region (HostManager.getRegionPayment(), "data"
 * {"shipmentlist"}); hands back the raw reply as the checkout loader does.
 */
public class RegionPaymentLoader extends CheckoutLoader {
    private final String mPayId;
    private final String mRegionId;
    private final String mMihomeId;

    public RegionPaymentLoader(Context context, String payId, String regionId, String mihomeBuyId) {
        super(context, mihomeBuyId);
        mPayId = payId;
        mRegionId = regionId;
        mMihomeId = mihomeBuyId;
    }

    @Override
    protected Request getRequest() {
        Request request = new Request(HostManager.getRegionPayment());
        request.addParam("pay_id", mPayId);
        request.addParam("region_id", mRegionId);
        request.addParam("client_mihome_id", mMihomeId);
        return request;
    }
}
