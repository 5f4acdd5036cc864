/*
 * Binds homev4_top_round_line sections: a band of one colour made from a fixed 8dp corner view and
 * a plain line view. The section's line height sets the total height, and it is raised to at least
 * 8dp so the corner always fits.
 */
package com.xiaomi.shop.home.view.type.binder.line;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.HomeBaseBinder;
import com.xiaomi.shop.home.view.type.utils.DrawableUtils;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.model.HomeSection;

@ViewType("homev4_top_round_line")
public class HomeTopCornerLineBinder extends HomeBaseBinder {
    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_line_top;
    }

    @Override
    public void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSection data) {
        int lineHeight = getActualPxFromPx(data.mBody.mLineHeight);
        int round = getActualPxFromDp(8);
        // Example: a 10px line with round 24px is raised to 24px, which makes the line view 0px
        // tall so only the corner shows.
        if (lineHeight < round) {
            lineHeight = round;
        }
        View corner = holder.getView(R.id.corner);
        corner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, round));
        // The eight values are x/y radius pairs, one pair per corner. Only the first two corners
        // get the radius, the mirror of the bottom binder's array.
        DrawableUtils.loadBgDrawable(corner,
                DrawableUtils.getCornerDrawable(getLineColor(data.mBody.mLineColor),
                        new float[]{round, round, round, round, 0, 0, 0, 0}));

        View view = holder.getView(R.id.line);
        // The line view takes the rest: lineHeight 40 and round 24 give 16px. The clamp above
        // keeps this from going negative.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight - round);
        view.setLayoutParams(params);
        // Uses the same colour as the corner so the two views read as one shape.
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
