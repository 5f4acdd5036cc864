/*
 * Builds one row of a settings list: a title with optional subtitle, icon, info text, indicator
 * badge, red dots and a trailing control chosen by a type code. The constructor inflates the row
 * layout, reads XML attributes, passes them through the public setters and adds a bottom divider
 * unless it is hidden. setType picks the visible trailing control. For select and check rows it
 * also installs a click handler on the inflated container that updates state and then calls the
 * outside listeners. Outside click, check and select listeners are held in fields, and internal
 * events are forwarded to them with this view or the inner button as the source.
 */
package com.xiaomi.yp_ui.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.xiaomi.yp_ui.R;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader;

public class SettingsItemView extends FrameLayout implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * setType compares mType against these codes; any other value changes no visibility.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ARROW = 1;
    public static final int TYPE_SWITCH = 2;
    public static final int TYPE_SELECT = 3;
    public static final int TYPE_CHECK = 4;


    /**
     * Root of the inflated row; the select and check click handlers are attached here, not on this
     * FrameLayout.
     */
    private final View mContainerView;
    private final TextView mTitleTextView;
    private final TextView mSubTitleTextView;
    private final TextView mItemIndicator;
    private final SwitchButton mSwitchButton;
    private final CheckBox mSettingsItemCheckbox;
    private final ImageView mOnclickImageView;
    private final TextView mInfoTextView;
    private final ImageView mSelectImageView;
    private final YPDImageView mSettingsItemIcon;
    private final View mRedpointerView;
    private final TextView mRedpointerLeftView1;
    private final TextView mRedpointerLeftView2;
    private final View mSettingsItemNew;
    private final View mTitleContainer;
    /**
     * Stays TYPE_NONE when the view is built without attributes, and then setType is never called,
     * so the trailing controls keep their layout visibility; with attributes it defaults to
     * TYPE_ARROW.
     */
    private int mType;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no parent, so the root layout params from the layout file are not applied;
        // the MATCH_PARENT params below take their place.
        mContainerView = LayoutInflater.from(context).inflate(R.layout.settings_item, null);
        addView(mContainerView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleTextView = mContainerView.findViewById(R.id.settings_item_title);
        mSubTitleTextView = mContainerView.findViewById(R.id.settings_item_sub_title);
        mItemIndicator = mContainerView.findViewById(R.id.settings_item_indicator);
        mSwitchButton = mContainerView.findViewById(R.id.settings_item_switch_btn);
        mSettingsItemCheckbox = mContainerView.findViewById(R.id.settings_item_checkbox);
        mOnclickImageView = mContainerView.findViewById(R.id.settings_item_arrow);
        mInfoTextView = mContainerView.findViewById(R.id.settings_item_info);
        mSelectImageView = mContainerView.findViewById(R.id.settings_item_select);
        mSettingsItemIcon = mContainerView.findViewById(R.id.settings_item_icon);
        mTitleContainer = mContainerView.findViewById(R.id.title_container);
        mRedpointerView = mContainerView.findViewById(R.id.settings_item_redpoint);
        mRedpointerLeftView1 = mContainerView.findViewById(R.id.settings_item_redpoint_left1);
        mRedpointerLeftView2 = mContainerView.findViewById(R.id.settings_item_redpoint_left2);
        mSettingsItemNew = mContainerView.findViewById(R.id.settings_item_new);
        boolean noLineMargin = false;
        boolean hiddenLine = false;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.SettingsItem, 0, 0);
            int mIconResId = typedArray.getResourceId(R.styleable.SettingsItem_item_icon, 0);
            String mTitle = typedArray.getString(R.styleable.SettingsItem_item_title);
            // Sizes and colors fall back to the values the inflated views already have, so an
            // absent attribute leaves the layout's styling unchanged.
            int mTitleSize = typedArray.getDimensionPixelSize(
                    R.styleable.SettingsItem_item_title_textSize,
                    (int) mTitleTextView.getTextSize());
            int mTitleColor = typedArray.getColor(R.styleable.SettingsItem_item_title_textColor,
                    mTitleTextView.getCurrentTextColor());
            String mSubTitle = typedArray.getString(R.styleable.SettingsItem_item_subtitle);
            int mSubTitleSize = typedArray.getDimensionPixelSize(
                    R.styleable.SettingsItem_item_subtitle_textSize,
                    (int) mSubTitleTextView.getTextSize());

            String mIndicatorText = typedArray.getString(R.styleable.SettingsItem_item_indicator_text);
            int mIndicatorDrawable = typedArray.getResourceId(R.styleable.SettingsItem_item_indicator_background, 0);
            String mInfo = typedArray.getString(R.styleable.SettingsItem_item_info);
            int mInfoSize = typedArray.getDimensionPixelSize(
                    R.styleable.SettingsItem_item_info_textSize,
                    (int) mInfoTextView.getTextSize());
            int mInfoColor = typedArray.getColor(R.styleable.SettingsItem_item_info_textColor,
                    mInfoTextView.getCurrentTextColor());
            mType = typedArray.getInt(R.styleable.SettingsItem_item_type, TYPE_ARROW);
            noLineMargin = typedArray.getBoolean(
                    R.styleable.SettingsItem_item_line_no_margin, false);
            // Read before setType below so a select row starts in its declared state; the field's
            // own false initializer runs before this constructor body and does not overwrite it.
            mSelected = typedArray.getBoolean(R.styleable.SettingsItem_item_select, false);
            hiddenLine = typedArray.getBoolean(R.styleable.SettingsItem_item_line_hidden, false);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
            mTitleTextView.setTextColor(mTitleColor);
            mSubTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTitleSize);
            mInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mInfoSize);
            mInfoTextView.setTextColor(mInfoColor);

            setIndicatorText(mIndicatorText);
            setIndicatorBackground(mIndicatorDrawable);
            setIcon(mIconResId);
            setTitle(mTitle);
            setSubTitle(mSubTitle);
            setInfo(mInfo);
            // Runs after the title color is set because, for TYPE_SELECT, setSelect repaints the
            // title color according to mSelected.
            setType(mType);
            typedArray.recycle();
        }
        // Added after the container so it is drawn over it at the bottom edge: a 1-pixel,
        // full-width line, inset on the left by the settings margin unless item_line_no_margin is
        // true.
        if (!hiddenLine) {
            View lineView = new View(getContext());
            lineView.setBackgroundColor(Color.parseColor("#E5E5E5"));
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.gravity = Gravity.BOTTOM;
            if (!noLineMargin) {
                layoutParams.setMargins(
                        getResources().getDimensionPixelSize(R.dimen.settings_item_margin_left),
                        0, 0, 0);
            }
            addView(lineView, layoutParams);
        }
        // In the layout editor preview the icon is always hidden, whatever item_icon says.
        if (isInEditMode()) {
            mSettingsItemIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Called only by select rows, once each time an item goes from unselected to selected.
     */
    OnSelectedListener mOnSelectedListener;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;
    }

    /**
     * Kept alongside the copy in super so the internal handlers can call it with this view as the
     * source.
     */
    private OnClickListener mOnClickListener;

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        mOnClickListener = l;
        super.setOnClickListener(l);
    }


    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
    }

    /**
     * 勾选状态改变监听
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public void setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * A checkbox item reports its checkbox; any other item reports the switch, or the checkbox
     * when the layout has no switch.
     */
    public boolean isChecked() {
        if (mSwitchButton != null && mType != TYPE_CHECK) {
            return mSwitchButton.isChecked();
        }
        if (mSettingsItemCheckbox != null) {
            return mSettingsItemCheckbox.isChecked();
        }
        return false;
    }

    /**
     * Both listeners are detached during the change so setting state from code does not reach
     * onCheckedChanged. Afterwards this view is attached to both controls whatever the row type,
     * so later user toggles of either control are forwarded.
     */
    public void setChecked(boolean isChecked) {
        if (mSwitchButton != null) {
            mSwitchButton.setOnCheckedChangeListener(null);
            mSwitchButton.setChecked(isChecked);
            mSwitchButton.setOnCheckedChangeListener(this);
        }
        if (mSettingsItemCheckbox != null) {
            mSettingsItemCheckbox.setOnCheckedChangeListener(null);
            mSettingsItemCheckbox.setChecked(isChecked);
            mSettingsItemCheckbox.setOnCheckedChangeListener(this);
        }
    }

    public TextView getInfoView() {
        return mInfoTextView;
    }


    public TextView getRedpointerLeftView1() {
        return mRedpointerLeftView1;
    }

    public TextView getRedpointerLeftView2() {
        return mRedpointerLeftView2;
    }

    public View getmSettingsItemNew() {
        return mSettingsItemNew;
    }

    public void setNewIsShow(boolean isNew) {
        mSettingsItemNew.setVisibility(isNew ? VISIBLE : GONE);
    }

    /**
     * Empty or null text hides the badge; the text is set either way.
     */
    public void setIndicatorText(String str) {
        if (TextUtils.isEmpty(str)) {
            mItemIndicator.setVisibility(GONE);
        } else {
            mItemIndicator.setVisibility(VISIBLE);
        }
        mItemIndicator.setText(str);
    }

    /**
     * Zero or negative ids leave the current background in place.
     */
    public void setIndicatorBackground(int res) {
        if (res > 0) {
            mItemIndicator.setBackgroundResource(res);
        }
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * An id of 0 hides the icon instead of clearing its image.
     */
    public void setIcon(int iconResId) {
        if (iconResId != 0) {
            mSettingsItemIcon.setImageResource(iconResId);
            mSettingsItemIcon.setVisibility(View.VISIBLE);
        } else {
            mSettingsItemIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Width and height are pixels, written into the icon's existing layout params and also used as
     * the decode size. For example, 48 and 48 make the icon 48 by 48 pixels and ask the loader for
     * that size. An empty URL hides the icon and leaves its params alone, and defaultResId 0 means
     * no placeholder.
     */
    public void setIconUri(String iconUrl, @DrawableRes int defaultResId, int width, int height) {
        if (TextUtils.isEmpty(iconUrl)) {
            mSettingsItemIcon.setVisibility(View.GONE);
        } else {
            mSettingsItemIcon.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = mSettingsItemIcon.getLayoutParams();
            lp.width = width;
            lp.height = height;
            YPDImageLoader.Builder builder = new YPDImageLoader.Builder()
                    .setYPDImageView(mSettingsItemIcon)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setResizeOptions(width, height)
                    .setUrl(iconUrl);
            if (defaultResId != 0) {
                builder.setPlaceHolderImageRes(defaultResId);
            }
            builder.build().loadImage();
        }
    }

    public void setSubTitle(String subTitle) {
        if (TextUtils.isEmpty(subTitle)) {
            mSubTitleTextView.setVisibility(GONE);
        } else {
            mSubTitleTextView.setText(subTitle);
            mSubTitleTextView.setVisibility(VISIBLE);
        }
    }

    public void setInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            mInfoTextView.setText(info);
            mInfoTextView.setVisibility(View.VISIBLE);
        } else {
            mInfoTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The color is applied only when info is non-empty; empty info hides the view and keeps the
     * previous color.
     */
    public void setInfo(String info, int color) {
        if (!TextUtils.isEmpty(info)) {
            mInfoTextView.setText(info);
            mInfoTextView.setTextColor(color);
            mInfoTextView.setVisibility(VISIBLE);
        } else {
            mInfoTextView.setVisibility(GONE);
        }
    }

    /**
     * 标识该视图是否选中
     */
    private boolean mSelected = false;

    /**
     * Unselected uses INVISIBLE rather than GONE, so the mark keeps its space and the row does not
     * shift when selection changes. Calling this from code never notifies mOnSelectedListener.
     */
    public void setSelect(boolean isSelect) {
        this.mSelected = isSelect;
        if (isSelect) {
            mSelectImageView.setVisibility(View.VISIBLE);
            mTitleTextView.setTextColor(getResources().getColor(R.color.std_word_008));
        } else {
            mTitleTextView.setTextColor(getResources().getColor(R.color.settings_title_text_color));
            mSelectImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Each branch sets all four trailing controls except TYPE_SELECT, which leaves the select mark
     * to setSelect. Click handlers installed for select or check rows are not removed when the
     * type changes.
     */
    public void setType(int type) {
        mType = type;
        if (mType == TYPE_NONE) {
            mSwitchButton.setVisibility(View.GONE);
            mSettingsItemCheckbox.setVisibility(View.GONE);
            mOnclickImageView.setVisibility(View.GONE);
            mSelectImageView.setVisibility(View.GONE);
        } else if (mType == TYPE_ARROW) {
            mSwitchButton.setVisibility(View.GONE);
            mSettingsItemCheckbox.setVisibility(View.GONE);
            mOnclickImageView.setVisibility(View.VISIBLE);
            mSelectImageView.setVisibility(View.GONE);
        } else if (mType == TYPE_SWITCH) {
            mOnclickImageView.setVisibility(View.GONE);
            mSwitchButton.setVisibility(View.VISIBLE);
            mSwitchButton.setOnCheckedChangeListener(this);
            mSettingsItemCheckbox.setVisibility(View.GONE);
            mSelectImageView.setVisibility(View.GONE);
        } else if (mType == TYPE_SELECT) {
            mSwitchButton.setVisibility(View.GONE);
            mSettingsItemCheckbox.setVisibility(View.GONE);
            mOnclickImageView.setVisibility(View.GONE);
            //用作单选控件时，将mSelectImageView用于指示该控件是否被选中
            mContainerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Radio-style: a click only moves an item from unselected to selected, and
                    // clicking a selected item does not clear it, so clearing sibling items is up
                    // to the caller, for example in onSelected. The click listener runs on every
                    // click.
                    if (!mSelected) {
                        mSelected = true;
                        setSelect(mSelected);
                        if (mOnSelectedListener != null) {
                            mOnSelectedListener.onSelected(SettingsItemView.this);
                        }
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(SettingsItemView.this);
                    }
                }
            });
            setSelect(mSelected);
        } else if (mType == TYPE_CHECK) {
            mSwitchButton.setVisibility(View.GONE);
            mSettingsItemCheckbox.setVisibility(View.VISIBLE);
            mOnclickImageView.setVisibility(View.GONE);
            mSelectImageView.setVisibility(View.GONE);
            mContainerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox's own listener is removed so the toggle is reported once,
                    // directly below; for example, an unchecked box becomes checked and the
                    // listener receives the checkbox and true.
                    mSettingsItemCheckbox.setOnCheckedChangeListener(null);
                    mSettingsItemCheckbox.setChecked(!mSettingsItemCheckbox.isChecked());
                    if (mOnCheckedChangeListener != null) {
                        mOnCheckedChangeListener.onCheckedChanged(mSettingsItemCheckbox,
                                mSettingsItemCheckbox.isChecked());
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(SettingsItemView.this);
                    }
                }
            });
        }
    }

    /**
     * The red dot view may be absent from the layout, so a missing view is skipped.
     */
    public void setRedpointerViewVisible(boolean visible) {
        if (mRedpointerView != null) {
            mRedpointerView.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Forwards with this view, not v, as the source.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Receives switch and checkbox changes once this view has been attached as their listener,
        // by setType for switch rows or by setChecked, and passes the inner button through
        // unchanged.
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    /**
     * Implemented by callers to learn which item became selected; the argument passed here is
     * always the SettingsItemView itself.
     */
    public interface OnSelectedListener {
        void onSelected(View view);
    }
}
