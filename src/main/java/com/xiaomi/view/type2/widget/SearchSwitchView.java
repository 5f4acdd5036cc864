/*
 * Rotates search hint words through a TextSwitcher. setDatas stores a list and shows its first
 * entry, next and previous step the index with wraparound, and updateDisp pushes the entry's
 * mShowWord into the switcher. start runs a countdown timer that calls next every mDuration
 * milliseconds while there are at least two entries. stop, or detaching from the window, cancels
 * that timer. The list is a static field, so every instance reads and replaces the same list,
 * while each instance keeps its own index.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.view.type2.model.InputHintInfo;

import java.util.ArrayList;

public class SearchSwitchView extends TextSwitcher {
    public interface Callback {
        void onItemClick(int pos,String link);
    }

    /**
     * Static, so setDatas on any instance changes what all instances show. It starts empty, so
     * next, previous and start do nothing until data arrives.
     */
    private static ArrayList<InputHintInfo> mStringArray = new ArrayList<InputHintInfo>();

    private Context mContext;
    private Callback mCallback;

    /**
     * Index into mStringArray of the entry shown now; setDatas resets it to 0.
     */
    private int currentPos;

    /**
     * Milliseconds between the automatic advances made by the timer in start.
     */
    private int mDuration = 5000;
    private CountDownTimer mCountDownTimer;

    public SearchSwitchView(Context context) {
        super(context);
        mContext = context;
        init(getResources().getColor(R.color.custom_title_search_hint_text_color_to));
    }

    public SearchSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchSerachTextView);
        init(a.getColor(R.styleable.SwitchSerachTextView_hint_color,
                getResources().getColor(R.color.custom_title_search_hint_text_color_to)));
        a.recycle();
    }

    /**
     * Each TextView the factory builds gets the given color, one ellipsized line at 14sp and the
     * default search hint text, so the switcher shows that hint until setDatas supplies words.
     */
    private void init(int textColor) {
        setBackgroundColor(Color.TRANSPARENT);
        final int foreColor = textColor;
        // Set the ViewFactory of the TextSwitcher that will create TextView object when asked
        setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                // Create a new TextView
                TextView t = new TextView(mContext);
                t.setEllipsize(TextUtils.TruncateAt.END);
                t.setSingleLine();
                t.setMaxLines(1);
                t.setLayoutParams(new TextSwitcher.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                t.setTextColor(foreColor);
                t.setBackgroundResource(R.color.transparent);
                t.setGravity(Gravity.CENTER_VERTICAL);
                t.setText(getContext().getString(R.string.search_hint));
                return t;
            }
       });
    }

    public void setClickCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Null or empty input is ignored and the current list stays. Otherwise the passed list
     * reference itself is kept and display restarts at entry 0.
     */
    public void setDatas (ArrayList<InputHintInfo> back){
        if(back != null && back.size() > 0){
            mStringArray = back;
            currentPos = 0;
            updateDisp();
        }
    }

    /**
     * Wraps around: with 3 entries the index goes 0, 1, 2, 0.
     */
    public void next() {
        if (mStringArray.size() > 0) {
            if(currentPos < mStringArray.size()-1){
                currentPos ++;
            }else{
                currentPos = 0;
            }
            updateDisp();
        }

    }

    public void previous() {
        if (mStringArray.size() > 0) {
            // From 0, or from an index past a shorter list set through another instance, it jumps
            // to the last entry; with 3 entries it goes 2, 1, 0, 2.
            if(currentPos > 0 && currentPos < mStringArray.size()){
                currentPos --;
            }else{
                currentPos = mStringArray.size()-1;
            }
            updateDisp();
        }
    }

    /**
     * Every caller has already checked that the list is not empty and that the index is in range.
     * A null word leaves the current text in place.
     */
    private void updateDisp(){
        final String text =  mStringArray.get(currentPos).mShowWord;
        if (null != text) {
            setText(text);
        }
    }

    private void onClick() {
    }

    /**
     * Returns null instead of throwing when the index does not fit the list, for example before
     * any data was set on an empty list.
     */
    public String getCurrentNotice() {
        if(mStringArray != null && currentPos >=0 && currentPos < mStringArray.size()){
            return mStringArray.get(currentPos).mShowWord;
        }else{
            return null;
        }
    }

    public void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void start() {
        // With a single entry there is nothing to rotate, so no timer starts.
        if(null != mStringArray&&mStringArray.size() > 1){
            // Any running timer is cancelled first, so repeated start calls never leave two timers
            // advancing the index.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            // The 24-hour span only keeps ticks coming; onFinish does nothing, so rotation ends
            // once it runs out.
            mCountDownTimer = new CountDownTimer(24 *60 * 60 * 1000, mDuration) {
                public void onTick(long millisUntilFinished) {
                    next();
                }

                public void onFinish() {
                }
            };
            mCountDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so it stops calling next on a view that is no longer attached.
        stop();
    }
}
