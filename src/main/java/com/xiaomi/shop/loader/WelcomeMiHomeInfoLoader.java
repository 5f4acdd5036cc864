/*
 * Loads the detail record of one home, optionally for the signed-in user. The update task sends
 * the home id, and it adds the user id when LoginManager has one. parseResult turns the JSON reply
 * into a MiHomeInfo2 and keeps it in a Result. The cache key is built from the same home id and
 * the current user id, so a change of user gives a different key.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.MiHomeInfo2;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.json.JSONObject;

public class WelcomeMiHomeInfoLoader extends BaseLoader {
    private final String CACHE_KEY = "mihomeInfo2";
    /**
     * Stays 0 when the one-argument constructor is used, and then 0 goes into both the mihome_id
     * parameter and the cache key.
     */
    private int mMihomeId;

    public WelcomeMiHomeInfoLoader(Context context, int mihomeId) {
        super(context);
        mMihomeId = mihomeId;
    }

    public WelcomeMiHomeInfoLoader(Context context) {
        super(context);
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new MiHomeInfoUpdateTask();
    }

    private class MiHomeInfoUpdateTask extends UpdateTask {
        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getMiHomeDetail2());
            request.addParam("mihome_id", String.valueOf(mMihomeId));
            // Without a signed-in user, the request leaves out user_id and carries only the home
            // id.
            if (LoginManager.getInstance().getUserId() != null) {
                request.addParam("user_id", LoginManager.getInstance().getUserId());
            }
            return request;
        }
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }

    @Override
    protected String getCacheKey() {
        // A null user id is appended as the text "null": home 5 with no user gives
        // "mihomeInfo25_null".
        return CACHE_KEY + mMihomeId + "_" + LoginManager.getInstance().getUserId();
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        Result result_ = (Result) result;
        result_.mMiHomeInfo2 = MiHomeInfo2.fromJSONObject(json);
        return result_;
    }

    public static final class Result extends BaseResult {
        public MiHomeInfo2 mMiHomeInfo2;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            result.mMiHomeInfo2 = mMiHomeInfo2;
            return result;
        }

        @Override
        protected int getCount() {
            return mMiHomeInfo2 == null ? 0 : 1;
        }
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

}
