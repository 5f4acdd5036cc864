/*
 * Runs the add-to-cart flow for one product plus its optional services, bundle items and gifts,
 * and reports exactly one AddCartResult per finished attempt to the listener. A flash-sale
 * ("bigtap") attempt first queries stock, then polls for a sale token, and only then posts the
 * cart request with that token. A plain attempt posts straight to the cart API, and a server reply
 * that demands a flash sale switches it into the token stage. Verification dialogs are targeted at
 * a headless VerifyFragment that calls back into this executor, which stores the returned codes in
 * fields and re-sends the pending request. Every network request is tagged with the executor so
 * that cancel() can drop them together.
 */
package com.xiaomi.shop.lib.addcart;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.lib.addcart.addcart.AddCartResponse;
import com.xiaomi.shop.lib.addcart.addcart.MultiAddResponse;
import com.xiaomi.shop.lib.addcart.addcart.vcode.push.PushVerifyDialogFragment;
import com.xiaomi.shop.lib.addcart.addcart.vcode.sliding.SlidingCodeDialogFragment;
import com.xiaomi.shop.lib.addcart.addcart.vcode.tel.TelVcodeDialogFragment;
import com.xiaomi.shop.lib.addcart.bigtap.BigtapCosDialogFragment;
import com.xiaomi.shop.lib.addcart.bigtap.BigtapDialogFragment;
import com.xiaomi.shop.lib.addcart.bigtap.ShopBigTapJSONRequest;
import com.xiaomi.shop.lib.addcart.bigtap.vcode.BigtapVcodeV4DialogFragment;
import com.xiaomi.shop.lib.addcart.bigtap.vcode.BigtapVcodeV5DialogFragment;
import com.xiaomi.shop.lib.addcart.internal.BaseDialogFragment;
import com.xiaomi.shop.lib.addcart.internal.VerifyCallback;
import com.xiaomi.shop.lib.addcart.internal.VerifyFragment;
import com.xiaomi.shop2.io.entity.ShopApiBaseResult;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.shopping.AddCartStatManager;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the VerifyCallback for every dialog it opens, so one instance must live for the
 * whole attempt; the fields below carry state between the asynchronous steps.
 */
public class AddCartExecutor implements VerifyCallback {
    /** 返回码：需要大促 */
    private static final long ERROR_CODE_BIGTAP = 10000101610021004L;
    /** 返回码：需要验证码 */
    private static final long ERROR_CODE_VCODE = 10000101610021018L;
    /** 返回码：需要登录 */
    private static final long ERROR_CODE_LOGIN = 10000101610021001L;

    /**
     * Tag used to find an already shown wait dialog, so repeated token polls reuse one dialog
     * instead of stacking new ones.
     */
    private static final String BIGTAP_FRAGMENT_TAG = "bigtap_fragment";
    /**
     * Tag of the headless fragment that relays dialog results back to this executor.
     */
    private static final String VERIFY_FRAGMENT_TAG = "verify_fragment";
    /**
     * The only message kind posted to mHandler; cancel() removes it by this value.
     */
    private static final int MSG_RETRY_BIGTAP = 10001;

    /**
     * Used for fragment transactions and string resources; every response handler checks it with
     * isActivityValid() before acting.
     */
    private FragmentActivity mActivity;
    /**
     * Shared, mutable request description: onNeedBigtap() changes its bigtap flag and source in
     * place.
     */
    private AddCartParam mAddCartParam;
    private AddCartResultListener mAddCartResultListener;

    // 购物车验证码
    private String mAddCartVCode;
    private String mAddCartSessionId;

    // 大促验证码
    private String mBigtapVCode;
    private String mBigtapTsort;

    /**
     * Created lazily by retryBigtap() and bound to the looper of the thread that first calls it.
     */
    private Handler mHandler;
    /**
     * Kept so that terminal token outcomes and cancel() can dismiss the wait dialog shown by
     * hdToken().
     */
    private BigtapDialogFragment mBigtapDialogFragment;

    /**
     * Set only by the two multiAddCartV2 handlers and attached to whatever result onResult()
     * reports next, including error results.
     */
    private MultiAddResponse multiAddResponse; // 增加mliadd 结果处理


    /**
     * Sale token from a successful hdget reply; once set, every later cart request body carries it
     * as token.
     */
    private String mBigtapToken;


    public AddCartExecutor(FragmentActivity activity, AddCartParam addCartParam, AddCartResultListener addCartResultListener) {
        mActivity = activity;
        mAddCartParam = addCartParam;
        mAddCartResultListener = addCartResultListener;
    }

    /**
     * Entry point. Clears the combo map and the bulk response left from an earlier run, so old
     * data is not attached to the new result; the vcode and token fields are not reset here.
     */
    public void execute() {
        mChildHdInfoMap = null;
        multiAddResponse = null;
        // A flash-sale item starts with the stock query; everything else goes straight to the cart
        // API.
        if (mAddCartParam.isBigtap()) {
            hdStock();
        } else {
            addCart();
        }
    }

    /**
     * Stops the attempt: drops every in-flight request tagged with this executor, closes the wait
     * dialog, removes a pending token retry, and reports an error with code 5 and an empty
     * message.
     */
    public void cancel() {
        RequestQueueManager.getInstance().clearRequest(this);
        mAddCartParam.isUseThrift();
        dismissBigtapDialog();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RETRY_BIGTAP);
        }
        onResult(new AddCartResult(new AddCartError(5, "")));
    }

    /**
     * Single exit point for success and failure: stamps the parameter and any bulk response onto
     * the result before the listener sees it, then handles the add-cart statistics.
     */
    private void onResult(AddCartResult addCartResult) {
        addCartResult.addCartParam = mAddCartParam;
        addCartResult.multiAddResponse = multiAddResponse;
        if (mAddCartResultListener != null)
            mAddCartResultListener.onResult(addCartResult);
        // On success the pending statistics are sent, with a uuid added, and cleared only when an
        // spm value exists; on failure they are cleared without being sent.
        if (addCartResult.success) {
            String spm = AddCartStatManager.getInstance().getSpm();
            if (!TextUtils.isEmpty(spm)) {
                try {
                    // A malformed parameter string throws here; the exception is printed, and
                    // neither the event nor the clear happens.
                    JSONObject jsonObject = new JSONObject(AddCartStatManager.getInstance().getParamsJsonStr());
                    jsonObject.put("uuid", Device.UUID_RAND);
                    StatService.onAddCart(spm, jsonObject.toString());
                    AddCartStatManager.getInstance().clear();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            AddCartStatManager.getInstance().clear();
        }
    }

    //大促查询
    private String getHDStockUrl() {
        StringBuilder stringBuilder = new StringBuilder("https://tp.hd.shop.example/");
        stringBuilder.append("hdinfo/cn?");
        stringBuilder.append("m=");
        stringBuilder.append(mAddCartParam.getStockChannelId());
        stringBuilder.append("&storage=");
        stringBuilder.append(mAddCartParam.getWareHost());
        if (!TextUtils.isEmpty(mAddCartParam.getBigtapSource())) {
            stringBuilder.append("&source=");
            stringBuilder.append(mAddCartParam.getBigtapSource());
        }
        appendAddressId(stringBuilder);
        return stringBuilder.toString();
    }

    /*套餐的子商品信息*/
    private HashMap<String, HdInfo> mChildHdInfoMap = null;

    /**
     * Stage one of the flash sale: a GET without cache or gzip whose reply decides between an
     * error result, a verification dialog and the token stage.
     */
    private void hdStock() {
        String url = getHDStockUrl();
        ShopBigTapJSONRequest request = ShopBigTapJSONRequest.builder().setTag(this).setUrl(url)
                .setShouldCache(false).setMethod(Request.Method.GET).setGzipEnabled(false).setClass(JSONObject.class)
                .setListner(new Response.SimpleListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response, boolean immediate) {
                        if (!isActivityValid()) {
                            return;
                        }
                        HdInfo hdInfo = null;

                        // Goods ids starting with "2" are parsed as one product; any other id is
                        // parsed as a combo whose selected children are merged into one HdInfo.
                        String goodIds = mAddCartParam.getGoodsId();

                        if (goodIds.startsWith("2")) {
                            hdInfo = HdInfo.parseHdInfo(response, goodIds);
                        } else {
                            mChildHdInfoMap = HdInfo.parseComboHdInfo(response, goodIds);
                            if (mChildHdInfoMap != null && mAddCartParam.getComboGoodsIds() != null) {
                                // One entry per selected combo id, taken from the map in the order
                                // of getComboGoodsIds(); an id absent from the map adds a null
                                // entry.
                                List<HdInfo> list = new ArrayList<>();
                                for (String comboId : mAddCartParam.getComboGoodsIds()) {
                                    list.add(mChildHdInfoMap.get(comboId));
                                }
                                hdInfo = HdInfo.calComboHdInfoBySelectedChild(list);
                            }

                        }
                        // A null result (unparsed reply, or a combo with no map or no selected
                        // ids) ends the attempt with code 10.
                        if (hdInfo == null) {
                            onBigtapNotFound();
                        } else {
                            if (!hdInfo.isRegisted()) {
                                onBigtapNotRegist(hdInfo);
                            } else {
                                // Only SELLING leads on to a token, either right away or after
                                // verification; NOT_START, SELL_OUT and END each end the attempt,
                                // and any other status still goes on to hdToken().
                                switch (hdInfo.getStatus()) {
                                    case SELLING:
                                        if (hdInfo.needVerify()) {
                                            // The chosen dialog reports back through
                                            // onBigtapVCode(), which then calls hdToken() with the
                                            // codes.
                                            showBigtapVCode(hdInfo.getVcode());
                                        } else {
                                            hdToken();
                                        }
                                        break;
                                    case NOT_START:
                                        onBigtapNotStart(hdInfo);
                                        break;
                                    case SELL_OUT:
                                        onBigtapSellout(hdInfo);
                                        break;
                                    case END:
                                        onBigtapEnd(hdInfo);
                                        break;
                                    default:
                                        hdToken();
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isActivityValid()) {
                            return;
                        }
                        // A failure here has not shown the wait dialog yet, so there is nothing to
                        // dismiss.
                        onVolleyError(error);
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    //获取大促token url
    private String getHDTokenUrl() {
        StringBuilder stringBuilder = new StringBuilder("https://tp.hd.shop.example/");
        stringBuilder.append("hdget/cn?");
        stringBuilder.append("product=");
        stringBuilder.append(mAddCartParam.getGoodsId());
        stringBuilder.append("&m=");
        stringBuilder.append(mAddCartParam.getStockChannelId());
        stringBuilder.append("&addcart=");
        stringBuilder.append(mAddCartParam.getCount());
        stringBuilder.append("&jsonpcallback=cn");
        stringBuilder.append(mAddCartParam.getGoodsId());
        if (!TextUtils.isEmpty(mBigtapVCode)) {
            stringBuilder.append("&fk=");
            stringBuilder.append(mBigtapVCode);
        }
        if (!TextUtils.isEmpty(mBigtapTsort)) {
            stringBuilder.append("&tsort=");
            stringBuilder.append(mBigtapTsort);
        }
        stringBuilder.append("&storage=");
        stringBuilder.append(mAddCartParam.getWareHost());
        if (!TextUtils.isEmpty(mAddCartParam.getBigtapSource())) {
            stringBuilder.append("&source=");
            stringBuilder.append(mAddCartParam.getBigtapSource());
        }
        appendAddressId(stringBuilder);
        List<String> comboGoodsIds = mAddCartParam.getComboGoodsIds();
        if (comboGoodsIds != null && !comboGoodsIds.isEmpty()) {
            stringBuilder.append("&child_goods=");
            stringBuilder.append(AddCartBuilder.linkWithChar(comboGoodsIds, ','));
        }
        return stringBuilder.toString();
    }

    /**
     * Appends province, city, district and area ids as ap, ac, ad and aa; nothing is added when
     * the parameter has no address.
     */
    private void appendAddressId(StringBuilder urlBuilder) {
        AddressInfo addressInfo = mAddCartParam.getAddressInfo();
        if (addressInfo != null) {
            urlBuilder.append("&ap=");
            urlBuilder.append(addressInfo.provinceId);
            urlBuilder.append("&ac=");
            urlBuilder.append(addressInfo.cityId);
            urlBuilder.append("&ad=");
            urlBuilder.append(addressInfo.districtId);
            urlBuilder.append("&aa=");
            urlBuilder.append(addressInfo.areaId);
        }
    }

    //获取大促token
    private void hdToken() {

        showBigtapDialog();

        String url = getHDTokenUrl();
        ShopBigTapJSONRequest request = ShopBigTapJSONRequest.builder().setTag(this).setUrl(url)
                .setShouldCache(false).setMethod(Request.Method.GET).setClass(JSONObject.class).setGzipEnabled(false)
                .setListner(new Response.SimpleListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response, boolean immediate) {
                        if (!isActivityValid()) {
                            return;
                        }

                        HdInfo hdInfo = HdInfo.parseHdInfo(response, mAddCartParam.getGoodsId());
                        if (hdInfo == null) {

                            dismissBigtapDialog();
                            onBigtapNotFound();

                        } else {

                            switch (hdInfo.getStatus()) {
                                case SELLING:
                                    // A token ends polling and goes to the cart request, which now
                                    // includes the token. With no token, a max flag ends the
                                    // attempt with code 15, and otherwise the dialog stays up
                                    // while the call repeats after the server's delay.
                                    if (!TextUtils.isEmpty(hdInfo.getToken())) {
                                        dismissBigtapDialog();
                                        mBigtapToken = hdInfo.getToken();
                                        addCart();
                                    } else if (hdInfo.isMax()) {
                                        dismissBigtapDialog();
                                        onBigtapMax(hdInfo);

                                     } else {
                                        retryBigtap(hdInfo.getDelayTime());
                                    }
                                    break;
                                case NOT_START:
                                    dismissBigtapDialog();
                                    onBigtapNotStart(hdInfo);
                                    break;
                                case SELL_OUT:
                                    dismissBigtapDialog();
                                    onBigtapSellout(hdInfo);
                                    break;
                                case END:
                                    dismissBigtapDialog();
                                    onBigtapEnd(hdInfo);
                                    break;
                                // Unlike the stock query, an unknown status here ends the attempt
                                // with code 16.
                                default:
                                    dismissBigtapDialog();
                                    onBigtapStatusError();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isActivityValid()) {
                            return;
                        }

                        dismissBigtapDialog();
                        onVolleyError(error);
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    //加购物车
    private void addCart() {
        ShopJSONRequest request;
        if (ArrayUtils.checkArrayEmpty(mAddCartParam.getExtendServices())
                && ArrayUtils.checkArrayEmpty(mAddCartParam.getExtendGifts())) {
            if (ArrayUtils.checkArrayEmpty(mAddCartParam.getExtendBargains())) {
                request = getAddCartRequestV1();
            } else {
                request = getSetAddCartRequestV2();
            }
        } else {
            request = getAddCartRequestV2();
        }

        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * V1版加车
     */
    private ShopJSONRequest getAddCartRequestV1() {
        HashMap<String, String> params = buildParams();
        return ShopJSONRequest.builder().setTag(this).setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "shopping/addCart").addParams(params)
                .setClass(AddCartResponse.class).setShouldCache(false)
                .setListner(new Response.SimpleListener<AddCartResponse>() {
                    @Override
                    public void onSuccess(AddCartResponse response, boolean immediate) {
                        super.onSuccess(response, immediate);
                        if (!isActivityValid()) {
                            return;
                        }
                        // A false result with captcha type mobile or push opens the matching
                        // dialog and waits for onAddCartVCode(); any other false result ends with
                        // code 4.
                        if (response.result) {
                            notifySuccess(response.count, response.item_id);
                        } else {
                            if (TextUtils.equals(response.captcha_type, "mobile")) {
                                showAddCartVCode("mobile");
                            } else if (TextUtils.equals(response.captcha_type, "push")) {
                                showAddCartVCode("push");
                            } else {
                                onErrorUnKnown();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        if (!isActivityValid()) {
                            return;
                        }
                        // HTTP and API errors go through the cart-specific mapper, which can turn
                        // them into a flash-sale switch, a sliding check or a login request.
                        onAddCartVolleryError(error);
                    }
                }).build();
    }

    /**
     * V2版多商品加车
     */
    private ShopJSONRequest getSetAddCartRequestV2() {
        HashMap<String, String> params = new HashMap<>();

        params.put("product", buildSetParamsV2());
        if (mAddCartParam.isQuickOrder()) {
            params.put("quick_order", "1");
        }
        if (mAddCartParam.isUseEasyRecycle()) {
            params.put("is_easy_recycle", "1");
        }
        return ShopJSONRequest.builder().setTag(this).setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "shopping/multiAddCartV2").addParams(params)
                .setClass(MultiAddResponse.class).setShouldCache(false)
                .setListner(new Response.SimpleListener<MultiAddResponse>() {
                    @Override
                    public void onSuccess(MultiAddResponse response, boolean immediate) {
                        if (!isActivityValid()) {
                            return;
                        }
                        // Stored before the success check, so error results built below also carry
                        // this response.
                        multiAddResponse = response;
                        if (response.isSuccess()) {
                            notifySuccess(response.count);
                        } else {
                            if (TextUtils.equals(response.captcha_type, "mobile")) {
                                showAddCartVCode("mobile");
                            } else if (TextUtils.equals(response.captcha_type, "push")) {
                                showAddCartVCode("push");
                            } else {
                                // On failure without a captcha, the message the response gives for
                                // the main goods id becomes a code 2 error; an empty message falls
                                // back to code 4.
                                String errorMsg = response.getErrorMsg(mAddCartParam.getGoodsId());
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    AddCartError addCartError = new AddCartError(2, errorMsg);
                                    notifyResultError(addCartError);
                                } else {
                                    onErrorUnKnown();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        if (!isActivityValid()) {
                            return;
                        }
                        onAddCartVolleryError(error);
                    }
                }).build();
    }

    /**
     * V2版加车
     */
    private ShopJSONRequest getAddCartRequestV2() {
        HashMap<String, String> params = new HashMap<>();

        params.put("product", buildParamsV2());
        if (mAddCartParam.isQuickOrder()) {
            params.put("quick_order", "1");
        }
        if (mAddCartParam.isUseEasyRecycle()) {
            params.put("is_easy_recycle", "1");
        }
        return ShopJSONRequest.builder().setTag(this).setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "shopping/multiAddCartV2").addParams(params)
                .setClass(MultiAddResponse.class).setShouldCache(false)
                .setListner(new Response.SimpleListener<MultiAddResponse>() {
                    @Override
                    public void onSuccess(MultiAddResponse response, boolean immediate) {
                        if (!isActivityValid()) {
                            return;
                        }
                        multiAddResponse = response;
                        if (response.isSuccess()) {
                            notifySuccess(response.count);
                        } else {
                            if (TextUtils.equals(response.captcha_type, "mobile")) {
                                showAddCartVCode("mobile");
                            } else if (TextUtils.equals(response.captcha_type, "push")) {
                                showAddCartVCode("push");
                            } else {
                                String errorMsg = response.getErrorMsg(mAddCartParam.getGoodsId());
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    AddCartError addCartError = new AddCartError(2, errorMsg);
                                    notifyResultError(addCartError);
                                } else {
                                    onErrorUnKnown();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        if (!isActivityValid()) {
                            return;
                        }
                        onAddCartVolleryError(error);
                    }
                }).build();
    }

    /**
     * Form parameters for the V1 call. Optional values are added only when non-empty; note the
     * tracking path is sent as addCartPath here but as tracking in the JSON items.
     */
    private HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", mAddCartParam.getGoodsId());
        params.put("consumption", mAddCartParam.getCount() + "");
        List<String> comboGoodsIds = mAddCartParam.getComboGoodsIds();
        if (comboGoodsIds != null && !comboGoodsIds.isEmpty()) {
            // Combo child ids joined with '|' in the item_id field.
            params.put("item_id", AddCartBuilder.linkWithChar(comboGoodsIds, '|'));
        }
        if (!TextUtils.isEmpty(mAddCartParam.getAddCartPath())) {
            params.put("addCartPath", mAddCartParam.getAddCartPath());
        }
        if (!TextUtils.isEmpty(mAddCartVCode)) {
            params.put("svcode", mAddCartVCode);
        }
        if (!TextUtils.isEmpty(mAddCartSessionId)) {
            params.put("session_id", mAddCartSessionId);
        }
        if (mAddCartParam.isQuickOrder()) {
            params.put("quick_order", "1");
        }
        if (mAddCartParam.isUseEasyRecycle()) {
            params.put("is_easy_recycle", "1");
        }
        if (!TextUtils.isEmpty(mBigtapToken)) {
            params.put("token", mBigtapToken);
        }
        if (!TextUtils.isEmpty(mAddCartParam.getSource())) {
            params.put("source", mAddCartParam.getSource());
        }
        if (mAddCartParam.getExtendField() != null) {
            params.put("extend_field", mAddCartParam.getExtendField().toString());
        }
        // Device token from DeviceUtil, sent on each request.
        params.put("app_others", DeviceUtil.getDToken());
        if (!TextUtils.isEmpty(mAddCartParam.getOrgCode())) {
            params.put("org_code", mAddCartParam.getOrgCode());
        }
        if (!TextUtils.isEmpty(mAddCartParam.getShipmentType())) {
            params.put("shipment_type", mAddCartParam.getShipmentType());
        }
        return params;
    }


    /**
     * 构造V2版加车参数
     */
    private String buildParamsV2() {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonGoodsItem = this.createAddCartGoodsItem();
        if (jsonGoodsItem != null)
            jsonArray.put(jsonGoodsItem);
        // 服务
        if (!ArrayUtils.checkArrayEmpty(mAddCartParam.getExtendServices())) {
            for (ExtendService service : mAddCartParam.getExtendServices()) {
                jsonArray.put(createAddCartServiceItem(service));
            }
        }
        // 套餐
        if (!ArrayUtils.checkArrayEmpty(mAddCartParam.getExtendBargains())) {
            for (ExtendService service : mAddCartParam.getExtendBargains()) {
                jsonArray.put(createAddCartPackageItem(service));
            }
        }
        //赠品
        if (!ArrayUtils.checkArrayEmpty(mAddCartParam.getExtendGifts())) {
            for (ExtendGift gift : mAddCartParam.getExtendGifts()) {
                jsonArray.put(createAddCartGiftItem(gift));
            }
        }
        return jsonArray.toString();
    }


    /**
     * 构造V2版多商品加车参数
     */
    private String buildSetParamsV2() {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonGoodsItem = this.createAddCartGoodsItem();
        if (jsonGoodsItem != null) {
            jsonArray.put(jsonGoodsItem);
        }

        // 套餐
        if (!ArrayUtils.checkArrayEmpty(mAddCartParam.getExtendBargains())) {
            for (ExtendService service : mAddCartParam.getExtendBargains()) {
                jsonArray.put(createAddCartPackageItem(service));
            }
        }
        //赠品
        if (!ArrayUtils.checkArrayEmpty(mAddCartParam.getExtendGifts())) {
            for (ExtendGift gift : mAddCartParam.getExtendGifts()) {
                jsonArray.put(createAddCartGiftItem(gift));
            }
        }
        return jsonArray.toString();
    }

    /**
     * 创建购物车商品项
     */
    private JSONObject createAddCartGoodsItem() {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(mAddCartParam.getGoodsId())) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("product_id", mAddCartParam.getGoodsId());
                jsonObject.put("consumption", mAddCartParam.getCount() + "");
                List<String> comboGoodsIds = mAddCartParam.getComboGoodsIds();
                if (comboGoodsIds != null && !comboGoodsIds.isEmpty()) {
                    jsonObject.put("item_id", AddCartBuilder.linkWithChar(comboGoodsIds, '|'));
                }
                if (!TextUtils.isEmpty(mAddCartParam.getAddCartPath())) {
                    jsonObject.put("tracking", mAddCartParam.getAddCartPath());
                }
                if (!TextUtils.isEmpty(mAddCartVCode)) {
                    jsonObject.put("svcode", mAddCartVCode);
                }
                if (!TextUtils.isEmpty(mAddCartSessionId)) {
                    jsonObject.put("session_id", mAddCartSessionId);
                }
                if (mAddCartParam.isUseEasyRecycle()) {
                    jsonObject.put("is_easy_recycle", "1");
                }
                if (!TextUtils.isEmpty(mBigtapToken)) {
                    jsonObject.put("token", mBigtapToken);
                }
                if (!TextUtils.isEmpty(mAddCartParam.getSource())) {
                    jsonObject.put("source", mAddCartParam.getSource());
                }
                if (!TextUtils.isEmpty(mAddCartParam.getPromotionId())) {
                    jsonObject.put("promotion_id", mAddCartParam.getPromotionId());
                }
                if (mAddCartParam.getPromotionType() > 0) {
                    jsonObject.put("promotion_type", mAddCartParam.getPromotionType());
                }

                // The extend field is parsed from its text into a new JSONObject, so adding
                // has_child changes only the copy sent here, not the value held by the parameter.
                JSONObject jsonExtendField;
                if (mAddCartParam.getExtendField() != null) {
                    jsonExtendField = new JSONObject(mAddCartParam.getExtendField().toString());
                } else {
                    jsonExtendField = new JSONObject();
                }
                jsonExtendField.put("has_child", "1");
                jsonObject.put("extend_field", jsonExtendField);
                jsonObject.put("app_others", DeviceUtil.getDToken());
                if (!TextUtils.isEmpty(mAddCartParam.getOrgCode())) {
                    jsonObject.put("org_code", mAddCartParam.getOrgCode());
                }
                if (!TextUtils.isEmpty(mAddCartParam.getShipmentType())) {
                    jsonObject.put("shipment_type", mAddCartParam.getShipmentType());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 創建加購物車服務項
     */
    private JSONObject createAddCartServiceItem(ExtendService service) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("consumption", String.valueOf(mAddCartParam.getCount()));
            jsonObject.put("product_id", service.service_goods_id);
            jsonObject.put("source", service.source);
            jsonObject.put("parent_itemId", service.parent_item_id);
            // An activity id turns the entry into promotion type 1.
            if (!TextUtils.isEmpty(service.act_id)) {
                jsonObject.put("promotion_id", service.act_id);
                jsonObject.put("promotion_type", "1");
            }
            if (!TextUtils.isEmpty(mAddCartParam.getOrgCode())) {
                jsonObject.put("org_code", mAddCartParam.getOrgCode());
            }
            if (!TextUtils.isEmpty(mAddCartParam.getShipmentType())) {
                jsonObject.put("shipment_type", mAddCartParam.getShipmentType());
            }
            JSONObject jsonExtendField = new JSONObject();
            jsonExtendField.put("parent_goods_id", mAddCartParam.getGoodsId());
            jsonObject.put("extend_field", jsonExtendField);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 創建加購物車套餐项
     */
    private JSONObject createAddCartPackageItem(ExtendService service) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", service.service_goods_id);
            jsonObject.put("consumption", "1");
            if (service.isCombo) {
                jsonObject.put("item_id", service.combolist);
            }
            // When the main product has combo ids, this put replaces the item_id set from the
            // bundle's combolist above.
            List<String> comboGoodsIds = mAddCartParam.getComboGoodsIds();
            if (comboGoodsIds != null && !comboGoodsIds.isEmpty()) {
                jsonObject.put("item_id", AddCartBuilder.linkWithChar(comboGoodsIds, '|'));
            }
            if (!TextUtils.isEmpty(mAddCartParam.getAddCartPath())) {
                jsonObject.put("tracking", service.add_cart_path);
            }
            if (!TextUtils.isEmpty(mAddCartVCode)) {
                jsonObject.put("svcode", mAddCartVCode);
            }
            if (!TextUtils.isEmpty(mAddCartSessionId)) {
                jsonObject.put("session_id", mAddCartSessionId);
            }
            if (mAddCartParam.isQuickOrder()) {
                jsonObject.put("quick_order", "1");
            }
            if (mAddCartParam.isUseEasyRecycle()) {
                jsonObject.put("is_easy_recycle", "1");
            }
            if (!TextUtils.isEmpty(mBigtapToken)) {
                jsonObject.put("token", mBigtapToken);
            }
            jsonObject.put("source", "common");
            JSONObject jsonExtendField;
            if (mAddCartParam.getExtendField() != null) {
                jsonExtendField = new JSONObject(mAddCartParam.getExtendField().toString());
            } else {
                jsonExtendField = new JSONObject();
            }
            // Without an activity id only has_child 0 is added; with one, promotion type 1 is set
            // and the parent is linked by item id when the main goods id is empty, else by goods
            // id.
            if (TextUtils.isEmpty(service.act_id)) {
                jsonExtendField.put("has_child", "0");
            } else {
                jsonObject.put("promotion_id", service.act_id);
                jsonObject.put("promotion_type", "1");
                if (TextUtils.isEmpty(mAddCartParam.getGoodsId())) {
                    jsonExtendField.put("parent_item_id", mAddCartParam.getItemParentId());
                } else {
                    jsonExtendField.put("parent_goods_id", mAddCartParam.getGoodsId());
                }
            }

            jsonObject.put("extend_field", jsonExtendField);
            jsonObject.put("app_others", DeviceUtil.getDToken());
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * 创建加购物车赠品项
     */
    private JSONObject createAddCartGiftItem(ExtendGift gift) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", gift.goods_id);
            jsonObject.put("consumption", gift.select_num + "");// 数量
            if (gift.isCombo) { // 是否是套餐
                jsonObject.put("item_id", gift.combolist);
            }
            List<String> comboGoodsIds = mAddCartParam.getComboGoodsIds();
            if (comboGoodsIds != null && !comboGoodsIds.isEmpty()) {
                jsonObject.put("item_id", AddCartBuilder.linkWithChar(comboGoodsIds, '|'));
            }
            if (!TextUtils.isEmpty(mAddCartParam.getAddCartPath())) {
                jsonObject.put("tracking", gift.add_cart_path);
            }
            if (!TextUtils.isEmpty(mAddCartVCode)) {
                jsonObject.put("svcode", mAddCartVCode);
            }
            if (!TextUtils.isEmpty(mAddCartSessionId)) {
                jsonObject.put("session_id", mAddCartSessionId);
            }
            if (mAddCartParam.isUseEasyRecycle()) {
                jsonObject.put("is_easy_recycle", "1");
            }
            if (!TextUtils.isEmpty(mBigtapToken)) {
                jsonObject.put("token", mBigtapToken);
            }
            if (!TextUtils.isEmpty(mAddCartParam.getSource())) {
                jsonObject.put("source", mAddCartParam.getSource());
            }
            JSONObject jsonExtendField;
            if (mAddCartParam.getExtendField() != null) {
                jsonExtendField = new JSONObject(mAddCartParam.getExtendField().toString());
            } else {
                jsonExtendField = new JSONObject();
            }
            // Same parent linking as bundle items, but with promotion type 2.
            if (TextUtils.isEmpty(gift.act_id)) {
                jsonExtendField.put("has_child", "0");
            } else {
                jsonObject.put("promotion_id", gift.act_id);
                jsonObject.put("promotion_type", "2");
                if (TextUtils.isEmpty(mAddCartParam.getGoodsId())) {
                    jsonExtendField.put("parent_item_id", mAddCartParam.getItemParentId());
                } else {
                    jsonExtendField.put("parent_goods_id", mAddCartParam.getGoodsId());
                }
            }
            jsonObject.put("extend_field", jsonExtendField);
            jsonObject.put("org_code", gift.org_code);
            jsonObject.put("shipment_type", gift.shipment_type);
            jsonObject.put("group_id", gift.group_id);
            jsonObject.put("app_others", DeviceUtil.getDToken());
        } catch (JSONException e) {
        }
        return jsonObject;
    }


    /**
     * Codes 10 to 16 mark flash-sale outcomes; those that carry an HdInfo also carry the combo
     * child map so the caller can show per-child state.
     */
    private void onBigtapNotFound() {
        notifyResultError(new AddCartError(10, mActivity.getString(R.string.addcart_toast_fail)));
    }

    private void onBigtapNotRegist(HdInfo hdInfo) {
        AddCartError addCartError = new AddCartError(11, mActivity.getString(R.string.addcart_toast_bigtap_noreg));
        addCartError.setHdInfo(hdInfo);
        addCartError.setChildHdInfoMap(mChildHdInfoMap);
        notifyResultError(addCartError);
    }

    private void onBigtapNotStart(HdInfo hdInfo) {
        AddCartError addCartError = new AddCartError(12, mActivity.getString(R.string.addcart_toast_bigtap_nostart));
        addCartError.setHdInfo(hdInfo);
        addCartError.setChildHdInfoMap(mChildHdInfoMap);
        notifyResultError(addCartError);
    }

    private void onBigtapSellout(HdInfo hdInfo) {
        AddCartError addCartError = new AddCartError(13, mActivity.getString(R.string.addcart_toast_bigtap_saleout));
        addCartError.setHdInfo(hdInfo);
        addCartError.setChildHdInfoMap(mChildHdInfoMap);
        notifyResultError(addCartError);

        // 大促售完，有提示时显示购买提示 dialog
        if (hdInfo != null && hdInfo.getTip() != null) {
            BigtapCosDialogFragment.newInstance(hdInfo.getTip()).showAllowingStateLoss(mActivity.getSupportFragmentManager(), "BigtapCosDialogFragment");
        }
    }

    private void onBigtapEnd(HdInfo hdInfo) {
        AddCartError addCartError = new AddCartError(14, mActivity.getString(R.string.addcart_toast_bigtap_end));
        addCartError.setHdInfo(hdInfo);
        addCartError.setChildHdInfoMap(mChildHdInfoMap);
        notifyResultError(addCartError);
    }

    private void onBigtapMax(HdInfo hdInfo) {
        AddCartError addCartError = new AddCartError(15, mActivity.getString(R.string.addcart_toast_bigtap_max));
        addCartError.setHdInfo(hdInfo);
        addCartError.setChildHdInfoMap(mChildHdInfoMap);
        notifyResultError(addCartError);
    }

    private void onBigtapStatusError() {
        notifyResultError(new AddCartError(16, mActivity.getString(R.string.addcart_toast_fail)));
    }

    private void onErrorUnKnown() {
        notifyResultError(new AddCartError(4, mActivity.getString(R.string.addcart_toast_fail)));
    }

    /**
     * Maps a generic failure: API errors give code 2 with the server description, or a generic
     * failure text when it is empty; other Volley errors give code 1, a network error. The raw
     * error is attached either way.
     */
    private void onVolleyError(VolleyError error) {
        AddCartError addCartError;
        if (error instanceof ShopApiError) {
            ShopApiBaseResult shopApiResult = ((ShopApiError) error).getApiBaseResult();
            String errorMsg = shopApiResult != null ? shopApiResult.mDescription : null;
            if (!TextUtils.isEmpty(errorMsg)) {
                addCartError = new AddCartError(2, errorMsg);
            } else {
                addCartError = new AddCartError(2, mActivity.getString(R.string.addcart_toast_fail));
            }
        } else {
            addCartError = new AddCartError(1, mActivity.getString(R.string.addcart_toast_network_error));
        }
        addCartError.setVolleyError(error);
        notifyResultError(addCartError);
    }

    private void notifyResultError(AddCartError addCartError) {
        onResult(new AddCartResult(addCartError));
    }

    /**
     * Cart-specific mapping of API codes: one switches to the flash-sale flow, one opens the
     * sliding check, one asks for login, and any other code or a missing body falls back to
     * onVolleyError().
     */
    private void onAddCartVolleryError(VolleyError error) {
        if (error instanceof ShopApiError) {
            ShopApiBaseResult shopApiResult = ((ShopApiError) error).getApiBaseResult();
            if (shopApiResult != null) {
                long errorCode = shopApiResult.mCode;
                if (errorCode == ERROR_CODE_BIGTAP) {
                    onNeedBigtap();
                } else if (errorCode == ERROR_CODE_VCODE) {
                    showAddCartVCode("sliding");
                } else if (errorCode == ERROR_CODE_LOGIN) {
                    onNeedLogin();
                } else {
                    onVolleyError(error);
                }
            } else {
                onVolleyError(error);
            }
        } else {
            onVolleyError(error);
        }
    }

    /**
     * Turns the current attempt into a flash sale and jumps straight to the token stage without a
     * stock query. The source gains a bigtap suffix once: empty becomes "bigtap", "app" becomes
     * "app_bigtap", and "app_bigtap" stays as is.
     */
    private void onNeedBigtap() {
        mAddCartParam.setBigtap(true);
        String source = mAddCartParam.getSource();
        if (TextUtils.isEmpty(source)) {
            source = "bigtap";
        } else {
            if (!source.endsWith("bigtap")) {
                source = source + "_bigtap";
            }
        }
        mAddCartParam.setSource(source);
        mAddCartParam.setBigtapSource(source);
        hdToken();
    }

    private void onNeedLogin() {
        notifyResultError(new AddCartError(3, mActivity.getString(R.string.addcart_toast_login)));
    }

    /**
     * 后台加购物车返回结果
     */
    private void notifySuccess(int count) {
        AddCartResult addCartResult = new AddCartResult(true);
        addCartResult.count = count;
        onResult(addCartResult);
    }

    /**
     * Success for the V1 call, which also reports the created item id.
     */
    private void notifySuccess(int count, String itemId) {
        AddCartResult addCartResult = new AddCartResult(true);
        addCartResult.count = count;
        addCartResult.item_id = itemId;
        onResult(addCartResult);
    }


    /**
     * Only the values "4" and "5" choose a dialog; any other value shows nothing, and no result is
     * reported for that attempt.
     */
    private void showBigtapVCode(String vCode) {
        BaseDialogFragment dialogFragment = null;
        if (vCode.equals("4")) {
            dialogFragment = BigtapVcodeV4DialogFragment.newInstance(mAddCartParam.getGoodsId(),
                    mAddCartParam.getWareHost(), mAddCartParam.getBigtapSource());
        }
        if (vCode.equals("5")) {
            dialogFragment = BigtapVcodeV5DialogFragment.newInstance(mAddCartParam.getGoodsId(),
                    mAddCartParam.getWareHost(), mAddCartParam.getBigtapSource());
        }
        if (dialogFragment != null) {
            // The target is the headless verify fragment, so the dialog's result reaches
            // onBigtapVCode() or onCancel() even if it outlives the current screen.
            dialogFragment.setTargetFragment(getVerifyFragment(mActivity), 1);
            dialogFragment.showAllowingStateLoss(mActivity.getSupportFragmentManager(), vCode);
        }
    }

    /**
     * Reuses a wait dialog found by tag and shows it only if it is not yet added, so each poll in
     * retryBigtap() keeps a single dialog.
     */
    private void showBigtapDialog() {
        if (!isActivityValid()) {
            return;
        }
        mBigtapDialogFragment = (BigtapDialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(BIGTAP_FRAGMENT_TAG);
        if (mBigtapDialogFragment == null) {
            mBigtapDialogFragment = new BigtapDialogFragment();
            mBigtapDialogFragment.setTargetFragment(getVerifyFragment(mActivity), 3);
        }
        if (!mBigtapDialogFragment.isAdded()) {
            mBigtapDialogFragment.showAllowingStateLoss(mActivity.getSupportFragmentManager(), BIGTAP_FRAGMENT_TAG);
        }
    }

    private void dismissBigtapDialog() {
        if (mBigtapDialogFragment != null) {
            mBigtapDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Maps "mobile", "push" and "sliding" to their dialogs and uses the type as the fragment tag;
     * results come back through onAddCartVCode().
     */
    private void showAddCartVCode(String vCodeType) {
        BaseDialogFragment dialogFragment = null;
        if (vCodeType.equals("mobile")) {
            dialogFragment = new TelVcodeDialogFragment();
        } else if (vCodeType.equals("push")) {
            dialogFragment = new PushVerifyDialogFragment();
        } else if (vCodeType.equals("sliding")) {
            dialogFragment = new SlidingCodeDialogFragment();
        }
        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(getVerifyFragment(mActivity), 1);
            dialogFragment.showAllowingStateLoss(mActivity.getSupportFragmentManager(), vCodeType);
        }
    }

    /**
     * Schedules the next token request after the given seconds, e.g. a delay of 3 posts the
     * message for 3000 ms. The handler checks the activity before calling hdToken(), and cancel()
     * can remove the message.
     */
    private void retryBigtap(long delaySecond) {
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!isActivityValid()) {
                        return;
                    }
                    hdToken();
                }
            };
        }
        mHandler.sendEmptyMessageDelayed(MSG_RETRY_BIGTAP, delaySecond * 1000);
    }

    /**
     * Finds or adds the headless relay fragment. executePendingTransactions() makes the add take
     * effect at once, so it is attached before dialogs target it. The callback is rebound to this
     * executor, replacing one left by an earlier executor.
     */
    private VerifyFragment getVerifyFragment(FragmentActivity activity) {
        VerifyFragment verifyFragment = findVerifyFragment(activity);
        if (verifyFragment == null) {
            verifyFragment = new VerifyFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(verifyFragment, VERIFY_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        if (verifyFragment.getVerifyCallback() != this) {
            verifyFragment.setVerifyCallback(this);
        }
        return verifyFragment;
    }

    private VerifyFragment findVerifyFragment(FragmentActivity activity) {
        return (VerifyFragment) activity.getSupportFragmentManager().findFragmentByTag(VERIFY_FRAGMENT_TAG);
    }

    /**
     * isDestroyed() exists only from API 17, so older devices check only for a null or finishing
     * activity.
     */
    private boolean isActivityValid() {
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Called after flash-sale verification; the stored values go into the next token URL as fk and
     * tsort.
     */
    @Override
    public void onBigtapVCode(String fk, String swt) {
        mBigtapVCode = fk;
        mBigtapTsort = swt;
        hdToken();
    }

    /**
     * Called after cart verification; addCart() builds a new request that carries the ticket and
     * session id.
     */
    @Override
    public void onAddCartVCode(String ticket, String sessionId) {
        mAddCartVCode = ticket;
        mAddCartSessionId = sessionId;
        addCart();
    }

    /**
     * Closing any verification or wait dialog cancels the whole attempt and reports code 5.
     */
    @Override
    public void onCancel() {
        cancel();
    }
}
