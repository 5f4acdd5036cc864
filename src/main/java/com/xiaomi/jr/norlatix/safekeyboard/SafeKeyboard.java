/*
 * Builds a pixel layout of keyboard rows and keys from an XML resource chosen by keyboard type,
 * for a view to draw. The constructor picks the resource, and loadKeyboard walks the parser.
 * Attributes on the root tag set keyboard-wide defaults, each Row takes those as its own defaults,
 * and each Key inherits from its Row. Sizes may be dimensions or fractions. Horizontal fractions
 * are taken of the display width and vertical ones of the display height. The parse keeps a
 * running x and y so every key gets an absolute position and the keyboard gets a total width and
 * height.
 */
package com.xiaomi.jr.norlatix.safekeyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import java.util.ArrayList;

public class SafeKeyboard {
    // 数字
    public static final String KEYBOARD_TYPE_INPUT_NUMBER = "number";

    /**
     * Type name that selects the password layout; like the number type, the constructor matches it
     * ignoring case.
     */
    public static final String KEYBOARD_TYPE_INPUT_NORLATIX_PASSWORD = "norlatixPassword";

    /**
     * Type with no layout resource: a keyboard built with it has no rows and a width and height of
     * 0.
     */
    public static final String KEYBOARD_TYPE_INPUT_NONE = "none";

    static final String TAG = "SafeKeyboard";

    private static final String TAG_KEYBOARD = "SafeKeyboard";
    private static final String TAG_ROW = "Row";
    private static final String TAG_KEY = "Key";

    /**
     * Rows in document order, filled only by loadKeyboard; getRows hands out this same list.
     */
    private ArrayList<Row> rows = new ArrayList<Row>();
    /**
     * Extent of the laid-out keys, set by loadKeyboard; both stay 0 when no layout is loaded.
     */
    private int mTotalHeight;
    private int mTotalWidth;

    private int mDefaultHorizontalGap;
    private int mDefaultWidth;
    private int mDefaultHeight;

    /**
     * Keyboard-wide key defaults, set from the root tag and read by Row's XML constructor. Until
     * the root tag is parsed they hold Java defaults (false and 0).
     */
    public boolean mDefaultKeyEnabled;
    public int mDefaultLabelSize;
    public int mDefaultLabelColor;

    private int mDefaultVerticalGap;
    /**
     * Resource id of the default key background, or -1 when none is set. -1 is the "not set"
     * marker that rows and keys test for.
     */
    private int mDefaultBackground;

    /**
     * Bases for fraction attributes: the width for key widths and horizontal gaps, the height for
     * key heights, vertical gaps and bar height.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;
    private String mKeyboardBarTitle;
    /**
     * Height reserved above the first row; loadKeyboard starts the row y at this value.
     */
    private int mKeyboardBarHeight;
    public String mKeyboardType;

    /**
     * One key, with its absolute position inside the keyboard, its size, its look and its key
     * code.
     */
    public static class Key {
        public int gap;
        public String label;
        public int code;
        public int width;
        public int x;
        public int y;
        public int height;
        public Drawable icon;
        public ColorStateList iconTint;
        /**
         * Background resource id; it stays -1 only when the key, its row and the keyboard all
         * leave it unset.
         */
        public int background;
        public int labelSize;
        public int labelColor;
        public boolean enabled;

        private SafeKeyboard keyboard;

        /**
         * Takes size and gap from the row's defaults; x, y and the look fields are left for the
         * XML constructor to fill.
         */
        public Key(Row parent) {
            keyboard = parent.parent;
            height = parent.defaultHeight;
            gap = parent.defaultHorizontalGap;
            width = parent.defaultWidth;
        }

        /**
         * Reads a Key element in two passes. Size, gap and background come from the shared
         * keyboard styleable, falling back to the row. Code, icon and label come from the key
         * styleable.
         */
        public Key(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            this(parent);

            this.x = x;
            this.y = y;

            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Jr_Norlatix_SafeKeyboard);

            // Horizontal fractions are of the display width: a 25% width with a 1080-pixel base
            // gives 270.
            width = getDimensionOrFraction(a, R.styleable.Jr_Norlatix_SafeKeyboard_keyWidth, keyboard.mDisplayWidth,
                    parent.defaultWidth);

            height = getDimensionOrFraction(a,
                    R.styleable.Jr_Norlatix_SafeKeyboard_keyHeight, keyboard.mDisplayHeight,
                    parent.defaultHeight);

            gap = getDimensionOrFraction(a, R.styleable.Jr_Norlatix_SafeKeyboard_horizontalGap,
                    keyboard.mDisplayWidth,
                    parent.defaultHorizontalGap);


            // -1 means the key has no background of its own, so it uses the row's default, which
            // may itself be inherited from the keyboard.
            int keyBackground = a.getResourceId(R.styleable.Jr_Norlatix_SafeKeyboard_keyBackground, -1);
            if (keyBackground == -1) {
                background = parent.defaultBackground;
            } else {
                background = keyBackground;
            }

            a.recycle();

            // The gap acts as left padding. x arrives at the previous key's right edge, so adding
            // the gap gives this key's left edge: x 0 with gap 10 puts the key at 10.
            this.x += gap ;

            TypedArray ak = res.obtainAttributes(Xml.asAttributeSet(parser),
                    R.styleable.Jr_Norlatix_SafeKeyboard_Key);

            // Only integer values become the code; any other value type leaves code at 0.
            TypedValue code = new TypedValue();
            ak.getValue(R.styleable.Jr_Norlatix_SafeKeyboard_Key_code, code);
            if (code.type == TypedValue.TYPE_INT_DEC
                    || code.type == TypedValue.TYPE_INT_HEX) {
                this.code = code.data;
            }

            icon = ak.getDrawable(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyIcon);
            if (icon != null) {
                // Bounds are set to the icon's natural size so it can be drawn without further
                // sizing.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
            iconTint = ak.getColorStateList(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyIconTint);

            label = ak.getString(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyLabel);
            // Label size, color and enabled state fall back to the row, which in turn fell back to
            // the keyboard.
            labelSize = ak.getDimensionPixelOffset(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyLabelSize, parent.defaultLabelSize);
            labelColor = ak.getColor(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyLabelColor, parent.defaultLabelColor);
            enabled  = ak.getBoolean(R.styleable.Jr_Norlatix_SafeKeyboard_Key_keyEnabled, parent.defaultKeyEnabled);
            ak.recycle();
        }
    }

    /**
     * Row defaults that its keys inherit, plus the vertical gap that loadKeyboard adds after the
     * row.
     */
    public static class Row {
        public int defaultWidth;
        public int defaultHeight;
        public int defaultHorizontalGap;
        public int verticalGap;
        public int defaultBackground;

        public int defaultLabelSize;
        public int defaultLabelColor;
        public boolean defaultKeyEnabled;

        /**
         * Keys in document order; loadKeyboard appends to this list directly.
         */
        ArrayList<Key> mKeys = new ArrayList<Key>();
        private SafeKeyboard parent;

        public Row(SafeKeyboard parent) {
            this.parent = parent;
        }

        /**
         * Reads a Row element, falling back on each attribute to the keyboard's current defaults.
         * The root tag must therefore be parsed first for those fallbacks to hold its values.
         */
        public Row(Resources res, SafeKeyboard parent, XmlResourceParser parser) {
            this.parent = parent;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                    R.styleable.Jr_Norlatix_SafeKeyboard);
            defaultWidth = getDimensionOrFraction(a,
                    R.styleable.Jr_Norlatix_SafeKeyboard_keyWidth,
                    parent.mDisplayWidth, parent.mDefaultWidth);

            defaultHeight = getDimensionOrFraction(a,
                    R.styleable.Jr_Norlatix_SafeKeyboard_keyHeight,
                    parent.mDisplayHeight, parent.mDefaultHeight);

            defaultHorizontalGap = getDimensionOrFraction(a, R.styleable.Jr_Norlatix_SafeKeyboard_horizontalGap, parent.mDisplayWidth, parent.mDefaultHorizontalGap);


            // Added to y only when the row closes, so it is space below this row, not above it.
            verticalGap = getDimensionOrFraction(a,
                    R.styleable.Jr_Norlatix_SafeKeyboard_verticalGap,
                    parent.mDisplayHeight, parent.mDefaultVerticalGap);

            int defaultBg = a.getResourceId(R.styleable.Jr_Norlatix_SafeKeyboard_keyBackground, -1);
            if (defaultBg == -1) {
                this.defaultBackground = parent.mDefaultBackground;
            } else {
                this.defaultBackground = defaultBg;
            }

            defaultLabelSize = a.getDimensionPixelOffset(R.styleable.Jr_Norlatix_SafeKeyboard_keyLabelSize, parent.mDefaultLabelSize);
            defaultLabelColor = a.getColor(R.styleable.Jr_Norlatix_SafeKeyboard_keyLabelColor, parent.mDefaultLabelColor);
            defaultKeyEnabled  = a.getBoolean(R.styleable.Jr_Norlatix_SafeKeyboard_keyEnabled, parent.mDefaultKeyEnabled);
            a.recycle();
        }

        public ArrayList<Key> getKeys() {
            return mKeys;
        }
    }

    /**
     * Reads an attribute that may be either a dimension or a fraction of base. An absent
     * attribute, or any other value type, yields defValue. Dimensions go through
     * getDimensionPixelOffset, which truncates to whole pixels.
     */
    static int getDimensionOrFraction(TypedArray a, int index, int base, int defValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) return defValue;
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimensionPixelOffset(index, defValue);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            // Round it to avoid values like 47.999997 --> 47
            return Math.round(a.getFraction(index, base, base, defValue));
        }
        return defValue;

    }

    /**
     * Uses the full display width as the horizontal base.
     */
    public SafeKeyboard(Context context, String type){
        this(context ,context.getResources().getDisplayMetrics().widthPixels ,type);
    }

    /**
     * Sets fallback defaults before parsing: key width and height are a tenth of screenWidth, with
     * no gaps and no background. For example, 1080 gives 108-pixel keys until the root tag
     * replaces these values.
     */
    public SafeKeyboard(Context context, int screenWidth , String type) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDisplayWidth = screenWidth ;
        mDisplayHeight = dm.heightPixels;
        mTotalWidth = 0;
        mTotalHeight = 0;
        mDefaultWidth = mDisplayWidth / 10;
        mDefaultHeight = mDefaultWidth;
        mDefaultVerticalGap = 0;
        mDefaultBackground = -1;
        mKeyboardBarTitle = "";
        mKeyboardBarHeight = 0;
        mKeyboardType = type;

        XmlResourceParser parser = null;
        // Matching ignores case; mKeyboardType keeps the caller's spelling.
        if(KEYBOARD_TYPE_INPUT_NUMBER.equalsIgnoreCase(type)){
            parser = context.getResources().getXml(R.xml.jr_norlatix_safe_keyboard_input_number);
        }else if(KEYBOARD_TYPE_INPUT_NORLATIX_PASSWORD.equalsIgnoreCase(type)){
            parser = context.getResources().getXml(R.xml.jr_norlatix_safe_keyboard_input_norlatix_password);
        }

        // Types other than number and password get no parser, so no rows are loaded and the width
        // and height remain 0.
        if(parser != null) {
            try {
                loadKeyboard(context, parser);
            } finally {
                // Closed in finally so the resource parser is released even if loading throws.
                parser.close();
            }
        }
    }

    /**
     * Walks the XML once, building rows and keys; x tracks where the next key starts and is reset
     * per row, and y tracks the top of the current row. Keys are expected to have no child
     * elements. Any end tag while inKey counts as the key's end, the next end tag while inRow
     * counts as the row's end, and the root's end tag matches neither. Parse errors are logged,
     * and the rows read so far are kept.
     */
    private void loadKeyboard(Context context, XmlResourceParser parser) {
        boolean inRow = false;
        boolean inKey = false;
        int x = 0;
        int y = 0;
        Key key = null;
        Row currentRow = null;
        Resources res = context.getResources();
        try {
            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_ROW.equals(tag)) {
                        inRow = true;
                        x = 0;
                        // A new row restarts x at the left edge; all its keys share the current y.
                        currentRow = createRowFromXml(res, parser);
                        rows.add(currentRow);
                    } else if (TAG_KEY.equals(tag)) {
                        inKey = true;
                        key = createKeyFromXml(res, currentRow , x, y, parser);
                        currentRow.mKeys.add(key);
                    } else if (TAG_KEYBOARD.equals(tag)) {
                        parseKeyboardAttributes(res, parser);
                        // The bar height sits above the first row, so every key's y is offset by
                        // it.
                        y += mKeyboardBarHeight;
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    if (inKey) {
                        inKey = false;
                        // Advances past the key's gap and width so the next key starts at this
                        // key's right edge; the widest row sets mTotalWidth.
                        x += key.gap + key.width;
                        if (x > mTotalWidth) {
                            mTotalWidth = x;
                        }
                    } else if (inRow) {
                        inRow = false;
                        // Example: a bar of 50 and two rows of height 100 with gap 10 give row
                        // tops of 50 and 160, and y ends at 270.
                        y += currentRow.verticalGap;
                        y += currentRow.defaultHeight;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Parse error:" + e);
            e.printStackTrace();
        }
        // Subtracts the keyboard-level vertical gap once, which matches the gap after the last row
        // when that row uses the keyboard default. In the example above, a keyboard gap of 10
        // gives a height of 260.
        mTotalHeight = y - mDefaultVerticalGap;
    }

    /**
     * Hook for subclasses to return their own Row; loadKeyboard adds whatever it returns to rows.
     */
    protected Row createRowFromXml(Resources res, XmlResourceParser parser) {
        return new Row(res, this, parser);
    }


    /**
     * Hook for subclasses; x and y are loadKeyboard's running position, before the key's own gap
     * is applied.
     */
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return new Key(res, parent, x, y, parser);
    }


    public ArrayList<Row> getRows() {
        return rows;
    }


    public int getHeight() {
        return mTotalHeight;
    }

    public int getWidth() {
        return mTotalWidth;
    }

    public String getKeyboardBarTitle() {
        return mKeyboardBarTitle;
    }

    public int getKeyboardBarHeight() {
        return mKeyboardBarHeight;
    }

    public String getKeyboardType() {
        return mKeyboardType;
    }

    /**
     * Sets keyboard defaults from the root tag; rows parsed after it inherit these values.
     */
    private void parseKeyboardAttributes(Resources res, XmlResourceParser parser) {
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.Jr_Norlatix_SafeKeyboard);

        mDefaultWidth = getDimensionOrFraction(a,R.styleable.Jr_Norlatix_SafeKeyboard_keyWidth, mDisplayWidth, mDisplayWidth / 10);
        // With no keyHeight attribute, the default height becomes 100 pixels, replacing the
        // constructor's tenth of the width.
        mDefaultHeight = getDimensionOrFraction(a,R.styleable.Jr_Norlatix_SafeKeyboard_keyHeight, mDisplayHeight, 100);

        mDefaultHorizontalGap = getDimensionOrFraction(a, R.styleable.Jr_Norlatix_SafeKeyboard_horizontalGap, mDisplayWidth, 0);

        mDefaultVerticalGap = getDimensionOrFraction(a, R.styleable.Jr_Norlatix_SafeKeyboard_verticalGap, mDisplayHeight, 0);

        mDefaultBackground = a.getResourceId(R.styleable.Jr_Norlatix_SafeKeyboard_keyBackground, -1);

        // getString returns null when the attribute is absent, so the title can become null here
        // in place of the constructor's empty string.
        mKeyboardBarTitle = a.getString(R.styleable.Jr_Norlatix_SafeKeyboard_keyboardBarTitle);

        mKeyboardBarHeight = getDimensionOrFraction(a, R.styleable.Jr_Norlatix_SafeKeyboard_keyboardBarHeight, mDisplayHeight, 0);

        // Unlike rows and keys, this uses getDimensionPixelSize, which rounds rather than
        // truncates; the fallback is 60 pixels.
        mDefaultLabelSize = a.getDimensionPixelSize(R.styleable.Jr_Norlatix_SafeKeyboard_keyLabelSize, 60);

        mDefaultLabelColor = a.getColor(R.styleable.Jr_Norlatix_SafeKeyboard_keyLabelColor, Color.BLACK);

        mDefaultKeyEnabled  = a.getBoolean(R.styleable.Jr_Norlatix_SafeKeyboard_keyEnabled, true);

        a.recycle();


    }


}
