/*
 * Carries the outcome handed to AddCartResultListener: a success flag, the cart item id, an error
 * on failure, and the request param. count and addCartParam are package-private, so only code in
 * this package fills them.
 */
package com.xiaomi.shop.lib.addcart;

import com.xiaomi.shop.lib.addcart.addcart.MultiAddResponse;

public class AddCartResult {

    public boolean success;//最终加购是否成功
    public String item_id;//加购后购物车生成的id
    public AddCartError error;//错误
    int count;//加购数量
    public MultiAddResponse multiAddResponse;
    AddCartParam addCartParam;

    public AddCartResult(boolean success) {
        this.success = success;
    }

    /**
     * The failure constructor; success is forced to false.
     */
    public AddCartResult(AddCartError error) {
        this.success = false;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCount() {
        return count;
    }

    public AddCartError getError() {
        return error;
    }

    public AddCartParam getAddCartParam() {
        return addCartParam;
    }

    /**
     * False when no param is attached.
     */
    public boolean isBigtap() {
        return addCartParam != null && addCartParam.isBigtap();
    }
}
