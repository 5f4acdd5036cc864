/*
 * A single no-argument callback for callers that only need completion.
 */
package com.xiaomi.shop.glide;

public interface GlideSimpleLoaderListener {

    void onCompleted();

}
