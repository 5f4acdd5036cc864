/*
 * Runs a two-step mobile recharge for one phone number and face value. A pre-check request keeps
 * its raw JSON, and an order request reads an order id from its "data" block. The loader builds
 * its own task list instead of one update task, and adds a database task only when mNeedDatabase
 * is set, which the constructor turns off. The order task's onDataLoaded copies the pre-check JSON
 * onto its new Result, so the final Result carries both the JSON and the order id.
 */
package com.xiaomi.shop.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.List;

import org.json.JSONObject;

public class RechargeInfoLoader extends BaseLoader<RechargeInfoLoader.Result> {

    private String mPhone;
    private String mPreValue;

    public RechargeInfoLoader(Context context, String phone, String preValue) {
        super(context);
        mPhone = phone;
        mPreValue = preValue;
        setNeedDatabase(false);
    }

    @Override
    protected void initTaskList(List<AsyncTask<Void, Void, Result>> taskList) {
        // Skipped for instances built by this constructor, since it calls setNeedDatabase(false).
        if (mNeedDatabase) {
            DatabaseTask dbTask = getDatabaseTask();
            if (dbTask != null) {
                taskList.add(dbTask);
            }
        }
        // The pre-check task comes before the order task, and the order task's onDataLoaded reads
        // the pre-check JSON from oldResult.
        taskList.add(new RechargeMobliePreTask());
        taskList.add(new RechargeMoblieDoUpdateTask());
    }

    @Override
    protected Result parseResult(JSONObject json, Result result) throws Exception {
        // Keeps the whole response as is; no fields are read from it here.
        result.mRechargeInfoJson = json;
        return result;
    }

    @Override
    protected Result getResultInstance() {
        return new Result();
    }

    private class RechargeMobliePreTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            // Sends the same three parameters as the order request, so both steps describe the
            // same phone number and value.
            Request request = new Request(HostManager.getRechargeMobliePre());
            request.addParam("type", "1");
            request.addParam("recharge_name", mPhone);
            request.addParam("pervalue", mPreValue);
            return request;
        }
    }

    private class RechargeMoblieDoUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getRechargeMoblieDo());
            request.addParam("type", "1");
            request.addParam("recharge_name", mPhone);
            request.addParam("pervalue", mPreValue);
            return request;
        }

        @Override
        protected Result parseTaskResult(JSONObject json) {
            // Starts from a fresh Result and reads the order fields directly, without going
            // through parseResult.
            Result result = getResultInstance();
            if (json != null) {
                JSONObject data = json.optJSONObject("data");
                // A missing "data" block marks a data error.
                if (data == null) {
                    result.setResultStatus(BaseResult.ResultStatus.DATA_ERROR);
                } else if (data.optBoolean("boolean")) {
                    String orderId = data.optString("order_id");
                    // An empty or missing order_id is a data error; for example,
                    // {"data":{"boolean":true}} gives DATA_ERROR.
                    if (!TextUtils.isEmpty(orderId)) {
                        result.mOrderId = orderId;
                    } else {
                        result.setResultStatus(BaseResult.ResultStatus.DATA_ERROR);
                    }
                }
            } else {
                result.setResultStatus(BaseResult.ResultStatus.DATA_ERROR);
            }
            return result;
        }

        @Override
        protected Result onDataLoaded(Result oldResult, Result newResult) {
            // Carries the pre-check JSON forward, so the caller sees both responses in one Result.
            newResult.mRechargeInfoJson = oldResult.mRechargeInfoJson;
            return newResult;
        }
    }

    @Override
    protected String getCacheKey() {
        return null;
    }

    public static final class Result extends BaseResult {
        public JSONObject mRechargeInfoJson;
        public String mOrderId;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            newResult.mRechargeInfoJson = this.mRechargeInfoJson;
            newResult.mOrderId = this.mOrderId;
            return newResult;
        }

        @Override
        protected int getCount() {
            // Counts 1 only once an order id is set, so a Result holding only the pre-check data
            // reports zero.
            return mOrderId == null ? 0 : 1;
        }
    }
}
