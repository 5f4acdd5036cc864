/*
 * Counts user actions in a shared static Hashtable keyed by (object type, object name, operation),
 * and sends them to the server in the background. Callers add counts through addOne, addUid or the
 * wm* recorders, which build name strings and pass them to addOne. After init is called, a
 * single-thread scheduler runs upload every five minutes. upload takes a snapshot, turns it into
 * JSON with device and user fields, Base64-encodes it and posts it. When the status is 0 it
 * subtracts the sent counts, so counts added during the request stay for the next run.
 */
package com.xiaomi.shop.util;

import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserClickStatistic {

    private static final String TAG = "UserClickStatistic";

    private static final String URL = HostManager.URL_XIAOMI_SHOPAPI_ROOT + "dot/action";

    /**
     * Read in minutes, because init passes TimeUnit.MINUTES for both the first delay and the gap
     * between runs.
     */
    private static final long UPLOAD_PERIOD = 5l;

    /**
     * Shared between the threads that record actions and the scheduler thread that runs upload;
     * values are running counts per key.
     */
    private static Hashtable<Key, Integer> sData = new Hashtable<UserClickStatistic.Key, Integer>();

    /**
     * One thread runs every scheduled upload.
     */
    private static ScheduledExecutorService sExecutor = Executors
            .newScheduledThreadPool(1);

    /**
     * Position ids picked by index in the recommend recorders; a call's id is written as mstpid
     * and becomes the next call's mstprevpid.
     */
    private static final String WM_PRODUCT_POSITION_ID1 = "Xkp";
    private static final String WM_PRODUCT_POSITION_ID2 = "Xkf";
    private static final String WM_PRODUCT_POSITION_ID3 = "Xk6";
    private static final String WM_SALE_OUT_POSITION_ID1 = "Xkx";
    private static final String WM_SALE_OUT_POSITION_ID2 = "XkV";
    private static final String WM_SALE_OUT_POSITION_ID3 = "Xkj";

    /**
     * Last position id recorded by either recommend recorder; it starts empty, so the first name
     * string ends with "mstprevpid=".
     */
    private static String sWmLastPid = "";

    /**
     * Values passed as objType; the server gets each one as the "type" field.
     */
    public interface UserClickObjType {
        //@formatter:off
        public static final String AF_SP = "AF_SP";
        public static final String SHOPPING_CART = "SHOPPING_CART";
        public static final String SHOPPING_CHECKOUT = "SHOPPING_CHECKOUT";
        public static final String SHOPPING_PAY = "SHOPPING_PAY";
        public static final String SHOPPING_SUBMIT = "SHOPPING_SUBMIT";

        public static final String ADD_CART = "add_cart";
        public static final String GOTO_CART_LAYER = "goto_cart_layer";
        public static final String SHOW_PRODUCT_CHOOSE = "show_product_choose";
        public static final String HIDE_PRODUCT_CHOOSE = "hide_product_choose";
        public static final String SEARCH = "search";
        
        public static final String SID = "SID";
        public static final String ST = "ST";
        public static final String PRODUCT = "PRODUCT";
        public static final String PUSH = "PUSH";
        public static final String CAMPAIGN_PUSH = "CAMPAIGN_PUSH";
        public static final String CAMPAIGN_PRODUCT = "CAMPAIGN_PRODUCT";
        public static final String WM_POSITION = "WM_POSITION";
        public static final String WM_SUBMIT = "WM_SUBMIT";
        
        public static final String AF_ORDER = "AF_ORDER";
        public static final String AF_UNPAY = "AF_UNPAY";
        public static final String AF_SHIP = "AF_SHIP";
        public static final String AF_AFT = "AF_AFT";
        public static final String AF_FAV = "AF_FAV";
        public static final String AF_FEE = "AF_FEE";
        public static final String AF_PHONE = "AF_PHONE";
        public static final String AF_CMT = "AF_CMT";
        public static final String AF_ADDR = "AF_ADDR";
        public static final String AF_COUPON = "AF_COUPON";
        public static final String AF_MIHO = "AF_MIHO";
        
        public static final String AF_MEND = "AF_MEND";
        public static final String AF_MOD = "AF_MOD";
        public static final String AF_OL = "AF_OL";

        //@formatter:on
    }

    /**
     * Values passed as op; the server gets each one as the "op" field.
     */
    public interface UserClickOp {
        //@formatter:off
        public static final String CLICK = "click";
        public static final String SHOW = "show";
        public static final String HIDE = "hide";
        public static final String CHANGE = "CHANGE";
        public static final String DO = "DO";
        public static final String NS = "NS";
        public static final String S = "S";
        public static final String OPEN = "OPEN";
        public static final String DISPLAY = "DISPLAY";
        //@formatter:on
    }

    /**
     * The first upload runs five minutes after this call, and each later one five minutes after
     * the previous one ends; each extra call schedules another task.
     */
    public static void init() {
        sExecutor.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                upload();
            }
        }, UPLOAD_PERIOD, UPLOAD_PERIOD, TimeUnit.MINUTES);
    }

    /**
     * Any null argument drops the event, which keeps Key fields non-null for equals and hashCode;
     * three calls with the same triple leave a count of 3.
     */
    public static void addOne(final String objType, final String objName, final String op) {
        if (objType == null || objName == null || op == null) {
            return;
        }
        Key key = new Key(objType, objName, op);
        Integer count = sData.get(key);
        if (count == null) {
            count = 1;
        } else {
            count++;
        }
        sData.put(key, count);
    }

    /**
     * Records the uid once with count 1 and an empty op, so repeat calls with the same uid don't
     * raise the count until an upload removes it.
     */
    public static void addUid(final String uid){
        if (uid == null || uid.isEmpty()){
            return;
        }

        Key key = new Key("uid", uid, "");
        if (sData.get(key) == null){
            sData.put(key, 1);
        }
    }

    public static void wmRecordRecommendProductInProductPage(int pos) {
        String pid;
        // Position 1 maps to ID2, 2 to ID3, and 0 or any other value to ID1.
        switch (pos) {
            case 1:
                pid = WM_PRODUCT_POSITION_ID2;
                break;
            case 2:
                pid = WM_PRODUCT_POSITION_ID3;
                break;
            case 0:
            default:
                pid = WM_PRODUCT_POSITION_ID1;
                break;
        }
        // Example: a call with pos 0 and then one with pos 1 give the second call a name made of
        // "mstpid=" + ID2 + "&mstprevpid=" + ID1.
        String objName = "mstpid=" + pid + "&mstprevpid=" + sWmLastPid;
        sWmLastPid = pid;
        // The op is the current time in milliseconds, so each call nearly always makes its own key
        // with count 1 instead of adding to an existing one.
        addOne(UserClickObjType.WM_POSITION, objName, System.currentTimeMillis() + "");
    }

    /**
     * Works the same way as the product-page recorder but uses the sale-out ids; both update
     * sWmLastPid, so the previous id can come from either page.
     */
    public static void wmRecordRecommendProductInSaleOutRegisterPage(int pos) {
        String pid;
        switch (pos) {
            case 1:
                pid = WM_SALE_OUT_POSITION_ID2;
                break;
            case 2:
                pid = WM_SALE_OUT_POSITION_ID3;
                break;
            case 0:
            default:
                pid = WM_SALE_OUT_POSITION_ID1;
                break;
        }
        String objName = "mstpid=" + pid + "&mstprevpid=" + sWmLastPid;
        sWmLastPid = pid;
        addOne(UserClickObjType.WM_POSITION, objName, System.currentTimeMillis() + "");
    }

    /**
     * Leaves sWmLastPid unchanged, so the order is linked to the last recommend position recorded;
     * a null orderid becomes "null" in the name.
     */
    public static void wmRecordOrderSubmit(String orderid) {
        String objName = "orderid=" + orderid + "&mstprevpid=" + sWmLastPid;
        addOne(UserClickObjType.WM_SUBMIT, objName, System.currentTimeMillis() + "");
    }

    /**
     * Builds a root object with version, imei and userId, plus a data array holding one item per
     * key with its count as a string; if a put throws, the partly built JSON is still returned.
     */
    private static String toJsonString(Hashtable<Key, Integer> data) {
        JSONObject root = new JSONObject();

        try {
            root.put("version", Device.SHOP_VERSION_STRING);
            root.put("imei", Device.IMEI);
            root.put("userId", String.valueOf(LoginManager.getInstance().getUserId()));
            JSONArray dataArray = new JSONArray();
            Set<Key> keys = data.keySet();
            for (Key key : keys){
                JSONObject item = new JSONObject();
                item.put("type", key.objType);
                item.put("name", key.objName);
                item.put("op", key.op);
                item.put("count", String.valueOf(data.get(key)));
                dataArray.put(item);
            }
            root.put("data", dataArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root.toString();
    }

    /**
     * The sent counts are taken off only when the status is 0; otherwise they are kept and sent
     * again on the next run. The catch matters because a scheduleWithFixedDelay task that throws
     * gets no further runs.
     */
    @SuppressWarnings("unchecked")
    private static void upload() {
        try {
            if (!sData.isEmpty()) {
                // Works on a copy so the JSON and the later subtraction use the same counts, even
                // while other threads keep adding to sData.
                Hashtable<Key, Integer> snapshot = (Hashtable<Key, Integer>) sData.clone();
                String data = Coder.encodeBase64(toJsonString(snapshot));
                Request request = new Request(URL);
                request.addParam("data", data);
                int status = request.getStatus();
                if (status == 0) {
                    LogUtil.d(TAG, "uploaded");
                    // Holds the table's own lock for the whole loop, so calls to get and put from
                    // other threads wait until all subtractions are done.
                    synchronized (sData) {
                        for (Map.Entry<Key, Integer> entry : snapshot.entrySet()) {
                            Integer current = sData.get(entry.getKey());
                            // A key that is no longer in the table is skipped rather than put
                            // back.
                            if (current == null) {
                                continue;
                            }
                            // Example: the snapshot sent 3 and two more were added in the
                            // meantime, so current is 5 and 2 is kept; if only the sent 3 are
                            // there, the key is removed.
                            int left = current - entry.getValue();
                            if (left > 0) {
                                sData.put(entry.getKey(), left);
                            } else {
                                sData.remove(entry.getKey());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hash-table key with value equality on all three strings; every field must be non-null, since
     * equals and hashCode call methods on them.
     */
    private static class Key {
        String objType;
        String objName;
        String op;

        public Key(String objType, String objName, String op) {
            this.objType = objType;
            this.objName = objName;
            this.op = op;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key k = (Key) o;
                return objType.equals(k.objType) && objName.equals(k.objName) && op.equals(k.op);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that equals compares, so equal keys always hash the
            // same.
            int result = 17;
            result = 31 * result + objType.hashCode();
            result = 31 * result + objName.hashCode();
            result = 31 * result + op.hashCode();
            return result;
        }

    }

}
