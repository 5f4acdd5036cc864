/*
 * A row of single-digit boxes for typing a short numeric code. The layout takes focus and reports
 * itself as a text editor, then hands the keyboard its own InputConnection. Soft-keyboard commits
 * and hardware digit or delete key releases reach inputChar and deleteChar, which fill or clear
 * the box at mInputCount and keep mInputString in step. Styled attributes set the box count, digit
 * visibility, size, color and background, and updateChildViews makes the child items match them.
 * The InputListener hears each change with the full string and its length.
 */
package com.xiaomi.jr.norlatix.pay.verifier.component;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.norlatix.pay.verifier.R;

public class ShortNumberEditText extends LinearLayout {

    private int mNumberLength;
    private boolean mNumberVisibility;
    private int mNumberItemBackground;
    private int mNumberItemWidth;
    private int mNumberItemHeight;
    private int mTextColor;
    private int mTextSize;

    /**
     * Holds the number of digits entered, which is also the index of the next box to fill. It
     * stays between 0 and mNumberLength and equal to mInputString.length().
     */
    private int mInputCount = 0;

    private Context mContext;
    private InputListener mListener;
    private StringBuilder mInputString = new StringBuilder();

    public ShortNumberEditText(Context context) {
        this(context, null);
    }

    public ShortNumberEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context.getApplicationContext();

        // Attributes are resolved against the caller's theme, not the stored application context.
        Theme contextTheme = context.getTheme();
        TypedArray a = contextTheme.obtainStyledAttributes(attrs,
                R.styleable.Jr_Norlatix_ShortNumberEditText, defStyle, 0);

        // Defaults when unset: 4 boxes, digits shown, 120 by 120 px boxes, a 15 px text size and
        // color 0.
        mNumberLength = a.getInt(R.styleable.Jr_Norlatix_ShortNumberEditText_numberLength, 4);
        mNumberVisibility = a.getBoolean(R.styleable.Jr_Norlatix_ShortNumberEditText_numberVisibility, true);
        mNumberItemBackground =
                a.getResourceId(R.styleable.Jr_Norlatix_ShortNumberEditText_numberBackground, 0);

        mNumberItemWidth = a.getDimensionPixelSize(R.styleable.Jr_Norlatix_ShortNumberEditText_numberWidth, 120);
        mNumberItemHeight = a.getDimensionPixelSize(R.styleable.Jr_Norlatix_ShortNumberEditText_numberHeight, 120);
        mTextColor = a.getColor(R.styleable.Jr_Norlatix_ShortNumberEditText_numberColor, 0);
        mTextSize = a.getDimensionPixelSize(R.styleable.Jr_Norlatix_ShortNumberEditText_numberSize, 15);

        a.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        // These calls, together with onCheckIsTextEditor returning true, let this layout itself
        // hold focus and receive keyboard input.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        updateChildViews();
    }

    /**
     * Trims children from the end, or appends new items until the count equals mNumberLength.
     * Existing children keep their text. Every background is then reassigned, because the first,
     * middle or last role depends on the total. For example, going from 4 to 6 boxes turns old
     * index 3 from last into middle.
     */
    private void updateChildViews() {
        if (mNumberLength < getChildCount()) {
            removeViews(mNumberLength, getChildCount() - mNumberLength);
        } else {
            for (int i = getChildCount(); i < mNumberLength; i++) {
                ShortNumberEditTextItem view = new ShortNumberEditTextItem(getContext());
                view.setSingleLine();
                view.setMaxEms(1);
                view.setTextColor(mTextColor);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                view.setGravity(Gravity.CENTER);
                // The variation only controls whether an item shows its digit or a password dot.
                // The items never take input themselves.
                int inputType = EditorInfo.TYPE_CLASS_TEXT
                        | (mNumberVisibility ? EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                view.setInputType(inputType);

                LayoutParams params = new LayoutParams(mNumberItemWidth, mNumberItemHeight);
                addView(view, params);
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof ShortNumberEditTextItem) {
                ((ShortNumberEditTextItem) child).setBackground(mNumberItemBackground, i, mNumberLength);
            }
        }
    }

    /**
     * Only the first mNumberLength children are cleared. The listener is then told "" and 0.
     */
    protected void clearAll() {
        for (int i = 0; i < mNumberLength; i++) {
            ((TextView) getChildAt(i)).setText("");
        }
        mInputCount = 0;
        mInputString.setLength(0);
        if (mListener != null) {
            mListener.onInputChanged(mInputString.toString(), mInputCount);
        }
    }

    public void setNumberLength(int length) {
        mNumberLength = length;
        updateChildViews();
        // Shrinking below the entered count truncates the code. For example, "1234" with a new
        // length of 3 becomes "123" with count 3, and the listener is told. Growing keeps the
        // entries and sends no event.
        if (mInputCount > mNumberLength) {
            mInputCount = mNumberLength;
            mInputString.setLength(mNumberLength);
            if (mListener != null) {
                mListener.onInputChanged(mInputString.toString(), mInputCount);
            }
        }
    }

    public void setNumberVisibility(boolean visibility) {
        mNumberVisibility = visibility;
        for (int i = 0; i < getChildCount(); i++) {
            final TextView textView = (TextView) getChildAt(i);
            textView.setInputType(EditorInfo.TYPE_CLASS_TEXT
                    | (mNumberVisibility ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        }
    }

    public void setItemBackground(int resId) {
        // Zero is ignored, so the current background stays. Items keep their earlier position
        // state, which now applies to the new drawable.
        if (resId == 0) {
            return;
        }

        mNumberItemBackground = resId;

        for (int i = 0; i < getChildCount(); i++) {
            ((TextView)getChildAt(i)).setBackgroundResource(mNumberItemBackground);
        }
    }

    /**
     * Existing children get their layout params resized in place. The stored size is also used for
     * items that updateChildViews adds later.
     */
    public void setItemSize(int width, int height) {
        mNumberItemWidth = width;
        mNumberItemHeight = height;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView child = (TextView) getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(mNumberItemWidth, mNumberItemHeight);
            } else {
                params.width = mNumberItemWidth;
                params.height = mNumberItemHeight;
            }
            child.setLayoutParams(params);
        }
    }


    /**
     * Returns only the digits entered so far, which may be fewer than the number of boxes.
     */
    public String getNumbers() {
        return mInputString.toString();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Passing fullEditor as false gives a connection without a full editable buffer, so all
        // text goes through the overrides below.
        return new ShortNumberInputConnection(this,false);
    }

    public void setInputListener(InputListener listener) {
        mListener = listener;
    }

    public interface InputListener {
        void onInputChanged(String text, int count);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    private class ShortNumberInputConnection extends BaseInputConnection {

        public ShortNumberInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Only single-character commits are used. Longer or empty text, such as several pasted
            // digits, is reported as handled but dropped.
            if (text.length() == 1) {
                inputChar(text.charAt(0));
                return true;
            }
            return true;

        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Acts on key release only, so a press and release changes the code once. Down events
            // and other keys go to the base class.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    deleteChar();
                    return true;
                } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // Digit key codes are consecutive. For example, KEYCODE_7 gives '0' + 7, which
                    // is '7'.
                    inputChar((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }

        private void inputChar(char ch) {
            // Input is ignored once every box is filled. Non-digit characters from the keyboard
            // are also ignored.
            if (mInputCount == mNumberLength) {
                return;
            }

            if (!Character.isDigit(ch)) {
                return;
            }

            ((TextView) getChildAt(mInputCount)).setText(ch + "");
            mInputCount++;
            mInputString.append(ch);

            if (mListener != null) {
                mListener.onInputChanged(mInputString.toString(), mInputCount);
            }
        }

        private void deleteChar() {
            if (mInputCount == 0)
                return;
            // Decrementing first makes mInputCount the index of the last filled box. With count 3,
            // character 2 is removed and the third box is cleared.
            mInputCount--;
            mInputString.deleteCharAt(mInputCount);
            ((TextView) getChildAt(mInputCount)).setText("");
            if (mListener != null) {
                mListener.onInputChanged(mInputString.toString(), mInputCount);
            }
        }
    }
}
