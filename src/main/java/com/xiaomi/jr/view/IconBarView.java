/*
 * Lays out one equal-width icon per bean in a horizontal row and reports the tapped icon's
 * TargetBean to a listener. setIconItemBeanList rebuilds the row only when the list changes. Each
 * icon's index is kept in its tag, so the single onClick handler can look the bean up.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.jr.R;
import com.xiaomi.jr.databinding.ItemIconBinding;
import com.xiaomi.jr.model.list.IconBarBean.IconItemBean;
import com.xiaomi.jr.model.list.TargetBean;
import com.xiaomi.jr.utils.Utils;

import java.util.List;

public class IconBarView extends LinearLayout implements View.OnClickListener {

    private List<IconItemBean> iconItems;
    private OnIconItemClickListener itemClickListener;

    public IconBarView(Context context) {
        super(context);
    }

    public IconBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconItemBeanList(List<IconItemBean> iconItems) {
        List<IconItemBean> old = this.iconItems;
        this.iconItems = iconItems;

        // Utils.equals decides whether the row is rebuilt; an equal list keeps the existing child
        // views.
        if (!Utils.equals(old, this.iconItems)) {
            populateIcons();
        }
    }

    public void setOnIconItemClickListener(OnIconItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void populateIcons() {
        // The previous icons go first, so a null or empty list leaves the row empty.
        removeAllViews();
        if (iconItems == null || iconItems.isEmpty()) {
            return;
        }

        setOrientation(HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i=0; i<iconItems.size(); ++i) {
            // Inflated without a parent; the layout params are given to addView instead.
            ItemIconBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_icon, null, false);
            binding.setItem(iconItems.get(i));

            binding.container.setTag(i);
            binding.container.setOnClickListener(this);

            // Width 0 with weight 1, and a weight sum equal to the child count, gives each icon
            // 1/n of the row. With four icons, each gets a quarter.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            addView(binding.container, i, lp);
        }
        setWeightSum(getChildCount());
    }

    @Override
    public void onClick(View v) {
        // The index reads the current iconItems, which is the list the row was built from.
        int position = (int) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onIconItemClick(iconItems.get(position).getTarget());
        }
    }

    public interface OnIconItemClickListener {
        public void onIconItemClick(TargetBean targetBean);
    }
}
