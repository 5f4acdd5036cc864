/*
 * Empty subclass of Glide's RequestOptions that inherits every option unchanged.
 */
package com.xiaomi.shop.glide;

import com.bumptech.glide.request.RequestOptions;

public class ShopRequestOptions extends RequestOptions{

}
