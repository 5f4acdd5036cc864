/*
 * Loads either the user's coupon list or the coupons for an order, with no database and no cache
 * key. The flag set through setOrderCoupon decides which HostManager URL the update task requests,
 * so it must be set before that task builds its request. The JSON response becomes one
 * CouponListInfo, held by the Result.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.CouponListInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

public class CouponLoader extends BaseLoader {

    private static final String TAG = "CouponLoader";
    /**
     * Read by ShoppingUpdateTask when it builds the request; the default false selects the
     * user-coupon URL.
     */
    private boolean mIsOrderCoupon;

    public CouponLoader(Context context) {
        super(context);
        setNeedDatabase(false);
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new ShoppingUpdateTask();
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        Result r = (Result) result;
        r.mInfo = CouponListInfo.valueOf(json);
        return r;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    @Override
    protected String getCacheKey() {
        // Returns no cache key, unlike the loaders that return a fixed string.
        return null;
    }

    public void setOrderCoupon(boolean orderCoupon){
        mIsOrderCoupon = orderCoupon;
    }

    private class ShoppingUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            String url;
            if(mIsOrderCoupon) {
                url = HostManager.getOrderCoupon();
            }else {
                url = HostManager.getUserCoupon();
            }

            return new Request(url);
        }
    }

    public static final class Result extends BaseResult {
        public CouponListInfo mInfo;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            newResult.mInfo = this.mInfo;

            return newResult;
        }

        @Override
        protected int getCount() {
            // Zero when either the info or its item list is missing, so an absent response counts
            // as no coupons.
            return mInfo == null || mInfo.getItems() == null ? 0 : mInfo.getItems().size();
        }
    }
}
