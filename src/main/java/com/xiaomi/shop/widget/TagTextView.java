/*
 * Single-line, centered tag view that ellipsizes at the end and handles its own clicks. A system
 * tag toggles its selected flag and swaps its background between the system and custom selectors;
 * any other tag forwards the click to its ITagClickListner if one is set. Tags start neither
 * system nor selected.
 */
package com.xiaomi.shop.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.R;

/**
 * 自定义标签
 *
 */
public class TagTextView extends TextView implements View.OnClickListener {

    private boolean mIsSystemTag;
    private boolean mIsTagSelected;
    private ITagClickListner mListener;

    public TagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TagTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setBackgroundResource(R.drawable.selector_writereview_custom_tagbtn);
        setGravity(Gravity.CENTER);
        setEllipsize(TextUtils.TruncateAt.END);
        setSingleLine();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mIsSystemTag) {
            mIsTagSelected = !mIsTagSelected;
            drawState();
        } else {
            if (mListener != null) {
                mListener.onTagClick(this);
            }
        }
    }

    /**
     * Selected tags use the system-tag background and unselected tags use the custom-tag
     * background, whatever the tag type.
     */
    private void drawState() {
        if (mIsTagSelected) {
            setBackgroundResource(R.drawable.selector_writereview_system_tagbtn);
        } else {
            setBackgroundResource(R.drawable.selector_writereview_custom_tagbtn);
        }
    }

    public boolean IsSystemTag() {
        return mIsSystemTag;
    }

    /**
     * Does not redraw; the background changes only on the next setTagSelected or system-tag click.
     */
    public void setIsSystemTag(boolean isSystemTag) {
        this.mIsSystemTag = isSystemTag;
    }

    public boolean isTagSelected() {
        return mIsTagSelected;
    }

    public void setTagSelected(boolean isSelected) {
        this.mIsTagSelected = isSelected;
        drawState();
    }

    public ITagClickListner getTagClickListener() {
        return mListener;
    }

    public void setTagClickListener(ITagClickListner listener) {
        this.mListener = listener;
    }

    /**
     * Invoked only for non-system tags, with the clicked view.
     */
    public interface ITagClickListner {
        public void onTagClick(TextView tagTextView);
    }
}
