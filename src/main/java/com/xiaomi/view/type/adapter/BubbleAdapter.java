/*
 * Adapts HomeSectionItem data into bubble rows, each with a title, content text and a trailing ">"
 * marker, coloured by values given to the constructor. When more than three items are held,
 * getCount reports Integer.MAX_VALUE. getItem, getItemId and getView then wrap each position by
 * modulo, so the list repeats the items endlessly. getView reuses a recycled view or inflates a
 * new one through newView, then fills it through bindView.
 */
package com.xiaomi.view.type.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop.adapter.BaseDataAdapter;
import com.xiaomi.view.type.model.HomeSectionItem;

public class BubbleAdapter extends BaseDataAdapter<HomeSectionItem> {

    private Context mContext;
    private int mTitleColor;
    private int mContentColor;

    public BubbleAdapter(Context context, int titleColor, int contentColor) {
        super(context);
        mContext = context;
        mTitleColor = titleColor;
        mContentColor = contentColor;
    }

    @Override
    public View newView(Context context, HomeSectionItem data, ViewGroup parentV) {
        return LayoutInflater.from(context).inflate(R.layout.item_bubble, null);
    }

    @Override
    public void bindView(View view, int position, HomeSectionItem data) {
        TextView title = (TextView) view.findViewById(R.id.tv_bubbleTitle);
        TextView desc = (TextView) view.findViewById(R.id.tv_bubbleContent);
        TextView descRight = (TextView) view.findViewById(R.id.tv_bubbleContentRight);

        title.setTextColor(mTitleColor);
        desc.setTextColor(mContentColor);
        descRight.setTextColor(mContentColor);

        // A null or empty title becomes an empty string, so a recycled row never keeps an earlier
        // item's title.
        title.setText(TextUtils.isEmpty(data.mLabelTitle) ? "" : data.mLabelTitle);
        if (!TextUtils.isEmpty(data.mLabelContent)) {
            // Content over eight characters gets an end ellipsis. Shorter content clears it, so a
            // recycled row doesn't keep the truncation from a previous item.
            if (data.mLabelContent.length() > 8) {
                desc.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                desc.setEllipsize(null);
            }
            desc.setText(data.mLabelContent);
            descRight.setText(">");
        } else {
            desc.setText("");
            descRight.setText("");
        }
    }

    @Override
    public int getCount() {
        // More than three items: report an endless count so the list loops
        int count;
        if (getData().size() > 3) {
            count = Integer.MAX_VALUE;
        } else {
            count = getData().size();
        }
        return count;
    }

    @Override
    public HomeSectionItem getItem(int position) {
        // Positions beyond the real size wrap around; with five items, position 12 returns item 2.
        return getData().get(position % getData().size());
    }

    @Override
    public long getItemId(int position) {
        return position % getData().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the data is valid");
        }
        // Wrapping must come before the range check, since positions reach far past the real size
        // when the count is endless; with five items, position 7 becomes 2, and bindView receives
        // the wrapped index.
        position = position % getData().size();
        if (position < 0 || position >= mData.size()) {
            throw new IllegalStateException("couldn't get view at this position " + position);
        }
        HomeSectionItem data = mData.get(position);
        // A null convertView means nothing can be recycled, so a fresh bubble layout is inflated.
        if (convertView == null) {
            view = newView(mContext, data, parent);
        } else {
            view = convertView;
        }
        bindView(view, position, data);
        return view;
    }
}
