package com.xiaomi.shop.view.multitype;

/**
 * The list's exposure log under the name the adapter uses: the one in
 * {@link com.xiaomi.shop2.util.ExposeHelper}, one per adapter.
 */
class ExposeHelper extends com.xiaomi.shop2.util.ExposeHelper {
}
