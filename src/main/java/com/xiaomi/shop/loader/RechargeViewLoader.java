/*
 * Loads one recharge order by its id and, on request, also fetches a security key to pay it. The
 * base task list is filled first, and setNeedSecurityKey, if called before the list is built, adds
 * the security-pay task after it. parseResult clears the task list when the order is not unpaid,
 * which drops the security-pay request. The security task's onDataLoaded copies the order info
 * into its Result, so the order and the key end up together.
 */
package com.xiaomi.shop.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.shop.model.RechargeInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.List;

import org.json.JSONObject;

public class RechargeViewLoader extends BaseLoader<RechargeViewLoader.Result> {

    private String mOrderId;
    /**
     * False by default; it must be set before initTaskList runs to have any effect.
     */
    private boolean mNeedSecurityKey;

    public RechargeViewLoader(Context context, String orderId) {
        super(context);
        mOrderId = orderId;
        mNeedSecurityKey = false;
        setNeedDatabase(false);
    }

    public void setNeedSecurityKey(boolean value) {
        mNeedSecurityKey = value;
    }

    @Override
    protected void initTaskList(List<AsyncTask<Void, Void, RechargeViewLoader.Result>> taskList) {
        // The base list is filled first, so the security-pay task is added after whatever the base
        // list holds.
        super.initTaskList(taskList);
        if (mNeedSecurityKey) {
            taskList.add(new SecurityPayUpdateTask());
        }
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new RechargeViewTask();
    }

    @Override
    protected String getCacheKey() {
        return null;
    }

    @Override
    protected RechargeViewLoader.Result parseResult(JSONObject json, RechargeViewLoader.Result result)
            throws Exception {
        result.mRechargeInfo = RechargeInfo.valueOf(json);

        /*
         *订单状态1为未支付订单；
         *如果不为未支付，不再发起请求RechargeOrderSecurityPay
         */
        if (result.mRechargeInfo.getOrderStatus() != 1) {
            // Clears the shared task list, so for any status other than 1 no security-pay request
            // is made.
            mTaskList.clear();
        }

        return result;
    }

    @Override
    protected Result getResultInstance() {
        return new Result();
    }

    private class SecurityPayUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getRechargeSecurityPay());
            request.addParam("order_id", mOrderId);
            return request;
        }

        @Override
        protected Result parseTaskResult(JSONObject json) {
            // Starts from a fresh Result and reads the key directly, without going through
            // parseResult.
            Result result = getResultInstance();
            if (json != null) {
                // Reads a top-level "security" field rather than a "data" block; an empty or
                // missing value marks a data error.
                String securityKey = json.optString("security");
                if (!TextUtils.isEmpty(securityKey)) {
                    result.mSecurityKey = securityKey;
                } else {
                    result.setResultStatus(BaseResult.ResultStatus.DATA_ERROR);
                }
            } else {
                result.setResultStatus(BaseResult.ResultStatus.DATA_ERROR);
            }
            return result;
        }

        @Override
        protected Result onDataLoaded(Result oldResult, Result newResult) {
            // Copies the order info only when both results exist, so the final Result holds the
            // order and its key.
            if (newResult != null && oldResult != null) {
                newResult.mRechargeInfo = oldResult.mRechargeInfo;
            }
            return newResult;
        }
    }

    private class RechargeViewTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getRechargeOrderView());
            request.addParam("order_id", mOrderId);
            return request;
        }
    }

    public static final class Result extends BaseResult {
        public RechargeInfo mRechargeInfo;
        public String mSecurityKey;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            newResult.mRechargeInfo = this.mRechargeInfo;
            newResult.mSecurityKey = this.mSecurityKey;

            return newResult;
        }

        @Override
        protected int getCount() {
            // Counts 1 once the order info has been parsed; the security key does not affect the
            // count.
            return mRechargeInfo == null ? 0 : 1;
        }
    }
}
