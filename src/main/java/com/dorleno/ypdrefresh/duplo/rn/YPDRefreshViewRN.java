/*
 * The pull-to-refresh view type used under React Native; it adds nothing to YPDRefreshView.
 */
package com.dorleno.ypdrefresh.duplo.rn;

import android.content.Context;

import com.dorleno.ypdrefresh.widget.YPDRefreshView;

/**
 * RN 中的下拉刷新视图
 */
public class YPDRefreshViewRN extends YPDRefreshView {

    public YPDRefreshViewRN(Context context) {
        super(context);
    }
}
