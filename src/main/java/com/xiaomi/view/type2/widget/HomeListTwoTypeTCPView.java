package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.view.View;

import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeSection;

/**
 * view.type's two picture, title and description cells, bound from this card set's sections with
 * this set's cells.
 */
public class HomeListTwoTypeTCPView extends com.xiaomi.view.type.widget.HomeListTwoTypeTCPView implements IHomeItemView {

    public HomeListTwoTypeTCPView(Context context, int imgLeftWidthRatio, int imgRightWidthRatio, int imgHeightRatio) {
        super(context, imgLeftWidthRatio, imgRightWidthRatio, imgHeightRatio);
    }

    @Override
    public void bind(HomeSection section, int position) {
        // this list never calls draw: the first bind draws the card
        if (getChildCount() == 0) {
            drawCells(section.mBody == null ? null : section.mBody.mItems);
        }
        bindCells(section.mViewType, section.mBody == null ? null : section.mBody.mItems);
    }

    @Override
    protected View newCell(int width, int height) {
        return new HomePicContentDescVerticalView(getContext(), width, height);
    }

    @Override
    protected void bindCell(View cell, String viewType, HomeSectionItem item) {
        ((HomePicContentDescVerticalView) cell).bind(viewType, item);
    }
}
