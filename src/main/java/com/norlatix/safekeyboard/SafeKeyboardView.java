/*
 * Draws a custom keyboard as a ViewGroup: a title bar on top and one KeyView for each key of a
 * SafeKeyboard, each measured and placed at the size and coordinates its Key gives. Touches on
 * keys become down and up KeyEvents, sent to the current edit view's InputConnection, while an
 * OnKeyEventListener gets each key code on release. A long press on the delete key posts a
 * runnable that repeats deletes until the key is released. A KeyboardObserver reports the system
 * keyboard's visibility, so requestShow can ask the system keyboard to go away and show this view
 * only once it has hidden.
 */
package com.norlatix.safekeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.norlatix.safekeyboard.SafeKeyboard.Key;
import com.norlatix.safekeyboard.SafeKeyboard.Row;
import com.xiaomi.jr.norlatix.safekeyboard.KeyboardObserver;
import com.xiaomi.jr.norlatix.safekeyboard.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示键盘，实现键盘点击事件，长按删除键连续删除。
 */
@SuppressLint("ViewConstructor")
public class SafeKeyboardView extends ViewGroup implements View.OnTouchListener,
        View.OnClickListener, View.OnLongClickListener {
    private KeyboardBarView mKeyboardBarView;
    private OnKeyEventListener mOnKeyEventListener;
    private List<KeyView> mKeyViewList;
    private SafeKeyboard mKeyboard;
    private KeyboardObserver mSystemKeyboardObserver;
    private InputConnection mInputConnection;
    private View mCurrentEditView;
    /**
     * Set when a show is waiting for the system keyboard to hide. The visibility listener clears
     * it after showing.
     */
    private boolean mShowKeyboardAfterSystemHide;
    private boolean mSystemKeyboardShown;
    @SuppressWarnings("deprecation")
    private boolean mHideEnabled = true;

    public interface OnKeyEventListener {
        void onKeyEvent(int keyCode);
    }

    public SafeKeyboardView(Context context) {
        this(context, null);
    }

    public SafeKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("InflateParams")
    public SafeKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mKeyboardBarView = new KeyboardBarView(context);
        mKeyViewList = new ArrayList<>();
        mSystemKeyboardObserver = new KeyboardObserver(this);
        mSystemKeyboardObserver.setKeyboardListener(mSystemKeyboardVisibilityListener);
    }

    private KeyboardObserver.KeyboardVisibilityListener mSystemKeyboardVisibilityListener
            = new KeyboardObserver.KeyboardVisibilityListener() {
        @Override
        public void onKeyboardVisibilityChanged(boolean visible) {
            if (visible) {
                mSystemKeyboardShown = true;
            } else {
                mSystemKeyboardShown = false;
                // A hide that nobody requested leaves this view as it is.
                if (mShowKeyboardAfterSystemHide) {
                    show();
                    mShowKeyboardAfterSystemHide = false;
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the listener after onDetachedFromWindow removed it. Removing first keeps at
        // most one registration.
        mSystemKeyboardObserver.removeKeyboardListener();
        mSystemKeyboardObserver.setKeyboardListener(mSystemKeyboardVisibilityListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        mSystemKeyboardObserver.removeKeyboardListener();
        // Stops any running delete repeat so it does not keep firing after the view leaves the
        // window.
        mHandler.removeCallbacks(mDeleteAction);
        super.onDetachedFromWindow();
    }

    public boolean isHideEnabled() {
        return mHideEnabled;
    }

    /**
     * Loads a keyboard
     *
     * @param keyboard the keyboard to load
     */
    public void setKeyboard(SafeKeyboard keyboard) {
        // Passing the same instance again does not rebuild the key views.
        if (mKeyboard != keyboard) {
            mKeyboard = keyboard;
            updateView();
        }
    }

    private void updateView(){
        // Rebuilds all children. The bar is added first and then one view per key, in row order.
        // mKeyViewList holds only the key views.
        removeAllViews();
        mKeyViewList.clear();
        if (mKeyboard != null) {
            //set title
            mKeyboardBarView.setTitle(mKeyboard.getKeyboardBarTitle());
            mKeyboardBarView.setOnClickListener(this);
            addView(mKeyboardBarView);
            //add key view
            KeyView keyView;
            List<Row> rows = mKeyboard.getRows();
            if (rows != null) {
                Context ctx = getContext();
                for (Row row : rows) {
                    List<Key> keys = row.getKeys();
                    if (keys != null) {
                        for (Key key : keys) {
                            keyView = new KeyView(ctx);
                            // A non-empty label wins over an icon. A key with neither shows
                            // nothing.
                            if (!TextUtils.isEmpty(key.label)) {
                                keyView.setLabel(key.label, key.labelSize, key.labelColor);
                            } else if(key.icon != null){
                                keyView.setIcon(key.icon);
                            }

                            // A background of -1 leaves the KeyView's default background.
                            if (key.background != -1) {
                                keyView.setBackgroundResource(key.background);
                            }

                            keyView.setEnabled(key.enabled);
                            // The Key stored in the tag is what onMeasure, onLayout, onTouch and
                            // setEnableKey read back.
                            keyView.setTag(key);
                            // Clickable is needed because onTouch returns false. A non-clickable
                            // view would not take the gesture, and would miss the ACTION_UP that
                            // sends the key up and stops a delete repeat.
                            keyView.setClickable(true);
                            keyView.setOnTouchListener(this);
                            // Only the delete key supports long press, which starts the repeat.
                            if(key.code == KeyEvent.KEYCODE_DEL) {
                                keyView.setOnLongClickListener(this);
                            }
                            mKeyViewList.add(keyView);
                            addView(keyView);
                        }
                    }
                }
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard != null) {
            int count = mKeyViewList.size();
            if(count > 0) {
                // OR-ing a size with EXACTLY gives the same spec as makeMeasureSpec while the size
                // fits the low 30 bits. For example, a width of 1080 becomes 1080 | EXACTLY.
                mKeyboardBarView.measure(mKeyboard.getWidth() | MeasureSpec.EXACTLY,
                        mKeyboard.getKeyboardBarHeight() | MeasureSpec.EXACTLY);
                KeyView keyView;
                Key key;
                for (int i = 0; i < count; i++) {
                    keyView = mKeyViewList.get(i);
                    key = (Key) keyView.getTag();
                    if (key != null) {
                        keyView.measure(key.width | MeasureSpec.EXACTLY,
                                key.height | MeasureSpec.EXACTLY);
                    }
                }
                // The keyboard sets its own size and ignores the parent's specs. With no keyboard
                // or no keys, ViewGroup's default measuring applies.
                setMeasuredDimension(mKeyboard.getWidth(), mKeyboard.getHeight());
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mKeyboard != null) {
            mKeyboardBarView.layout(0, 0, mKeyboard.getWidth(), mKeyboard.getKeyboardBarHeight());

            int count = mKeyViewList.size();
            KeyView keyView;
            Key key;
            for (int i = 0; i < count; i++) {
                keyView = mKeyViewList.get(i);
                key = (Key) keyView.getTag();
                if (key != null) {
                    // Key coordinates are used as given, relative to this view's top-left. The
                    // bar's height is not added to them.
                    keyView.layout(key.x, key.y, key.x + key.width, key.y + key.height);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view == mKeyboardBarView) {
            // Tapping the bar is the way the user dismisses the keyboard.
            hide();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Starts repeated deletes, which continue until ACTION_UP or ACTION_CANCEL on the delete
        // key removes the callback in onTouch.
        if(mOnKeyEventListener != null || mInputConnection != null) {
            Key key = (Key) view.getTag();
            if(key != null && key.code == KeyEvent.KEYCODE_DEL) {
                // Posts instead of running now, so the first delete goes through the handler like
                // the repeats.
                mHandler.post(mDeleteAction);
            }
        }
        return true;
    }

    private Runnable mDeleteAction = new Runnable() {
        @Override
        public void run() {
            // With no connection and no listener, nothing is sent and the repeat stops without
            // rescheduling.
            boolean deleteSent = false;
            if(mInputConnection != null) {
                mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                deleteSent = true;
            }
            if(mOnKeyEventListener != null) {
                mOnKeyEventListener.onKeyEvent(KeyEvent.KEYCODE_DEL);
                deleteSent = true;
            }
            if(deleteSent) {
                // Reschedules itself at the system key repeat delay, about every 50 ms on typical
                // devices, until onTouch or onDetachedFromWindow removes the callback.
                mHandler.postDelayed(this, ViewConfiguration.getKeyRepeatDelay());
            }
        }
    };

    /**
     * The main looper makes the delete action run on the UI thread, as view and InputConnection
     * calls need.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(mInputConnection != null || mOnKeyEventListener != null) {
            Key key = (Key) v.getTag();
            if (key != null) {
                KeyEvent keyEvent = null;
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // The connection gets the down on ACTION_DOWN, while the listener hears of the
                    // key only on ACTION_UP.
                    keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, key.code);
                } else if (action == MotionEvent.ACTION_UP) {
                    keyEvent = new KeyEvent(KeyEvent.ACTION_UP, key.code);

                    if(mOnKeyEventListener != null) {
                        // For a delete key released after a long press, the listener also gets
                        // this KEYCODE_DEL on top of the repeated ones.
                        mOnKeyEventListener.onKeyEvent(key.code);
                    }

                    if(key.code == KeyEvent.KEYCODE_DEL) {
                        mHandler.removeCallbacks(mDeleteAction);
                    }
                } else if (action == MotionEvent.ACTION_CANCEL
                        && key.code == KeyEvent.KEYCODE_DEL) {
                    mHandler.removeCallbacks(mDeleteAction);
                }
                if(mInputConnection != null && keyEvent != null) {
                    mInputConnection.sendKeyEvent(keyEvent);
                }
            }
        }
        // Returning false leaves pressed state and long-click detection to the KeyView's own touch
        // handling.
        return false;
    }

    @SuppressWarnings("deprecation")
    public void hide() {
        // Going GONE lets the container's transition slide the keyboard out. Content laid out
        // above it then reclaims the space.
        setVisibility(View.GONE);
    }

    private void show() {
        setVisibility(View.VISIBLE);
        // Resets translationY so a leftover offset from the slide-out cannot leave the keyboard
        // partly off screen.
        setTranslationY(0);
        if (mCurrentEditView != null) {
            // Gives focus back to the edit view, which also runs its focus listener.
            mCurrentEditView.requestFocus();
        }
    }

    public void requestShow(View editView) {
        // Does nothing when the same edit view is given and the keyboard is already shown.
        if (mCurrentEditView != editView || !isShown()) {
            if (mCurrentEditView != editView) {
                mCurrentEditView = editView;
                // Builds a new InputConnection only when the edit view changes. It uses a blank
                // EditorInfo, and a null view clears the connection.
                mInputConnection = (editView != null) ? editView.onCreateInputConnection(
                        new EditorInfo()) : null;
            }

            //show safe keyboard after system keyboard hide.
            if (mSystemKeyboardShown && editView != null) {
                mShowKeyboardAfterSystemHide = true;
                // Passes false to Utils.showSoftInputMethod and defers show() until the observer
                // reports the system keyboard hidden.
                Utils.showSoftInputMethod(editView.getContext(), editView, false);
            } else {
                show();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE && mCurrentEditView != null) {
            // Asks the current edit view for a new layout whenever the window becomes visible
            // again.
            mCurrentEditView.requestLayout();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public SafeKeyboard getKeyboard() {
        return mKeyboard;
    }

    public void setEnableKey(int keyCode, boolean enabled) {
        for (KeyView keyView : mKeyViewList) {
            Key key = (Key) keyView.getTag();
            // Stops at the first key with the code, so any later key sharing that code keeps its
            // state.
            if (key != null && key.code == keyCode) {
                keyView.setEnabled(enabled);
                break;
            }
        }
    }

    public void setOnKeyEventListener(OnKeyEventListener onKeyEventListener) {
        mOnKeyEventListener = onKeyEventListener;
    }
}
