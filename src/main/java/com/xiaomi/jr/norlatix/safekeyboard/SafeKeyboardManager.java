/*
 * Installs a SafeKeyboardView into an activity and controls when it shows and hides.
 * installKeyboard moves the activity's content into a new RelativeLayout container with the
 * keyboard pinned to its bottom. A LayoutTransition on that container slides the keyboard in and
 * out by its height. registerKeyboard ties a view's focus and taps to the keyboard. While the
 * bound view has focus, the window's soft input mode is forced to always-hidden; the original mode
 * is kept in the keyboard view's tag and put back when focus leaves. Changing the type builds a
 * new SafeKeyboard and rebuilds the transition from its height.
 */
package com.xiaomi.jr.norlatix.safekeyboard;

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

/**
 * 公开的键盘管理类，提供键盘创建和弹出、切换、隐藏。
 */
public class SafeKeyboardManager {
    /**
     * 键盘事件，忘记密码
     */
    public static final int KEYCODE_FORGOT_PASSWORD = -1;

    /**
     * 根据 {@param activity} 中的软键盘模式，动态创建键盘视图，
     * 动态创建的键盘视图 {@link SafeKeyboardView} 默认为隐藏，在需要的地方调用
     * {@link #showKeyboard(SafeKeyboardView)} 或{@link #setTypeAndShowKeyboard(SafeKeyboardView, View , String)}
     * 弹出，调用 {@link #hideKeyboard(SafeKeyboardView)} 进行隐藏。
     */
    public static SafeKeyboardView installKeyboard(Activity activity, String keyboardType) {
        // The keyboard's id marks an install, so a second call returns the existing view and
        // leaves the hierarchy unchanged.
        SafeKeyboardView keyboardView = (SafeKeyboardView) activity.findViewById(R.id.jr_norlatix_safe_keyboard);
        if (keyboardView == null) {
            // Read before installing so the container can decide whether content sits above the
            // keyboard or under it.
            int softInputModeInAndroidManifest = getSoftInputMode(activity);
            KeyboardContainer container = new KeyboardContainer(activity, softInputModeInAndroidManifest);
            keyboardView = container.install(activity ,keyboardType );
        }

        return keyboardView;
    }

    /**
     * 保存软键盘模式到键盘视图
     */
    private static SafeKeyboardInfo saveKeyboardInfo(SafeKeyboardView keyboardView) {
        // Saves only when the tag is empty, so repeated focus events keep the first saved mode
        // rather than the always-hidden mode set by overrideSoftInputMode. Callers must call this
        // before overriding.
        SafeKeyboardInfo info = (SafeKeyboardInfo) keyboardView.getTag();
        if (info == null) {
            info = new SafeKeyboardInfo();

            // The cast holds because addKeyboardView creates the view with the activity as its
            // context.
            Activity activity = (Activity) keyboardView.getContext();
            Window window = activity.getWindow();
            info.mOriginSoftInputMode = window.getAttributes().softInputMode;
            keyboardView.setTag(info);
        }
        return info;
    }

    /**
     * 强制重写软键盘模式，设置为 SOFT_INPUT_STATE_ALWAYS_HIDDEN 模式
     */
    private static void overrideSoftInputMode(SafeKeyboardView keyboardView) {
        Activity activity = (Activity) keyboardView.getContext();
        Window window = activity.getWindow();
        // Replaces the whole mode, adjust bits included, until restoreSoftInputMode puts the saved
        // one back.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 还原软键盘模式到键盘视图原来的状态
     */
    private static void restoreSoftInputMode(SafeKeyboardView keyboardView) {
        SafeKeyboardInfo info = (SafeKeyboardInfo) keyboardView.getTag();
        if (info == null) {
            return;
        }

        Activity activity = (Activity) keyboardView.getContext();
        Window window = activity.getWindow();
        window.setSoftInputMode(info.mOriginSoftInputMode);
        // Clearing the tag lets the next focus gain save the window's mode afresh.
        keyboardView.setTag(null);
    }

    /**
     * 获取 {@param activity} 设置的软键盘模式
     */
    private static int getSoftInputMode(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams wattr = window.getAttributes();
        return wattr.softInputMode;
    }

    /**
     * Change animators are set to null so other children jump to their new layout instead of
     * animating. For a positive height, the keyboard appears by sliding from keyboardHeight pixels
     * below its place up to 0 and disappears by the reverse, each over the platform's medium
     * animation time. For example, a height of 600 slides from 600 to 0. With 0, the transition's
     * own default appear and disappear animators are left in place.
     */
    private static LayoutTransition createLayoutTransition(Context context, int keyboardHeight ) {
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);

        if (keyboardHeight > 0) {
            float KEYBOARD_CHANGE_TRANSLATION_Y_FROM = keyboardHeight;
            float KEYBOARD_CHANGE_TRANSLATION_Y_TO = 0;

            ObjectAnimator animator = ObjectAnimator.ofFloat(null, "translationY", KEYBOARD_CHANGE_TRANSLATION_Y_FROM, KEYBOARD_CHANGE_TRANSLATION_Y_TO);
            animator = animator.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            animator.setInterpolator(new DecelerateInterpolator(KeyboardContainer.ANIMATION_INTERPOLATOR_FACTOR));
            layoutTransition.setAnimator(LayoutTransition.APPEARING, animator);
            layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);

            animator = ObjectAnimator.ofFloat(null, "translationY", KEYBOARD_CHANGE_TRANSLATION_Y_TO, KEYBOARD_CHANGE_TRANSLATION_Y_FROM);
            animator = animator.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            animator.setInterpolator(new DecelerateInterpolator(KeyboardContainer.ANIMATION_INTERPOLATOR_FACTOR));
            layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animator);
            layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        }
        return layoutTransition;
    }

    /**
     * 装键盘的容器，键盘弹出和隐藏时带有动画，动画见 createLayoutTransition
     */
    private static class KeyboardContainer {
        private static final float ANIMATION_INTERPOLATOR_FACTOR = 2.5f;

        /**
         * mContainer takes over the activity's content; the two params objects decide how the
         * content and keyboard children share it.
         */
        private ContainerLayout mContainer;
        private RelativeLayout.LayoutParams mContentLayoutParams;
        private RelativeLayout.LayoutParams mKeyboardLayoutParams;

        KeyboardContainer(Context context, int windowSoftInputMode) {
            // Keyboard container.
            mContainer = new ContainerLayout(context);
            mKeyboardLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mKeyboardLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            // Content view.
            if ((windowSoftInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                    == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
                // With adjust-nothing, content fills the whole container and the keyboard draws
                // over its bottom part.
                mContentLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                // Avoid content overlapped by keyboard.
                mContentLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Any other adjust mode lays content out above the keyboard view's id, so content
                // ends at the keyboard's top edge.
                mContentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.jr_norlatix_safe_keyboard);
            }
        }

        /**
         * Order matters: the container must be in place before the keyboard view is added, and the
         * keyboard must be loaded before its height is read. The transition set here replaces the
         * one that setKeyboardType set during addKeyboardView.
         */
        SafeKeyboardView install(Activity activity ,String keyboardType) {
            addView(activity);
            SafeKeyboardView keyboardView = addKeyboardView(activity ,keyboardType);
            int keyboardHeight = getKeyboardHeight(keyboardView);
            mContainer.setLayoutTransition(createLayoutTransition(activity, keyboardHeight));
            return keyboardView;
        }

        private void addView(Activity activity) {
            // The children of android.R.id.content move into a new FrameLayout that takes over
            // that id, and the old content view ends up holding only the container.
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            ArrayList<View> views = new ArrayList<View>();
            for (int i = 0; i < decorView.getChildCount(); ++i) {
                views.add(decorView.getChildAt(i));
            }
            decorView.removeAllViews();

            // Giving up the id makes later lookups of android.R.id.content find the new frame.
            decorView.setId(-1);
            // Assumes the content view's layout params are margin params. Its margins move onto
            // the content child, so the keyboard reaches the content view's edges.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) decorView.getLayoutParams();
            int left = params.leftMargin;
            int right = params.rightMargin;
            int top = params.topMargin;
            int bottom = params.bottomMargin;
            params.setMargins(0, 0, 0, 0);
            mContentLayoutParams.setMargins(left, top, right, bottom);
            decorView.addView(mContainer);

            int paddingLeft = decorView.getPaddingLeft();
            int paddingRight = decorView.getPaddingRight();
            int paddingTop = decorView.getPaddingTop();
            int paddingBottom = decorView.getPaddingBottom();
            // Padding and background move to the new frame as well, so the keyboard sits outside
            // them while the content looks as before.
            decorView.setPadding(0, 0, 0, 0);

            Drawable background = decorView.getBackground();
            decorView.setBackground(new ColorDrawable(Color.TRANSPARENT));

            FrameLayout content = new FrameLayout(activity);
            for (View view : views) {
                content.addView(view);
            }
            content.setId(android.R.id.content);
            content.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            content.setBackground(background);

            // Added with the content params, so it gets the moved margins and, outside
            // adjust-nothing, the rule placing it above the keyboard.
            mContainer.addView(content, mContentLayoutParams);
        }

        private SafeKeyboardView addKeyboardView(Activity activity ,String keyboardType) {
            SafeKeyboardView keyboardView = new SafeKeyboardView(activity);
            keyboardView.setId(R.id.jr_norlatix_safe_keyboard);
            // Added to the container before its type is set, because setKeyboard reads the view's
            // parent to attach a transition.
            mContainer.addView(keyboardView, mKeyboardLayoutParams);
            setKeyboardType(keyboardView ,null ,keyboardType);

            return keyboardView;
        }

        /**
         * ContainerLayout 拦截 back 事件，如果有 keyboard 在显示，那只 hide 掉这个 keyboardView，而不是退出 Activity
         * 新建一个 class 内部 keyboard 是为了能拦截 keyboard 的事件
         */
        private class ContainerLayout extends RelativeLayout {

            private ContainerLayout(Context context) {
                super(context);
            }

            /**
             * Consumes only the back key's down event, and only while the keyboard is visible: it
             * hides the keyboard and that event is not passed on. Other keys, and back while the
             * keyboard is hidden, dispatch as usual.
             */
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        SafeKeyboardView keyboardView = (SafeKeyboardView)findViewById(R.id.jr_norlatix_safe_keyboard);
                        if (keyboardView != null) {
                            if (keyboardView.getVisibility() == View.VISIBLE) {
                                hideKeyboard(keyboardView);
                                return true;
                            }
                        }
                    }
                }

                return super.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * Window soft input mode, saved in the keyboard view's tag between focus gain and focus loss.
     */
    private static class SafeKeyboardInfo {
        private int mOriginSoftInputMode;
    }

    public static void hideKeyboard(SafeKeyboardView keyboardView) {
        keyboardView.hide();
    }

    /**
     * Does nothing when no keyboard is loaded or the type is none; the null argument means no
     * bound view.
     */
    public static void showKeyboard(SafeKeyboardView keyboardView) {
        SafeKeyboard keyboard = keyboardView.getKeyboard();
        if(keyboard == null || SafeKeyboard.KEYBOARD_TYPE_INPUT_NONE.equalsIgnoreCase(keyboard.getKeyboardType())){
            return;
        }

       keyboardView.requestShow(null);
    }

    /**
     * Throws TypeNotPresentException for an unknown type before anything is shown.
     */
    public static void setTypeAndShowKeyboard(SafeKeyboardView keyboardView, View bindedView, String type){
        setKeyboardType(keyboardView, bindedView, type);
        SafeKeyboardManager.showKeyboard(keyboardView);
    }

    /**
     * Once bound, the view's focus and touch listeners are replaced by the ones set here.
     */
    public static void registerKeyboard(final View bindedView, final SafeKeyboardView keyboardView) {
        if (bindedView instanceof EditText) {
            /* 取消弹出原来的输入键盘 */
            Utils.setShowSoftInputOnFocus((EditText)bindedView, false/*showSoftInput*/);
        }
        // Focus gain saves the window mode, forces it hidden, then shows the keyboard; focus loss
        // restores the mode and hides it. The save must come before the override, or the original
        // mode is lost.
        bindedView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    saveKeyboardInfo(keyboardView);
                    overrideSoftInputMode(keyboardView);
                    keyboardView.requestShow(bindedView);
                } else {
                    restoreSoftInputMode(keyboardView);
                    hideKeyboard(keyboardView);
                }
            }
        });
        bindedView.setOnTouchListener(new View.OnTouchListener() {

            private long mActionDownTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taps also show the keyboard because tapping a view that already has focus fires
                // no focus change, for example after back has hidden the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mActionDownTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isLongPressed()){
                        // 点击事件，区分长按时，直接显示
                        keyboardView.requestShow(bindedView);
                    }
                }
                // Returning false leaves the event to the view's normal handling, such as taking
                // focus and placing the cursor.
                return false;
            }

            // Compares the press length with the system long-press timeout: with a 500 ms timeout,
            // a 300 ms tap shows the keyboard and a 600 ms press does not.
            private boolean isLongPressed() {
                long deltaTime = System.currentTimeMillis() - mActionDownTime;
                return deltaTime >= ViewConfiguration.getLongPressTimeout();
            }
        });
    }

    /**
     * Clears the view's focus, key and touch listeners, whatever set them, and lets an EditText
     * bring up the system input method again.
     */
    public static void unRegisterKeyboard(View bindedView) {
        if (bindedView instanceof EditText) {
            Utils.setShowSoftInputOnFocus((EditText)bindedView, true/*showSoftInput*/);
        }
        bindedView.setOnFocusChangeListener(null);
        bindedView.setOnKeyListener(null);
        bindedView.setOnTouchListener(null);
    }

    /**
     * The type is checked even when keyboardView is null, so an invalid type always throws. The
     * none type passes and yields an empty keyboard of height 0.
     */
    public static void setKeyboardType(SafeKeyboardView keyboardView, View bindedView, String type){
        checkKeyboardType(type);
        if (keyboardView != null) {
            setKeyboard(keyboardView, bindedView, type);
        }
    }

    /**
     * Rebuilds the keyboard with its current type, sized from bindedView's width when one is
     * given, and then shows it.
     */
    public static void updateKeyboard(SafeKeyboardView keyboardView, View bindedView) {
        SafeKeyboard keyboard = keyboardView.getKeyboard();
        if (keyboard != null) {
            setKeyboard(keyboardView, bindedView, keyboard.getKeyboardType());
            showKeyboard(keyboardView);
        }
    }

    private static void setKeyboard(SafeKeyboardView keyboardView, View bindedView, String type) {
        Context context = keyboardView.getContext().getApplicationContext();
        SafeKeyboard keyboard = null;
        // Without a bound view the display width is the horizontal base. With one, the view's
        // current width is used, which is 0 before the view has been laid out.
        if(bindedView == null){
            keyboard = new SafeKeyboard(context, type );
        }else{
            keyboard = new SafeKeyboard(context, bindedView.getWidth() ,type);
        }
        keyboardView.setKeyboard(keyboard);
        int keyboardHeight = keyboard.getHeight();
        // Assumes the keyboard view already has a parent ViewGroup. A fresh transition matches the
        // new height; for example, a none keyboard of height 0 falls back to the default
        // animators.
        ViewGroup container = (ViewGroup) keyboardView.getParent();
        container.setLayoutTransition(createLayoutTransition(context, keyboardHeight));

    }

    /**
     * A null type matches no name, so it throws as well.
     */
    private static void checkKeyboardType(String type){
        if(!SafeKeyboard.KEYBOARD_TYPE_INPUT_NONE.equalsIgnoreCase(type)
                && !SafeKeyboard.KEYBOARD_TYPE_INPUT_NUMBER.equalsIgnoreCase(type)
                && !SafeKeyboard.KEYBOARD_TYPE_INPUT_NORLATIX_PASSWORD.equalsIgnoreCase(type)){
            throw  new TypeNotPresentException("(Safekeyobard type :" + type + ")",null);
        }

    }

    /**
     * Returns 0 when no keyboard is loaded, which leads to the default transition animators.
     */
    private static int getKeyboardHeight(SafeKeyboardView keyboardView){
        SafeKeyboard keyboard = keyboardView.getKeyboard();
        if(keyboard == null){
            return 0 ;
        }
        return keyboard.getHeight();
    }
}
