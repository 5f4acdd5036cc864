/*
 * Lays out review tags in rows that wrap to the available width and manages adding and removing
 * them through an add button, a divider line and a text editor found among its inflated children.
 * onMeasure groups children into RowInfo entries in child order, and onLayout places children by
 * walking those same rows, so layout depends on the row list from the latest measure pass. The add
 * button toggles between showing the editor and committing its text as a new tag. Tags are
 * TagTextView children inserted ahead of the last child; mTagItemCount tracks how many have been
 * added and not yet removed.
 */
package com.xiaomi.shop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.util.Coder;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;

import java.util.ArrayList;

/**
 * 该ViewGroup仅儿对Review中的标签起作用, 若有其他地方需要用到, 则需要参考Review中对该ViewGroup的xml布局, 确保addTagBtn, line, editor存在且类型正确
 *
 */
public class TagRowLayout extends ViewGroup {

    public static final String TAG = "TagRowLayout";

    /**
     * Single instance passed to every tag added by addItem, across all TagRowLayout instances.
     */
    public static TagRowLayout.LayoutParams sItemTagLayoutParams = new TagRowLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    private int mVerticalSpacing = 0;
    private int mHorizontalSpacing = 0;

    private StringBuilder mStringBuilder = new StringBuilder();
    /**
     * Reused by getSeletedTags, which clears and refills it on every call.
     */
    private ArrayList<String> mSeletedTags = new ArrayList<String>();

    /**
     * Rows computed by the last onMeasure; onLayout reads them to position children.
     */
    protected ArrayList<RowInfo> mRows = new ArrayList<RowInfo>();

    private TextView mAddTagBtn; // 用一按钮来触发步骤: 1 实现文本框的显示与隐藏, 2 完成标签的添加
    private View mLine;
    private EditText mEditor;

    /**
     * False while the editor is hidden, true while it is shown; flipped on each button click.
     */
    private boolean isReadyToAddTag;
    /**
     * Incremented by each addItem call and decremented when a tag's click listener removes it, so
     * system and custom tags both count toward the limit of 10.
     */
    private int mTagItemCount;

    /**
     * Skips init, so both spacings stay 0.
     */
    public TagRowLayout(Context context) {
        super(context);
    }

    public TagRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TagRowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads styleable index 0 as vertical spacing and index 1 as horizontal spacing, each
     * defaulting to 0 pixels.
     */
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TagRowLayout, defStyle, 0);
        setVerticalSpacing(a.getDimensionPixelSize(0, 0));
        setHorizontalSpacing(a.getDimensionPixelSize(1, 0));
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are inflated, which is when the lookups in initViews can
        // find them.
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        mAddTagBtn = (TextView) findViewById(R.id.tagrowlayout_operation_addbtn);
        mLine = findViewById(R.id.tagrowlayout_operation_line);
        mEditor = (EditText) findViewById(R.id.tagrowlayout_operation_editor);
        if (mAddTagBtn == null || mAddTagBtn == null) {
            return;
        }
        mAddTagBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // First click: replace the text with an icon in a 36dp button, show the line and
                // editor, and open the keyboard.
                if (!isReadyToAddTag) {
                    mAddTagBtn.setText("");
                    mAddTagBtn.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_writereview_addtag_ensure, 0, 0, 0);
                    ViewGroup.LayoutParams layoutParams = mAddTagBtn.getLayoutParams();
                    layoutParams.width = Coder.dip2px(36);
                    mLine.setVisibility(View.VISIBLE);
                    mEditor.setVisibility(View.VISIBLE);
                    mEditor.requestFocus();
                    Utils.SoftInput.show(getContext(), mEditor);
                } else {
                    mEditor.clearFocus();
                    Utils.SoftInput.hide(getContext(), mEditor.getWindowToken());
                    if (mTagItemCount < 10) {
                        String tag = mEditor.getText().toString().trim();
                        if (!TextUtils.isEmpty(tag)) {
                            addTagItem(tag);
                            mEditor.setText("");
                            requestLayout();
                        }
                    } else {
                        ToastUtil.show(getResources().getString(
                                R.string.write_review_add_tag_error_text));
                    }
                    mLine.setVisibility(View.GONE);
                    mEditor.setVisibility(View.GONE);
                    mAddTagBtn.setText(getResources().getString(
                            R.string.write_review_add_tag_hint_text));
                    ViewGroup.LayoutParams layoutParams = mAddTagBtn.getLayoutParams();
                    layoutParams.width = Coder.dip2px(100);
                    mAddTagBtn.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_writereview_addtag_add, 0, 0, 0);
                }
                isReadyToAddTag = !isReadyToAddTag ? true : false;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public int getRowCount() {
        return mRows.size();
    }

    public RowInfo getRowInfo(int index) {
        return mRows.get(index);
    }

    /**
     * Custom tags are created selected and never toggle, so they are always returned; system tags
     * appear only while toggled on.
     */
    public ArrayList<String> getSeletedTags() {
        mSeletedTags.clear();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View curChild = getChildAt(i);
            if (curChild instanceof TagTextView) {
                TagTextView tv = (TagTextView) curChild;
                if (tv.isTagSelected()) {
                    mSeletedTags.add(tv.getText().toString());
                }
            }
        }
        return mSeletedTags;
    }

    @Override
    public TagRowLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new TagRowLayout.LayoutParams(getContext(), attrs);
    }

    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
        requestLayout();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    /**
     * Adds each child to the current row until its width plus spacing would exceed the exact or
     * at-most width, then closes the row. Example with width 300 and spacing 10, children 120,
     * 120, 100: row widths go 120, then 250, then 360 > 300, so the third child starts a second
     * row. A row is only closed while height is under the limit or unspecified; otherwise the loop
     * stops, and the remaining children are in no row and are not laid out.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        int maxRowWidth = 0;
        int height = 0;
        mRows.clear();
        RowInfo rowInfo = new RowInfo();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0,
                    heightMeasureSpec, height);
            int cHeight = child.getMeasuredHeight();
            int cWidth = child.getMeasuredWidth();
            // Width the row would have if this child joined it, counting the spacing before it
            // when the row is not empty.
            int newWidth = rowInfo.width + cWidth;
            if (rowInfo.childCount > 0) {
                newWidth += mHorizontalSpacing;
            }
            if ((widthMode != MeasureSpec.UNSPECIFIED && newWidth > widthSize)) {
                if (heightMode == MeasureSpec.UNSPECIFIED
                        || height < heightSize) {
                    if (mRows.size() > 0) {
                        height += mVerticalSpacing;
                    }
                    height += rowInfo.height;
                    mRows.add(rowInfo);
                    rowInfo = new RowInfo();
                } else {
                    break;
                }
            }
            if (rowInfo.childCount > 0) {
                rowInfo.width += mHorizontalSpacing;
            }
            rowInfo.width += cWidth;
            rowInfo.childCount += 1;
            maxRowWidth = Math.max(maxRowWidth, rowInfo.width);
            rowInfo.height = Math.max(rowInfo.height, cHeight);
        }
        // Closes the last, partly filled row; an empty row is not added.
        if (rowInfo.childCount > 0) {
            if (mRows.size() > 0) {
                height += mVerticalSpacing;
            }
            height += rowInfo.height;
            mRows.add(rowInfo);
        }
        maxRowWidth += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(maxRowWidth, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childIndex = 0;
        // children are positioned relative to this view
        l = getPaddingLeft();
        t = getPaddingTop();
        for (int i = 0; i < mRows.size(); i++) {
            int curLeft = l;
            for (int j = 0; j < mRows.get(i).childCount; j++) {
                View child = getChildAt(childIndex++);
                int cWidth = child.getMeasuredWidth();
                int cHeight = child.getMeasuredHeight();
                child.layout(curLeft, t, curLeft + cWidth, t + cHeight);
                curLeft += cWidth + mHorizontalSpacing;
            }
            t += mRows.get(i).height + mVerticalSpacing;
        }
    }

    /**
     * System tags start unselected and toggle on click; custom tags start selected, show a delete
     * icon on the right, and remove themselves on click, since TagTextView only calls the listener
     * for non-system tags.
     */
    public void addItem(String tagString, boolean isSystemTag) {
        TagTextView item = new TagTextView(getContext());
        if (isSystemTag) {
            item.setIsSystemTag(true);
        } else {
            item.setTagSelected(true);
            item.setCompoundDrawablePadding(10);
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_writereview_addtag_delete, 0);
        }
        item.setText(tagString);
        item.setTagClickListener(new TagTextView.ITagClickListner() {

            @Override
            public void onTagClick(TextView tagTextView) {
                mTagItemCount -= 1;
                removeView(tagTextView);
            }

        });
        mTagItemCount += 1;
        // Index getChildCount() - 1 inserts before the current last child, keeping that child at
        // the end; with no children the index is -1, which appends.
        addView(item, getChildCount() - 1, sItemTagLayoutParams);
    }

    /**
     * 添加系统推荐标签
     */
    public void addSystemTagItem(String tagString) {
        addItem(tagString, true);
    }

    /**
     * 添加自定义标签
     */
    public void addTagItem(String tagString) {
        addItem(tagString, false);
    }

    /**
     * Totals for one row: summed child widths plus spacing, tallest child height, and number of
     * children.
     */
    public static class RowInfo {
        int width;
        int height;
        int childCount;
    }

    /**
     * Per-child layout information associated with TagRowLayout.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(TagRowLayout.LayoutParams source) {
            super(source);
        }
    }
}
