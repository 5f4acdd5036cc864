/*
 * Adds the group spacing above a row of ItemAdapter by comparing the group ids of that row and the
 * row before it.
 */
package com.xiaomi.jr.flow;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xiaomi.jr.model.list.BaseItemBean;

/**
 * Space above the first row of each group of a native page (8 dp), none inside a group.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ItemSpacingDecoration(Context context) {
        // Converts 8 dp to whole pixels, rounding to nearest: at density 2.75, 8 × 2.75 + 0.5 =
        // 22.5, which truncates to 22.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no space, and neither does NO_POSITION (-1) for a view being removed.
        if (position <= 0 || !(parent.getAdapter() instanceof ItemAdapter)) {
            return;
        }
        java.util.List<BaseItemBean> items = ((ItemAdapter) parent.getAdapter()).getItems();
        // For group ids 1, 1, 2 only position 2 gets the spacing; the size check guards against a
        // layout pass made before the list changed.
        if (items != null && position < items.size()
                && items.get(position).getGroupId() != items.get(position - 1).getGroupId()) {
            outRect.top = spacing;
        }
    }
}
