package com.dorleno.ypdbanner.listener;

/**
 * A page of the banner was tapped; position is the data index.
 */
public interface OnYPDBannerPageClickListener {
    void onPageClick(int position);
}
