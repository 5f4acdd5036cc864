/*
 * A ViewGroup that builds one child view per key of a SafeKeyboard plus a title bar, places each
 * at the pixel box the key gives, and turns touches into key codes. Each key's touch goes through
 * onTouch, which sends Android key events to the current edit view's InputConnection and reports
 * the general code to an OnKeyEventListener. The delete key also gets a long-click handler that
 * repeats deletes until the finger lifts. requestShow binds an edit view and, if the system input
 * method is up, hides it first and shows this keyboard only when the KeyboardObserver reports it
 * gone.
 */
package com.xiaomi.jr.norlatix.safekeyboard;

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

import com.xiaomi.jr.norlatix.safekeyboard.utils.KeyCode;
import com.xiaomi.jr.norlatix.safekeyboard.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom keyboard that always return the general keycodes {@link KeyCode}.
 */
public class SafeKeyboardView extends ViewGroup implements View.OnTouchListener, View.OnClickListener,
        View.OnLongClickListener{
    private boolean mHideEnabled = true;

    private SafeKeyboard mKeyboard;
    private KeyboardBarView mKeyboardBarView;
    private List<KeyView> mKeyViewList;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private InputConnection mInputConnection;

    private OnKeyEventListener mOnKeyEventListener;

    private View mCurrentEditView;
    private KeyboardObserver mSystemKeyboardObserver;

    private boolean mSystemKeyboardShown;
    /**
     * Set when requestShow had to hide the system input method first; the visibility listener
     * reads it to show this keyboard once that is done.
     */
    private boolean mShowKeyboardAfterSystemHide;
    private KeyboardObserver.KeyboardVisibilityListener mSystemKeyboardVisibilityListener = new KeyboardObserver.KeyboardVisibilityListener() {
        @Override
        public void onKeyboardVisibilityChanged(boolean visible) {
            if (visible) {
                mSystemKeyboardShown = true;
            }
            else {
                mSystemKeyboardShown = false;
                // A show deferred by requestShow runs only on the visible-to-hidden change, and
                // the flag is cleared so later hides do not reopen the keyboard.
                if (mShowKeyboardAfterSystemHide) {
                    show();
                    mShowKeyboardAfterSystemHide = false;
                }
            }
        }
    };

    public SafeKeyboardView(Context context) {
        this(context, null);
    }

    public SafeKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mKeyboardBarView = new KeyboardBarView(context);
        mKeyViewList = new ArrayList<>();
        mSystemKeyboardObserver = new KeyboardObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is attached and removed with the window, so visibility callbacks only
        // arrive while the view is attached.
        mSystemKeyboardObserver.setKeyboardListener(mSystemKeyboardVisibilityListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        mSystemKeyboardObserver.removeKeyboardListener();
        // Stops a delete repeat still running when the view leaves the window, since mDeleteAction
        // reposts itself.
        mHandler.removeCallbacks(mDeleteAction);
        super.onDetachedFromWindow();
    }

    public boolean isHideEnabled() {
        return mHideEnabled;
    }

    public void setKeyboard(SafeKeyboard keyboard) {
        // Compared by identity: passing the same keyboard instance again does not rebuild the
        // child views, even if its rows changed.
        if (mKeyboard == keyboard) {
            return;
        }
        this.mKeyboard = keyboard;
        updateView();
    }

    /**
     * Discards all children and recreates them from mKeyboard: the bar view (reused, added first)
     * and a new KeyView per key in row order, each tagged with its Key so measure, layout and
     * touch handling can read it back.
     */
    private void updateView() {
        removeAllViews();
        mKeyViewList.clear();
        if (mKeyboard != null) {
            {
                mKeyboardBarView.setTitle(mKeyboard.getKeyboardBarTitle());
                mKeyboardBarView.setOnClickListener(this);
                addView(mKeyboardBarView);
            }
            List<SafeKeyboard.Row> rows = mKeyboard.getRows();
            if (rows != null) {
                Context context = getContext();
                for (SafeKeyboard.Row row : rows) {
                    List<SafeKeyboard.Key> keys = row.getKeys();
                    if (keys != null) {
                        for (SafeKeyboard.Key key : keys) {
                            KeyView keyView = new KeyView(context);
                            // A non-empty label wins over an icon; a key with neither gets an
                            // empty KeyView.
                            if (!TextUtils.isEmpty(key.label)) {
                                keyView.setLabel(key.label, key.labelSize, key.labelColor);
                            } else if (key.icon != null) {
                                keyView.setIcon(key.icon, key.iconTint);
                            }

                            // A background of -1 keeps the KeyView's default background.
                            if (key.background != -1) {
                                keyView.setBackgroundResource(key.background);
                            }

                            keyView.setEnabled(key.enabled);
                            keyView.setTag(key);
                            // Clickable is needed for the view's own touch handling to detect long
                            // presses, which onTouch leaves to it by returning false.
                            keyView.setClickable(true);

                            keyView.setOnTouchListener(this);
                            if (key.code == KeyCode.GENERAL_KEYCODE_DEL) {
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a keyboard or keys, the default ViewGroup measuring applies.
        if (mKeyboard == null || mKeyViewList.size() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // OR-ing EXACTLY with a size forms the same spec as MeasureSpec.makeMeasureSpec(size,
        // EXACTLY) as long as the size fits below the mode bits.
        mKeyboardBarView.measure(MeasureSpec.EXACTLY | mKeyboard.getWidth(), MeasureSpec.EXACTLY | mKeyboard.getKeyboardBarHeight());
        for (int i = 0, size = mKeyViewList.size(); i < size; i++) {
            View child = mKeyViewList.get(i);
            SafeKeyboard.Key key = (SafeKeyboard.Key) child.getTag();
            if (key != null) {
                child.measure(MeasureSpec.EXACTLY | key.width, MeasureSpec.EXACTLY | key.height);
            }
        }

        // The view's size comes only from the keyboard, ignoring the parent's specs.
        setMeasuredDimension(mKeyboard.getWidth(), mKeyboard.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mKeyboard == null) {
            return;
        }

        // The bar is placed at the top-left; each key is placed at its own x and y, so those
        // coordinates are relative to this view.
        mKeyboardBarView.layout(0, 0, mKeyboard.getWidth(), mKeyboard.getKeyboardBarHeight());

        for (int i = 0, size = mKeyViewList.size(); i < size; i++) {
            View child = mKeyViewList.get(i);
            SafeKeyboard.Key key = (SafeKeyboard.Key) child.getTag();
            if (key != null) {
                child.layout(key.x, key.y, key.x + key.width, key.y + key.height);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bar is given this click listener, so a tap on the bar hides the keyboard.
        if (v == mKeyboardBarView) {
            hide();
        }
    }


    /**
     * Sends one delete to the InputConnection and the listener, then reposts itself after the
     * system key repeat delay, so it runs until removed on ACTION_UP, ACTION_CANCEL or detach.
     */
    private Runnable mDeleteAction = new Runnable() {
        @Override
        public void run() {
            if (mInputConnection == null && mOnKeyEventListener == null) {
                return;
            }
            if (mInputConnection != null) {
                mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            if (mOnKeyEventListener != null) {
                mOnKeyEventListener.onKeyEvent(KeyCode.GENERAL_KEYCODE_DEL);
            }

            mHandler.postDelayed(this, ViewConfiguration.getKeyRepeatDelay());
        }
    };
    @Override
    public boolean onLongClick(View v) {
        // Delete the content when long click
        if (mOnKeyEventListener != null || mInputConnection != null) {
            SafeKeyboard.Key key = (SafeKeyboard.Key) v.getTag();
            if (key != null) {
                if (key.code == KeyCode.GENERAL_KEYCODE_DEL) {
                    // Posting rather than running directly starts the repeat loop from the
                    // main-thread handler that the touch handler later clears.
                    mHandler.post(mDeleteAction);
                }
            }
        }
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With neither target set, touches are ignored.
        if (mInputConnection == null && mOnKeyEventListener == null) {
            return false;
        }

        SafeKeyboard.Key key = (SafeKeyboard.Key) v.getTag();
        if (key == null) {
            return false;
        }

        // Stays null for moves and other actions, so only down and up reach the InputConnection.
        KeyEvent keyEvent = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // general2AndroidKeyCode throws IllegalArgumentException for a key code it has no
                // mapping for.
                keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyCode.general2AndroidKeyCode(key.code));
                break;

            case MotionEvent.ACTION_UP:
                keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyCode.general2AndroidKeyCode(key.code));
                // The listener hears each key once, on release, while the InputConnection gets
                // both down and up.
                if (mOnKeyEventListener != null) {
                    mOnKeyEventListener.onKeyEvent(key.code);
                }
                if (key.code  == KeyCode.GENERAL_KEYCODE_DEL) {
                    mHandler.removeCallbacks(mDeleteAction);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (key.code == KeyCode.GENERAL_KEYCODE_DEL) {
                    mHandler.removeCallbacks(mDeleteAction);
                }
                break;
        }

        if (mInputConnection != null && keyEvent != null) {
            mInputConnection.sendKeyEvent(keyEvent);
        }
        // Returning false lets the KeyView handle the event too, which drives long-click detection
        // on the delete key.
        return false;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void show() {
        setVisibility(View.VISIBLE);
        // Resets any vertical offset so the keyboard appears in its laid-out position.
        setTranslationY(0);
        if (mCurrentEditView != null) {
            mCurrentEditView.requestFocus();
        }
    }

    public void requestShow(View editView) {
        // Nothing to do when the same edit view is bound and the keyboard is already visible on
        // screen.
        if (mCurrentEditView == editView && isShown()) {
            return;
        }

        if (mCurrentEditView != editView) {
            mCurrentEditView = editView;
            // A new InputConnection is created only when the edit view changes, from a fresh empty
            // EditorInfo; a null edit view clears it so key events only reach the listener.
            mInputConnection = editView != null ? editView.onCreateInputConnection(new EditorInfo()) : null;
        }

        // The system input method is hidden first, and show is left to the visibility listener so
        // both keyboards are not on screen together.
        if (mSystemKeyboardShown && editView != null) {
            mShowKeyboardAfterSystemHide = true;
            Utils.showSoftInputMethod(editView.getContext(), editView, false);
            return;
        }

        show();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mCurrentEditView != null) {
                mCurrentEditView.requestLayout();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public SafeKeyboard getKeyboard() {
        return mKeyboard;
    }

    /**
     * Only the first key view whose code matches is changed; others with the same code keep their
     * state.
     */
    public void setEnableKey(int general_keyCode, boolean enabled) {
        for (KeyView keyView : mKeyViewList) {
            SafeKeyboard.Key key = (SafeKeyboard.Key) keyView.getTag();
            if (key != null && key.code == general_keyCode) {
                keyView.setEnabled(enabled);
                break;
            }
        }
    }

    public void setOnKeyEventListener(OnKeyEventListener onKeyEventListener) {
        this.mOnKeyEventListener = onKeyEventListener;
    }

    public interface OnKeyEventListener {
        void onKeyEvent(int keyCode);
    }
}
