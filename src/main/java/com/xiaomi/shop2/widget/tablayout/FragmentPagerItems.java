/*
 * Holds a list of pager items together with the Context passed in when the list was created, which
 * getContext returns.
 */
package com.xiaomi.shop2.widget.tablayout;

import android.content.Context;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {
  private final Context mContext;

  public FragmentPagerItems(Context context) {
    mContext = context;
  }

  public Context getContext() {
    return mContext;
  }
}
