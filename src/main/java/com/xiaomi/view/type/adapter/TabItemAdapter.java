/*
 * Shows each TabItem as a HomeListTwoType14View, binding it with a button colour and a button text
 * colour. These default to the red buy-button and white text resources, and the button colour can
 * be replaced through setBtnColor.
 */
package com.xiaomi.view.type.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop.adapter.BaseDataAdapter;
import com.xiaomi.view.type.model.TabItem;
import com.xiaomi.view.type.widget.HomeListTwoType14View;

public class TabItemAdapter extends BaseDataAdapter<TabItem> {
    private int mBtnColor;
    private int mBtnTxtColor;
    /**
     * Holds only the view made by the latest newView call; each call overwrites it.
     */
    HomeListTwoType14View homeListTwoType14View;

    public TabItemAdapter(Context context) {
        super(context);
        mBtnColor = context.getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = context.getResources().getColor(R.color.home_text_color_white);
    }

    /**
     * The new colour reaches only views bound after this call.
     */
    public void setBtnColor(int btnColor) {
        mBtnColor = btnColor;
    }

    @Override
    public View newView(Context ctx, TabItem tabItem, ViewGroup viewGroup) {
        homeListTwoType14View = new HomeListTwoType14View(ctx);
        return homeListTwoType14View;
    }

    @Override
    public void bindView(View view, int position, TabItem tabItem) {
        // Views of any other type are left unbound.
        if (view instanceof HomeListTwoType14View) {
            ((HomeListTwoType14View) view).bind(tabItem, mBtnColor, mBtnTxtColor);
        }

    }
}
