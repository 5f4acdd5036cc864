/*
 * Turns the strategy JSON into timing settings and an ordered list of obtain methods, and builds a
 * PhoneNumObtainer for each method entry when asked. The iterator walks the methods array by
 * index. For each entry it picks the ObtainerFactory call that matches clientMethod and builds
 * that obtainer's Config from the entry's fields. The returned object is both the Iterable and its
 * own Iterator, so it can be walked only once.
 */
package com.xiaomi.phonenum.obtain;

import com.xiaomi.phonenum.http.Request;
import com.xiaomi.phonenum.utils.Logger;
import com.xiaomi.phonenum.utils.LoggerManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ObtainStrategy {
    private ObtainHandler obtainHandler;
    private JSONArray methods;
    final long waitServiceTime;
    long verifyExpireTime,waitCellularTimeoutMs,connectTimeoutMs;
    final JSONObject inNetTimeMethod;
    private Logger logger = LoggerManager.getLogger();

    ObtainStrategy(JSONObject json, ObtainHandler obtainHandler) throws JSONException {
        this.obtainHandler = obtainHandler;
        // "methods" is the only required key; if it is missing, getJSONArray throws and
        // construction fails.
        methods = json.getJSONArray("methods");
        inNetTimeMethod = json.optJSONObject("inNetTimeMethod");
        // Defaults used when a key is absent: waitService 5000, verifyExpireTime 24*60*60*1000 =
        // 86,400,000 ms (one day), waitCellular 5000 ms, connectTimeout 10000 ms.
        waitServiceTime = json.optLong("waitService",5000L);
        verifyExpireTime = json.optLong("verifyExpireTime", 24 * 60 *60 * 1000L);
        waitCellularTimeoutMs = json.optLong("waitCellular", 5*1000L);
        connectTimeoutMs = json.optLong("connectTimeout",10*1000L);
    }

    /**
     * iterator() returns this, so each for-each loop shares the same index.
     */
    private abstract class ObtainerIterator implements Iterator<PhoneNumObtainer>, Iterable<PhoneNumObtainer> {

        @Override
        public abstract boolean hasNext();

        @Override
        public abstract PhoneNumObtainer next();

        @Override
        public abstract void remove();

        @Override
        public Iterator<PhoneNumObtainer> iterator() {
            return this;
        }
    }

    Iterable<PhoneNumObtainer> iterator(final ObtainerFactory factory) {
        return new ObtainerIterator() {
            private volatile int index = 0;

            @Override
            public boolean hasNext() {
                try {
                    // getJSONObject throws past the end of the array or when an entry is not an
                    // object, and that ends the iteration. A non-object entry in the middle
                    // therefore stops the walk early.
                    return methods.getJSONObject(index) != null;
                } catch (JSONException e) {
                    return false;
                }
            }

            @Override
            public PhoneNumObtainer next() {
                PhoneNumObtainer obtainer = null;
                try {
                    String clientMethod;
                    // Any JSONException in this block, from a missing clientMethod or a missing
                    // config field, leaves obtainer null.
                    JSONObject obtain = methods.getJSONObject(index);
                    clientMethod = obtain.getString("clientMethod");

                    // If clientMethod is not sms, data or server, the result is also null, so
                    // callers must skip null obtainers. Example: methods [sms, foo, data] yields
                    // an SmsObtainer, then null, then a DataObtainer, and then hasNext is false.
                    if ("sms".equals(clientMethod)) {
                        obtainer = factory.createSmsObtainer(getSmsConfig(obtain), obtainHandler);
                    } else if ("data".equals(clientMethod)) {
                        obtainer = factory.createDataObtainer(getDataConfig(obtain), obtainHandler);
                    } else if ("server".equals(clientMethod)) {
                        obtainer = factory.createServerObtainer(getServerConfig(obtain), obtainHandler);
                    }


                } catch (JSONException e) {
                    // a malformed method entry yields null
                } finally {
                    // The index advances in finally, so a bad entry is passed over on the next
                    // call instead of failing again.
                    index++;
                }

                return obtainer;
            }

            // Does nothing; entries cannot be removed.
            @Override
            public void remove() {

            }
        };
    }

    /**
     * All seven keys are required. Any one missing throws, and next() then returns null for this
     * entry.
     */
    private SmsObtainer.Config getSmsConfig(JSONObject methodSingle) throws JSONException {
        String serverMethod = methodSingle.getString("serverMethod");
        String number = methodSingle.getString("number");
        String text = methodSingle.getString("text");
        long interval = methodSingle.getLong("interval");
        int times = methodSingle.getInt("times");
        long waitTime = methodSingle.getLong("waitTime");
        String followup = methodSingle.getString("followup");
        return new SmsObtainer.Config(serverMethod, interval, times, waitTime, number, text, followup);
    }

    private DataObtainer.Config getDataConfig(JSONObject methodSingle) throws JSONException {
        String serverMethod = methodSingle.getString("serverMethod");
        String followup = methodSingle.getString("followup");
        JSONObject jsonRequest = methodSingle.getJSONObject("request");
        // The handler turns the request JSON into a Request object.
        Request request = obtainHandler.parseRequestJson(jsonRequest);

        return new DataObtainer.Config(serverMethod, request, followup);
    }

    private ServerObtainer.Config getServerConfig(JSONObject methodSingle) throws JSONException {
        String serverMethod = methodSingle.getString("serverMethod");
        String followup = methodSingle.getString("followup");
        return new ServerObtainer.Config(serverMethod,followup);
    }

}
