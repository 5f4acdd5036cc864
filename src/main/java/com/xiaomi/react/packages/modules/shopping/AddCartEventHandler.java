/*
 * Handles the "addShoppingCart" event sent over the React Native bridge. It reads the nested
 * "cart_param" map and copies the goods id, combo goods ids, extend field, source, quick-order
 * flag and count into an AddCartBuilder, then executes it. The result comes back through the
 * listener: on success the JS callback gets postSuccess, and on failure it gets postError and the
 * error description is shown as a toast. Other event names are ignored.
 */
package com.xiaomi.react.packages.modules.shopping;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.react.packages.modules.ReactBaseEventHandler;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop.lib.addcart.AddCartBuilder;
import com.xiaomi.shop.lib.addcart.AddCartResult;
import com.xiaomi.shop.lib.addcart.AddCartResultListener;
import com.xiaomi.shop2.util.ToastUtil;

public class AddCartEventHandler extends ReactBaseEventHandler {
    public AddCartEventHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void handleEvent(String subPath, String eventName, SafeReadableMap params, Callback callback) {
        // The event name is compared without regard to case, and non-matching events never invoke
        // the callback.
        if ("addShoppingCart".equalsIgnoreCase(eventName)) {
            handleAddCart(params, callback);
        }
    }

    private void handleAddCart(SafeReadableMap params, final Callback callback) {
        // With null params the method returns without ever answering the JS callback.
        if (params == null) return;
        AddCartBuilder builder = new AddCartBuilder(getCurrentActivity());
        ReadableMap readableMap = params.getMap("cart_param");
        // The nested map is wrapped so its fields are read through the same SafeReadableMap
        // getters as the top-level params.
        SafeReadableMap cartParam = new SafeReadableMap(readableMap);
        ReadableMap selectGoodsItem = cartParam.getMap("select_goods_item");
        // The goods id is set only when select_goods_item exists and has a goods_id key.
        if (selectGoodsItem != null && selectGoodsItem.hasKey("goods_id")) {
            builder.setGoodsId(selectGoodsItem.getString("goods_id"));
        }
        builder.setComboGoodsIds(cartParam.getString("batched_goodsId"));
        ReadableMap extendField = cartParam.getMap("extend_field");
        if (extendField != null) {
            builder.setExtendField(ConvertUtils.convertMapToJson(extendField));
        }
        builder.setSource(cartParam.getString("source"));
        // Either flag turns quick order on.
        builder.setQuickOrder(cartParam.getBoolean("quick_order") || cartParam.getBoolean("instalment"));
        try {
            // The count arrives as a string; a missing or non-numeric value throws
            // NumberFormatException, which is caught, so setCount is skipped and the cart add
            // still runs.
            int count = Integer.valueOf(cartParam.getString("select_count"));
            builder.setCount(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // callback is final because the anonymous listener captures it and answers later, when the
        // cart operation reports back.
        builder.setAddCartResultListener(new AddCartResultListener() {
            @Override
            public void onResult(AddCartResult result) {
                if (result.success) {
                    postSuccess(callback);
                } else {
                    postError(callback);
                    // The JS side is told of the failure before the toast is shown.
                    handleResultError(result);
                }
            }
        }).build().execute();
    }

    /**
     * The toast appears only when the error object exists and has a non-empty description.
     */
    private void handleResultError(AddCartResult result) {
        if (result.error != null
                && !TextUtils.isEmpty(result.error.getDesc())) {
            ToastUtil.show(result.error.getDesc());
        }
    }
}
