/*
 * Binds homev4_middle_line sections as one full-width straight line, using the section's
 * configured height and colour.
 */
package com.xiaomi.shop.home.view.type.binder.line;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.HomeBaseBinder;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.model.HomeSection;

@ViewType("homev4_middle_line")
public class HomeMidCornerLineBinder extends HomeBaseBinder {
    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_line_mid;
    }

    @Override
    public void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSection data) {
        View view = holder.getView(R.id.line);
        // Unlike the corner binders, the height has no minimum, so a zero line height gives an
        // invisible line.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getActualPxFromPx(data.mBody.mLineHeight));
        view.setLayoutParams(params);
        view.setBackgroundColor(getLineColor(data.mBody.mLineColor));
    }

    /**
     * A null, empty or unparseable colour string falls back to transparent instead of throwing.
     */
    private int getLineColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                return Color.TRANSPARENT;
            }
        }
        return Color.TRANSPARENT;
    }
}
