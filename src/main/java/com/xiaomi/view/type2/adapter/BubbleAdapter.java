/*
 * Feeds HomeSectionItem entries into a list-style widget as title and content rows, tinting the
 * text with the colours given at construction. When there are more than three items, getCount
 * reports Integer.MAX_VALUE, and getItem, getItemId and getView fold each position back into the
 * data with a modulo, so the same items repeat without end. getView reuses the row it is passed or
 * inflates a new one through newView, then fills it with bindView.
 */
package com.xiaomi.view.type2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop.adapter.BaseDataAdapter;
import com.xiaomi.view.type.model.HomeSectionItem;

/**
 * 
 * 消息Ticker适配器
 *
 */
public class BubbleAdapter  extends BaseDataAdapter<HomeSectionItem> {
    
    private Context mContext;
    private int mTitleColor;
    private int mContentColor;

    public BubbleAdapter(Context context, int titleColor, int contentColor) {
        super(context);
        this.mContext = context;
        this.mTitleColor = titleColor;
        this.mContentColor = contentColor;
    }
    
    @Override
    public View newView(Context context, HomeSectionItem data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.recycler_item_bubble, null);
    }

    @Override
    public void bindView(View view, int position, HomeSectionItem data) {
        TextView tv_bubbleTitle = (TextView) view.findViewById(R.id.tv_bubbleTitle);
        TextView tv_bubbleContent = (TextView) view.findViewById(R.id.tv_bubbleContent);
        TextView tv_bubbleContentRight = (TextView) view.findViewById(R.id.tv_bubbleContentRight);
        
        tv_bubbleTitle.setTextColor(mTitleColor);
        tv_bubbleContent.setTextColor(mContentColor);
        tv_bubbleContentRight.setTextColor(mContentColor);
        
        tv_bubbleTitle.setText(TextUtils.isEmpty(data.mLabelTitle)? "" : data.mLabelTitle);
        if (!TextUtils.isEmpty(data.mLabelContent)) {
            // Content longer than 8 characters gets an ellipsis at the end; shorter content clears
            // it, because a recycled row may still carry the ellipsis from an earlier item.
            if (data.mLabelContent.length() > 8) {
                tv_bubbleContent.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                tv_bubbleContent.setEllipsize(null);
            }
            tv_bubbleContent.setText(data.mLabelContent);
            tv_bubbleContentRight.setText(">");
        }else {
            tv_bubbleContent.setText("");
            tv_bubbleContentRight.setText("");
        }
    }
    
    // More than three items scroll endlessly
    @Override
    public int getCount() {
        if (getData().size() > 3) {
            return Integer.MAX_VALUE;
        }else {
            return getData().size();
        }
    }
    
    @Override
    public HomeSectionItem getItem(int position) {
        // Position 10 with 4 items maps to item 2; with three or fewer items the modulo leaves
        // positions unchanged.
        return getData().get(position % getData().size());
    }

    @Override
    public long getItemId(int position) {
        return position % getData().size();
    }
    
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!mDataValid) {
            throw new IllegalStateException(
                    "this should only be called when the data is valid");
        }
        // Folds the virtual position into the real range, e.g. position 7 with 5 items becomes 2;
        // bindView then receives this folded index.
        position = position % getData().size();
        if (position < 0 || position >= mData.size()) {
            throw new IllegalStateException("couldn't get view at this position " + position);
        }

        final HomeSectionItem data = mData.get(position);
        if (convertView == null) {
            convertView = newView(mContext, data, parent);
        } 
        bindView(convertView, position, data);
        return convertView;
    }
}
