/*
 * Callbacks for a load: start, progress as total and current, completion with the resource, or
 * failure.
 */
package com.xiaomi.shop.glide;

public interface GlideLoaderListener {

    void onFailure(Exception e);

    void onCompleted(Object resource);
    void onStart();
    void onProcess(int total,int current);
}
