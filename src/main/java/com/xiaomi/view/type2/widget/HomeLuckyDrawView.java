package com.xiaomi.view.type2.widget;

import android.content.Context;

import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.model.LuckyDrawModel;

/**
 * Lucky draw row ("lucky_draw_type"): view.type's row, bound from this card set's sections; a
 * signed-out tap asks for login by event, the draw's result shows in this set's dialog.
 */
public class HomeLuckyDrawView extends com.xiaomi.view.type.widget.HomeLuckyDrawView implements IHomeItemView {

    public HomeLuckyDrawView(Context context) {
        super(context, null);
    }

    @Override
    public void bind(HomeSection data, int position) {
        bindItems(data.mBody == null ? null : data.mBody.mItems, data.mBody == null ? 0 : data.mBody.mHeight,
                HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
    }

    @Override
    protected Class<?> resultClass() {
        return LuckyDrawModel.class;
    }

    @Override
    protected void showResult(Object model) {
        LuckyResultDialog dialog = new LuckyResultDialog(getContext());
        dialog.setData((LuckyDrawModel) model);
        dialog.show();
    }
}
