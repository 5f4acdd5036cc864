/*
 * Loops frame resources on an ImageView by posting itself to the view again after a fixed delay in
 * ms.
 */
package com.xiaomi.shop.lib.addcart.bigtap;

import android.widget.ImageView;

public class ImagePlayer implements Runnable {
    private int cur = 0;
    private ImageView imageView;
    private int[] res;
    private int inter;

    public ImagePlayer(ImageView imageView, int[] res, int inter) {
        this.imageView = imageView;
        this.res = res;
        this.inter = inter;
    }

    @Override
    public void run() {
        if (imageView != null && res != null && cur >= 0 && cur < res.length && inter > 0) {
            imageView.setImageResource(res[cur]);
            // Moves to the next frame and wraps around, so with four frames cur runs 0, 1, 2, 3,
            // 0.
            cur = (++cur) % res.length;
            imageView.postDelayed(this, inter);
        }
    }

    public void start() {
        if (imageView != null && res != null && res.length > 0 && inter>0) {
            cur = 0;
            imageView.post(this);
        }
    }

    public void stop() {
        if (imageView != null) {
            imageView.removeCallbacks(this);
            // With the view and frames cleared, a run that is already queued fails the guard, and
            // start does nothing.
            imageView = null;
            res = null;
        }
    }
}
