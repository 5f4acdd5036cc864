/*
 * Shows a main title and optional subtitle, switching text sizes between a one-line and a two-line
 * layout. The three sizes sit in static fields shared by every instance. They are read from
 * dimension resources on the first inflation that finds them unset, with 0 serving as the "not yet
 * loaded" mark. setTitle then picks one of three states from which strings are empty.
 */
package com.xiaomi.jr.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.ui.R;

public class ActionBarTwoLineTitleView extends LinearLayout {
    /**
     * Pixel values from getDimension, so they are applied with COMPLEX_UNIT_PX; being static, they
     * keep the values read through the first inflating context.
     */
    private static float TWO_LINE_MAIN_TITLE_TEXT_SIZE;
    private static float TWO_LINE_SUB_TITLE_TEXT_SIZE;
    private static float ONE_LINE_MAIN_TITLE_TEXT_SIZE;
    private TextView mMainTitleView;
    private TextView mSubTitleView;

    public ActionBarTwoLineTitleView(Context context) {
        super(context);
    }

    public ActionBarTwoLineTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarTwoLineTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (TWO_LINE_MAIN_TITLE_TEXT_SIZE == 0) {
            TWO_LINE_MAIN_TITLE_TEXT_SIZE =
                    getContext().getResources().getDimension(R.dimen.two_line_main_title_text_size);
        }
        if (TWO_LINE_SUB_TITLE_TEXT_SIZE == 0) {
            TWO_LINE_SUB_TITLE_TEXT_SIZE =
                    getContext().getResources().getDimension(R.dimen.two_line_sub_title_text_size);
        }
        if (ONE_LINE_MAIN_TITLE_TEXT_SIZE == 0) {
            ONE_LINE_MAIN_TITLE_TEXT_SIZE =
                    getContext().getResources().getDimension(R.dimen.one_line_main_title_text_size);
        }
        mMainTitleView = (TextView)findViewById(R.id.main_title);
        mSubTitleView = (TextView)findViewById(R.id.sub_title);
    }

    public void setTitle(CharSequence mainTitle, CharSequence subTitle) {
        // An empty main title hides the subtitle as well, even when a subtitle is given.
        if (TextUtils.isEmpty(mainTitle)) {
            mMainTitleView.setVisibility(GONE);
            mSubTitleView.setVisibility(GONE);
        } else if (TextUtils.isEmpty(subTitle)) {
            mMainTitleView.setVisibility(VISIBLE);
            mSubTitleView.setVisibility(GONE);
            // getDimension already returns scaled pixels, so passing a unit such as SP would scale
            // the size a second time.
            mMainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ONE_LINE_MAIN_TITLE_TEXT_SIZE);
            mMainTitleView.setText(mainTitle);
        } else {
            mMainTitleView.setVisibility(VISIBLE);
            mSubTitleView.setVisibility(VISIBLE);
            // With a subtitle the main title switches to the two-line size; each call resets the
            // size, so moving between states never keeps a stale size.
            mMainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TWO_LINE_MAIN_TITLE_TEXT_SIZE);
            mMainTitleView.setText(mainTitle);
            mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TWO_LINE_SUB_TITLE_TEXT_SIZE);
            mSubTitleView.setText(subTitle);
        }
    }
}
