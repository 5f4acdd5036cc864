/*
 * Wraps an activity's content so a custom keyboard view can sit at the bottom of the window, and
 * ties edit views to that keyboard. installKeyboard moves the existing content into a new frame
 * inside a RelativeLayout container, adds the keyboard view below it, and gives the container a
 * slide-in and slide-out transition sized to the keyboard. registerKeyboard adds focus and touch
 * listeners to an edit view. On focus they save the window's soft input mode in the keyboard
 * view's tag, override it and show the keyboard. On blur they restore the mode and hide the
 * keyboard.
 */
package com.norlatix.safekeyboard;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xiaomi.jr.norlatix.safekeyboard.utils.Utils;

import java.util.ArrayList;

public class SafeKeyboardManager {
    public static final int KEYCODE_FORGOT_PASSWORD = 1000;

    /**
     * Holds the window soft input mode from before the first focus. It is kept in the keyboard
     * view's tag between saveKeyboardInfo and restoreSoftInputMode.
     */
    private static class SafeKeyboardInfo {
        private int mOriginSoftInputMode;
    }

    /**
     * The keyboard view's id marks an installed keyboard, so a second call on the same activity
     * returns the existing view and ignores type.
     */
    public static SafeKeyboardView installKeyboard(Activity activity, String type) {
        SafeKeyboardView keyboardView = (SafeKeyboardView)activity.findViewById(R.id.safe_keyboard);
        if (keyboardView == null) {
            int softInputMode = getSoftInputMode(activity);
            KeyboardContainer keyboardContainer = new KeyboardContainer(activity, softInputMode);
            keyboardView = keyboardContainer.install(activity, type);
        }
        return keyboardView;
    }

    private static SafeKeyboardInfo saveKeyboardInfo(SafeKeyboardView keyboardView) {
        // A tag already present means a focus arrived without a blur in between. Keeping the first
        // saved mode stops the overridden value from being saved over it.
        SafeKeyboardInfo keyboardInfo = (SafeKeyboardInfo)keyboardView.getTag();
        if(keyboardInfo == null) {
            keyboardInfo = new SafeKeyboardInfo();
            Activity activity = (Activity)keyboardView.getContext();
            Window window = activity.getWindow();
            keyboardInfo.mOriginSoftInputMode = window.getAttributes().softInputMode;
            keyboardView.setTag(keyboardInfo);
        }
        return keyboardInfo;
    }

    private static void overrideSoftInputMode(SafeKeyboardView keyboardView) {
        Activity activity = (Activity)keyboardView.getContext();
        Window window = activity.getWindow();
        // Replaces the whole mode, adjust bits included, until restoreSoftInputMode puts the saved
        // value back.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private static void restoreSoftInputMode(SafeKeyboardView keyboardView) {
        SafeKeyboardInfo keyboardInfo = (SafeKeyboardInfo)keyboardView.getTag();
        if(keyboardInfo != null) {
            Activity activity = (Activity)keyboardView.getContext();
            Window window = activity.getWindow();
            window.setSoftInputMode(keyboardInfo.mOriginSoftInputMode);
            // Clearing the tag lets the next focus save the window's mode afresh.
            keyboardView.setTag(null);
        }
    }

    private static int getSoftInputMode(Activity activity) {
        return activity.getWindow().getAttributes().softInputMode;
    }

    /**
     * Builds the container's transition. Its change animators are set to null, so the content view
     * above the keyboard resizes without animating.
     */
    @SuppressWarnings("deprecation")
    private static LayoutTransition createLayoutTransition(Context context, int keyboardHeight) {
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        // With height 0, meaning no keyboard yet, the default appear and disappear animators of
        // LayoutTransition stay in place.
        if (keyboardHeight > 0) {
            // A null target is allowed because LayoutTransition sets each animated child as the
            // target. For a height of 600 the view slides from translationY 600 to 0.
            android.animation.ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(null,
                    "translationY", new float[] {keyboardHeight, 0});
            enterAnimator.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            enterAnimator.setInterpolator(new DecelerateInterpolator(2.5f));
            transition.setAnimator(LayoutTransition.APPEARING, enterAnimator);
            // Zero start delays make the slide begin as soon as the keyboard's visibility changes.
            transition.setStartDelay(LayoutTransition.APPEARING, 0);
            android.animation.ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(null,
                    "translationY", new float[] {0, keyboardHeight});
            exitAnimator.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            exitAnimator.setInterpolator(new DecelerateInterpolator(2.5f));
            transition.setAnimator(LayoutTransition.DISAPPEARING, exitAnimator);
            transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        }
        return transition;
    }

    public static void hideKeyboard(SafeKeyboardView keyboardView) {
        keyboardView.hide();
    }

    public static void showKeyboard(SafeKeyboardView keyboardView) {
        SafeKeyboard keyboard = keyboardView.getKeyboard();
        // A "none" keyboard, compared in any case, or a missing keyboard is never shown.
        if(keyboard != null && !"none".equalsIgnoreCase(keyboard.getKeyboardType())) {
            // Passing null detaches any current edit view: requestShow then clears its
            // InputConnection, so key presses reach only the OnKeyEventListener.
            keyboardView.requestShow(null);
        }
    }

    public static void setTypeAndShowKeyboard(SafeKeyboardView keyboardView,
            String keyboardType) {
        setKeyboardType(keyboardView, keyboardType);
        showKeyboard(keyboardView);
    }

    public static void registerKeyboard(final View editView, final SafeKeyboardView keyboardView) {
        if(editView instanceof EditText) {
            // Passes false to Utils.setShowSoftInputOnFocus for EditText views only, before the
            // listeners are set.
            Utils.setShowSoftInputOnFocus((EditText)editView, false);
        }
        editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Saving must come before overriding, or the saved mode would be the override
                    // itself.
                    saveKeyboardInfo(keyboardView);
                    overrideSoftInputMode(keyboardView);
                    keyboardView.requestShow(editView);
                } else{
                    restoreSoftInputMode(keyboardView);
                    hideKeyboard(keyboardView);
                }
            }
        });

        // Re-shows the keyboard on a tap when the view is already focused, because no focus change
        // fires then and a hidden keyboard would stay hidden.
        editView.setOnTouchListener(new View.OnTouchListener() {
            // Each registered view gets its own listener instance, so this time belongs to one
            // view.
            private long mActionDownTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    mActionDownTime = System.currentTimeMillis();
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch held for at least the long-press timeout is left to the edit view,
                    // for selection and the like. With a 500 ms timeout, an up 200 ms after down
                    // shows the keyboard, while an up 600 ms after does not.
                    if(!isLongPressed()) {
                        keyboardView.requestShow(editView);
                    }
                }
                // Returning false lets the edit view still handle the touch itself, such as
                // placing the cursor.
                return false;
            }

            private boolean isLongPressed() {
                long endTime = System.currentTimeMillis();
                return (endTime - mActionDownTime) >= ViewConfiguration.getLongPressTimeout();
            }
        });
    }

    public static void unRegisterKeyboard(View editView) {
        if(editView instanceof EditText) {
            Utils.setShowSoftInputOnFocus((EditText)editView, true);
        }
        editView.setOnFocusChangeListener(null);
        editView.setOnKeyListener(null);
        editView.setOnTouchListener(null);
    }

    /**
     * Builds the container that holds the moved content and the keyboard view.
     */
    private static class KeyboardContainer {
        private ContainerLayout mContainer;
        private RelativeLayout.LayoutParams mKeyboardLayoutParams;
        private RelativeLayout.LayoutParams mContentLayoutParams;

        KeyboardContainer(Context context, int softInputMode) {
            mContainer = new ContainerLayout(context);
            mKeyboardLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mKeyboardLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // Masks out the adjust bits. For SOFT_INPUT_ADJUST_NOTHING the content fills the whole
            // container and the keyboard overlays it. Otherwise the content is laid out above the
            // keyboard and shrinks to make room.
            if((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) ==
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
                mContentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                mContentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mContentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.safe_keyboard);
            }
        }

        SafeKeyboardView install(Activity activity, String type) {
            // Order matters: the keyboard must already be inside the container, because
            // setKeyboardType casts its parent and sets a transition on it.
            addView(activity);
            SafeKeyboardView keyboardView = addKeyboardView(activity, type);
            int keyboardHeight = getKeyboardHeight(keyboardView);
            // Resets the transition with the new keyboard's height, replacing the one
            // setKeyboardType set.
            mContainer.setLayoutTransition(createLayoutTransition(activity, keyboardHeight));
            return keyboardView;
        }

        private void addView(Activity activity) {
            ViewGroup oldContentView = (ViewGroup)activity.findViewById(android.R.id.content);
            //save old children.
            ArrayList<View> views = new ArrayList<View>();
            for(int i = 0; i < oldContentView.getChildCount(); i++){
                View childView = oldContentView.getChildAt(i);
                views.add(childView);
            }
            //modify content view margin.
            oldContentView.removeAllViews();
            // Dropping the id here and giving it to the new frame means later lookups of
            // android.R.id.content find the inner frame, not the outer view.
            oldContentView.setId(View.NO_ID);

            // Assumes the content view's layout params are MarginLayoutParams; the cast throws
            // otherwise. The outer view's margins move onto the inner content so its position
            // stays the same.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)oldContentView.getLayoutParams();
            int leftMargin = layoutParams.leftMargin;
            int rightMargin = layoutParams.rightMargin;
            int topMargin = layoutParams.topMargin;
            int bottomMargin = layoutParams.bottomMargin;
            layoutParams.setMargins(0, 0, 0, 0);

            mContentLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            oldContentView.addView(mContainer);
            //modify content view padding.
            int paddingLeft = oldContentView.getPaddingLeft();
            int paddingRight = oldContentView.getPaddingRight();
            int paddingTop = oldContentView.getPaddingTop();
            int paddingBottom = oldContentView.getPaddingBottom();
            // The old padding and background move to the new frame, which then looks like the old
            // content view inside the container.
            oldContentView.setPadding(0, 0, 0, 0);
            //save contentView background and set a ColorDrawable(0)
            Drawable background = oldContentView.getBackground();
            oldContentView.setBackground(new ColorDrawable(Color.TRANSPARENT));

            //new content layout.
            FrameLayout newContentView = new FrameLayout(activity);
            //reset oldContentView children
            for (View childView : views) {
                newContentView.addView(childView);
            }
            newContentView.setId(android.R.id.content);
            newContentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            newContentView.setBackground(background);
            // The content params carry either the ABOVE rule or no rule, as chosen in the
            // constructor.
            mContainer.addView(newContentView, mContentLayoutParams);
        }

        private SafeKeyboardView addKeyboardView(Activity activity, String type) {
            SafeKeyboardView keyboardView = new SafeKeyboardView(activity);
            keyboardView.setId(R.id.safe_keyboard);
            mContainer.addView(keyboardView, mKeyboardLayoutParams);
            setKeyboardType(keyboardView, type);
            return keyboardView;
        }

        private class ContainerLayout extends RelativeLayout {
            private ContainerLayout(Context context) {
                super(context);
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only the back key's down event is consumed, and only while the keyboard is
                // visible. The matching up event and all other keys go on through super.
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    SafeKeyboardView keyboardView = (SafeKeyboardView)findViewById(
                            R.id.safe_keyboard);
                    if(keyboardView != null && keyboardView.getVisibility() == View.VISIBLE) {
                        hideKeyboard(keyboardView);
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * A type other than none, number or norlatixPassword (any case) throws, even when the view is
     * null. The keyboard is rebuilt only when the type changes, ignoring case. The parent cast
     * requires the view to be in its container already.
     */
    public static void setKeyboardType(SafeKeyboardView keyboardView,String type) {
        // Checking first means a bad type throws even when the view is null. A null type also
        // throws, because no case-insensitive comparison with null matches.
        checkKeyboardType(type);
        if(keyboardView != null) {
            SafeKeyboard oldKeyboard = keyboardView.getKeyboard();
            // For example, switching from "number" to "NUMBER" keeps the current keyboard and
            // transition.
            if(oldKeyboard == null || !type.equalsIgnoreCase(oldKeyboard.getKeyboardType())) {
                // The new keyboard is built with the application context, and the same context
                // reads the animation duration for the transition.
                Context context = keyboardView.getContext().getApplicationContext();
                SafeKeyboard keyboard = new SafeKeyboard(context, type);
                keyboardView.setKeyboard(keyboard);

                int keyboardHeight = keyboard.getHeight();
                ViewGroup container = (ViewGroup)keyboardView.getParent();
                // Heights differ by keyboard type, so the slide distance is rebuilt for each new
                // keyboard.
                container.setLayoutTransition(createLayoutTransition(context, keyboardHeight));
            }
        }
    }

    private static void checkKeyboardType(String type) {
        if(!"none".equalsIgnoreCase(type) &&
                !"number".equalsIgnoreCase(type) &&
                    !"norlatixPassword".equalsIgnoreCase(type)) {
            throw new TypeNotPresentException("(Safekeyobard type :" + type + ")", null);
        }
    }

    private static int getKeyboardHeight(SafeKeyboardView keyboardView) {
        SafeKeyboard safeKeyboard = keyboardView.getKeyboard();
        // Returns 0 with no keyboard, which createLayoutTransition treats as no slide animation.
        return safeKeyboard == null ? 0 : safeKeyboard.getHeight();
    }
}
