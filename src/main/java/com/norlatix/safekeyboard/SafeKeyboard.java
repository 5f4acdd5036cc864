package com.norlatix.safekeyboard;

import android.content.Context;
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
	static final String TAG = "SafeKeyboard";
	
	public static final String KEYBOARD_TYPE_INPUT_NONE = "none";
	public static final String KEYBOARD_TYPE_INPUT_NUMBER = "number";
	public static final String KEYBOARD_TYPE_INPUT_NORLATIX_PASSWORD = "norlatixPassword";
	public String mKeyboardType;

	// Keyboard XML Tags
	private static final String TAG_KEYBOARD = "SafeKeyboard";
	private static final String TAG_ROW = "Row";
	private static final String TAG_KEY = "Key";

	private int mDefaultWidth;
	private int mDefaultHeight;
	private int mDefaultHorizontalGap;
	private int mDefaultVerticalGap;
	private int mDefaultBackground;
	private int mKeyboardBarHeight;
	private String mKeyboardBarTitle;
	public int mDefaultLabelColor;
	public int mDefaultLabelSize;
	public boolean mDefaultKeyEnabled;

	// 屏幕的宽度，高度
	private int mDisplayWidth;
	private int mDisplayHeight;

	// 键盘的高度（包含“软键盘”和“工具栏”）的尺寸
	private int mTotalWidth;
	private int mTotalHeight;

	private ArrayList<Row> rows = new ArrayList<Row>();

	/**
	 * 构造函数，带上下文和要创建的键盘布局的资源
	 * 
	 * @param context 所在的上下文（Activity/Service）
	 * @param keyboardType 键盘类型（
	 *            KEYBOARD_TYPE_INPUT_NONE,KEYBOARD_TYPE_INPUT_NUMBER,
	 *            KEYBOARD_TYPE_INPUT_NORLATIX_PASSWORD）
	 */
	public SafeKeyboard(Context context, String keyboardType) {
		// 初始化默认属性
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mDisplayWidth = dm.widthPixels;
		mDisplayHeight = dm.heightPixels;

		mTotalHeight = 0;
		mTotalWidth = 0;

		mDefaultWidth = mDisplayWidth / 10;
		mDefaultHeight = mDefaultWidth;
		mDefaultVerticalGap = 0;
		mDefaultBackground = -1;
		mKeyboardBarTitle = "";
		mKeyboardBarHeight = 0;

		mKeyboardType = keyboardType;

		XmlResourceParser parser = null;
		if (KEYBOARD_TYPE_INPUT_NUMBER.equalsIgnoreCase(keyboardType))
			parser = context.getResources().getXml(
					R.xml.norlatix_safe_keyboard_input_number);
		else if (KEYBOARD_TYPE_INPUT_NORLATIX_PASSWORD
				.equalsIgnoreCase(keyboardType))
			parser = context.getResources().getXml(
					R.xml.norlatix_safe_keyboard_input_norlatix_password);

		if (parser != null) {
			try {
				loadKeyboard(context, parser);
			} finally {
				parser.close();
			}
		}
	}

	/**
	 * 还原键盘XML描述文件,创建键盘
	 * 
	 * @param parser
	 *            键盘文件XML描述
	 */
	private void loadKeyboard(Context context, XmlResourceParser parser) {
		boolean inKey = false;
		boolean inRow = false;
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
						currentRow = createRowFromXml(res, parser);
						rows.add(currentRow);
					} else if (TAG_KEY.equals(tag)) {
						inKey = true;
						key = createKeyFromXml(res, currentRow, x, y, parser);
						currentRow.mKeys.add(key);
					} else if (TAG_KEYBOARD.equals(tag)) {
						parseKeyboardAttributes(res, parser);
						// 假如有工具栏的高度，将其叠加到y坐标
						y += mKeyboardBarHeight;
					}
				} else if (event == XmlResourceParser.END_TAG) {
					if (inKey) {
						inKey = false;
						x += key.gap + key.width;
						if (x > mTotalWidth) {
							mTotalWidth = x;
						}
					} else if (inRow) {
						inRow = false;
						y += currentRow.verticalGap;
						y += currentRow.defaultHeight;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Parse error:" + e);
			e.printStackTrace();
		}
		mTotalHeight = y - mDefaultVerticalGap;
	}

	protected Row createRowFromXml(Resources res, XmlResourceParser parser) {
		return new Row(res, this, parser);
	}

	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		return new Key(res, parent, x, y, parser);
	}

	/**
	 * Returns the rows of the keyboard
	 * 
	 * @return the rows of the keyboard
	 */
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

	private void parseKeyboardAttributes(Resources res, XmlResourceParser parser) {
		TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
				R.styleable.SafeKeyboard);

		mDefaultWidth = getDimensionOrFraction(a,
				R.styleable.SafeKeyboard_keyWidth, mDisplayWidth,
				mDisplayWidth / 10);
		mDefaultHeight = getDimensionOrFraction(a,
				R.styleable.SafeKeyboard_keyHeight, mDisplayHeight, 100);
		mDefaultHorizontalGap = getDimensionOrFraction(a,
				R.styleable.SafeKeyboard_horizontalGap, mDisplayWidth, 0);
		mDefaultVerticalGap = getDimensionOrFraction(a,
				R.styleable.SafeKeyboard_verticalGap, mDisplayHeight, 0);
		mDefaultBackground = a.getResourceId(
				R.styleable.SafeKeyboard_keyBackground, -1);

		mKeyboardBarTitle = a
				.getString(R.styleable.SafeKeyboard_keyboardBarTitle);
		mKeyboardBarHeight = getDimensionOrFraction(a,
				R.styleable.SafeKeyboard_keyboardBarHeight, mDisplayHeight, 0);
		
		mDefaultLabelSize = a.getDimensionPixelSize(
				R.styleable.SafeKeyboard_keyLabelSize, 60);
		mDefaultLabelColor = a.getColor(
				R.styleable.SafeKeyboard_keyLabelColor, Color.BLACK);
		mDefaultKeyEnabled = a.getBoolean(
				R.styleable.SafeKeyboard_keyEnabled, true);
		a.recycle();
	}

	// static methods
	static int getDimensionOrFraction(TypedArray a, int index, int base,
			int defValue) {
		TypedValue value = a.peekValue(index);
		if (value == null)
			return defValue;
		if (value.type == TypedValue.TYPE_DIMENSION) {
			return a.getDimensionPixelOffset(index, defValue);
		} else if (value.type == TypedValue.TYPE_FRACTION) {
			// Round it to avoid values like 47.9999 from getting truncated
			return Math.round(a.getFraction(index, base, base, defValue));
		}
		return defValue;
	}

	/**
	 * ========================================================================
	 * Row Row object represents a row in the keyboard, and is the key
	 * holder(Here we can put the PADDING.When we regard all keyboard as a table
	 * and each key is one cell)
	 * 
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

		ArrayList<Key> mKeys = new ArrayList<Key>();

		/** Keyboard the row belongs to. */
		private SafeKeyboard parent;

		public Row(SafeKeyboard kb) {
			parent = kb;
		}

		public Row(Resources res, SafeKeyboard parent, XmlResourceParser parser) {
			this.parent = parent;
			TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
					R.styleable.SafeKeyboard);
			defaultWidth = getDimensionOrFraction(a,
					R.styleable.SafeKeyboard_keyWidth, parent.mDisplayWidth,
					parent.mDefaultWidth);
			defaultHeight = getDimensionOrFraction(a,
					R.styleable.SafeKeyboard_keyHeight, parent.mDisplayHeight,
					parent.mDefaultHeight);
			defaultHorizontalGap = getDimensionOrFraction(a,
					R.styleable.SafeKeyboard_horizontalGap,
					parent.mDisplayWidth, parent.mDefaultHorizontalGap);
			verticalGap = getDimensionOrFraction(a,
					R.styleable.SafeKeyboard_verticalGap, parent.mDisplayHeight,
					parent.mDefaultVerticalGap);
			defaultBackground = a.getResourceId(
					R.styleable.SafeKeyboard_keyBackground, -1);
			if (defaultBackground == -1) {
				defaultBackground = parent.mDefaultBackground;
			}
			defaultLabelSize = a.getDimensionPixelOffset(
					R.styleable.SafeKeyboard_keyLabelSize,
					parent.mDefaultLabelSize);
			defaultLabelColor = a.getColor(
					R.styleable.SafeKeyboard_keyLabelColor,
					parent.mDefaultLabelColor);
			defaultKeyEnabled = a.getBoolean(
					R.styleable.SafeKeyboard_keyEnabled,
					parent.mDefaultKeyEnabled);
			a.recycle();
		}

		public ArrayList<Key> getKeys() {
			return mKeys;
		}
	}

	/**
	 * ========================================================================
	 * Key ResourceFileKey
	 */
	public static class Key {
		/** The keyboard that this key belongs to */
		private SafeKeyboard keyboard;
		/**
		 * The label to display on the key.
		 */
		public String label;

		public Drawable icon;

		/** Whether this is enabled */
		public boolean enabled;

		/** The key code (unicode or custom code) that this key generates. */
		public int code;
		
		/** Width of the key, not including the gap */
		public int width;
		/** Height of the key, not including the gap */
		public int height;
		/** The horizontal gap before this key */
		public int gap;
		/** X coordinate of the key in the keyboard layout */
		public int x;
		/** Y coordinate of the key in the keyboard layout */
		public int y;
		/** Background resource of this key */
		public int background;
		public int labelSize;
		public int labelColor;

		/**
		 * Create an empty key with no attributes.
		 */
		public Key(Row kb) {
			keyboard = kb.parent;
			height = kb.defaultHeight;
			gap = kb.defaultHorizontalGap;
			width = kb.defaultWidth;
		}

		/**
		 * Create a key with the given top-left coordinate and extract its
		 * attributes from the XML parser.
		 * 
		 * @param res
		 *            resources associated with the caller's context
		 * @param parent
		 *            the row that this key belongs to. The row must already be
		 *            attached to a {@link SafeKeyboard}.
		 * @param x
		 *            the x coordinate of the top-left
		 * @param y
		 *            the y coordinate of the top-left
		 * @param parser
		 *            the XML parser containing the attributes for this key
		 */
		public Key(Resources res, Row parent, int x, int y,
				XmlResourceParser parser) {
			this(parent);

			this.x = x;
			this.y = y;

			TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
					R.styleable.SafeKeyboard);

			width = getDimensionOrFraction(a,
					R.styleable.SafeKeyboard_keyWidth, keyboard.mDisplayWidth,
					parent.defaultWidth);
			height = getDimensionOrFraction(a,
					R.styleable.SafeKeyboard_keyHeight, keyboard.mDisplayHeight,
					parent.defaultHeight);
			gap = getDimensionOrFraction(a,
					R.styleable.SafeKeyboard_horizontalGap,
					keyboard.mDisplayWidth, parent.defaultHorizontalGap);
			background = a.getResourceId(
					R.styleable.SafeKeyboard_keyBackground, -1);
			if (background == -1) {
				background = parent.defaultBackground;
			}
			a.recycle();

			this.x += gap;
			a = res.obtainAttributes(Xml.asAttributeSet(parser),
					R.styleable.SafeKeyboard_Key);

			TypedValue codesValue = new TypedValue();
			a.getValue(R.styleable.SafeKeyboard_Key_code, codesValue);
			if (codesValue.type == TypedValue.TYPE_INT_DEC
					|| codesValue.type == TypedValue.TYPE_INT_HEX) {
				code = codesValue.data;
			}

			icon = a.getDrawable(R.styleable.SafeKeyboard_Key_keyIcon);
			if (icon != null) {
				icon.setBounds(0, 0, icon.getIntrinsicWidth(),
						icon.getIntrinsicHeight());
			}
			label = a.getString(R.styleable.SafeKeyboard_Key_keyLabel);
			labelSize = a.getDimensionPixelOffset(
					R.styleable.SafeKeyboard_Key_keyLabelSize,
					parent.defaultLabelSize);
			labelColor = a.getColor(R.styleable.SafeKeyboard_Key_keyLabelColor,
					parent.defaultLabelColor);
			enabled = a.getBoolean(R.styleable.SafeKeyboard_Key_keyEnabled,
					parent.defaultKeyEnabled);
			a.recycle();
		}
	}
}
