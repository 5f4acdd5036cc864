/*
 * Callback that receives an AddCartResult; AddCartBuilder passes it to AddCartExecutor.
 */
package com.xiaomi.shop.lib.addcart;

public interface AddCartResultListener {
    void onResult(AddCartResult result);
}
