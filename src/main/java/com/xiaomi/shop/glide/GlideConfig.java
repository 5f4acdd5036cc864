/*
 * Holds the settings for one image load: the host to bind it to (activity, fragment, context or
 * view), placeholder and error images as drawables or resource ids, scale-mode flags, an override
 * size, a transformation, priority, fade and gif-loop options, and a listener. Outside this class,
 * instances come only from the nested Builder. Its chained setters fill the Builder's own copies
 * of the fields, and build() passes them all to the private constructor in one call. After build()
 * the config offers only getters, except setFrequency, which can still change the loop count.
 */
package com.xiaomi.shop.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.Transformation;

public class GlideConfig {

    /**
     * Each host field is set by its own Builder.with overload, so several can be non-null at once;
     * choosing among them is left to whoever reads the config.
     */
    private Activity activity ;
    private FragmentActivity fragmentActivity;
    private Fragment fragment;
    private Context context;
    private View view;

    //占位资源
    private Drawable placeholderDrawable;
    /**
     * The drawable and resource-id forms are separate fields. Setting one through the Builder
     * never clears the other, so both can be present.
     */
    private int placeholderId;
    //错误资源
    private Drawable errorPlaceholder;
    private int errorId;

    //显示模式
    private boolean centerCrop;
    /**
     * The three scale flags are independent and can all be true together.
     */
    private boolean centerInside;
    private boolean fitCenter;
    /**
     * Both override dimensions stay 0 unless Builder.override sets them.
     */
    private int overrideWidth;
    private int overrideHigth;

    //转场动画
    private boolean nofade;
    //是否loop循环播放  gif资源
    private boolean isLoop;
    private int frequency;//loop循环次数
    //transformation图片处理
    private Transformation transformation;
    /**
     * The -1 initializer never survives construction, because both constructors assign priority.
     * The Builder passes its own field, which starts at 0, so build() without setPriority yields
     * 0, not -1.
     */
    private int priority = -1;

    //监听
    private GlideLoaderListener listener;


    /**
     * Leaves nofade false and frequency 0, their Java defaults.
     */
    private GlideConfig(Activity activity, FragmentActivity fragmentActivity, Fragment fragment, Context context, View view, Drawable placeholderDrawable,
                        int placeholderId, Drawable errorPlaceholder, int errorId, boolean centerCrop, boolean fitCenter, boolean centerInside, int overrideWidth, int overrideHigth,
                        GlideLoaderListener listener, Transformation transformation, int priority, boolean isLoop) {
        this.activity = activity;
        this.fragmentActivity = fragmentActivity;
        this.fragment = fragment;
        this.context = context;
        this.view = view;

        this.placeholderDrawable = placeholderDrawable;
        this.placeholderId = placeholderId;
        this.errorPlaceholder = errorPlaceholder;
        this.errorId = errorId;

        this.centerCrop = centerCrop;
        this.centerInside = centerInside;
        this.fitCenter = fitCenter;
        this.overrideWidth = overrideWidth;
        this.overrideHigth = overrideHigth;
        this.listener = listener;
        this.transformation = transformation;
        this.priority = priority;
        this.isLoop = isLoop;
    }
    /**
     * Takes fitCenter before centerInside, the reverse of the field order, and build() passes them
     * in this order. Example: arguments (…, true, false, true, …) in the scale slots set
     * centerCrop and centerInside, not fitCenter.
     */
    private GlideConfig(Activity activity, FragmentActivity fragmentActivity, Fragment fragment, Context context, View view, Drawable placeholderDrawable,
                        int placeholderId, Drawable errorPlaceholder, int errorId, boolean centerCrop, boolean fitCenter, boolean centerInside, int overrideWidth, int overrideHigth,
                        GlideLoaderListener listener, Transformation transformation, int priority, boolean isLoop,boolean nofade,int frequency) {
        this.activity = activity;
        this.fragmentActivity = fragmentActivity;
        this.fragment = fragment;
        this.context = context;
        this.view = view;

        this.placeholderDrawable = placeholderDrawable;
        this.placeholderId = placeholderId;
        this.errorPlaceholder = errorPlaceholder;
        this.errorId = errorId;

        this.centerCrop = centerCrop;
        this.centerInside = centerInside;
        this.fitCenter = fitCenter;
        this.overrideWidth = overrideWidth;
        this.overrideHigth = overrideHigth;
        this.listener = listener;
        this.transformation = transformation;
        this.priority = priority;
        this.isLoop = isLoop;
        this.nofade =nofade;
        this.frequency=frequency;
    }

    public Activity getActivity() {
        return activity;
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public Drawable getErrorPlaceholder() {
        return errorPlaceholder;
    }

    public int getErrorPlaceholderId() {
        return errorId;
    }

    public boolean isFitCenter() { return fitCenter;}

    public boolean isCenterInside() { return centerInside;}

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public GlideLoaderListener getListener() {
        return listener;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public int getPriority() {
        return priority ;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHigth() {
        return overrideHigth;
    }

    public boolean isLoop() {
        return isLoop;
    }

    /**
     * The only mutator on a built config; every holder of this instance sees the new loop count.
     */
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getFrequency() {
        return frequency;
    }

    public boolean nofade() {
        return nofade;
    }

    /**
     * Each setter returns this for chaining. The Builder can be reused: build() reads the current
     * fields and creates a new config each time, so later calls do not change configs already
     * built.
     */
    public static class Builder{
        private Activity activity ;
        private FragmentActivity fragmentActivity;
        private Fragment fragment;
        private Context context;
        private View view;

        private Drawable placeholderDrawable;
        private int placeholderId;
        private Drawable errorPlaceholder;
        private int errorId;

        private boolean centerCrop;
        private boolean centerInside;
        private boolean fitCenter;
        private int overrideWidth;
        private int overrideHigth;
        private int priority;
        //转场
        private boolean nofade;
        //是否loop循环播放  gif资源
        private boolean isLoop = true;
        private int frequency;//loop循环次数

        private GlideLoaderListener listener;

        private Transformation transformation;
        public Builder() {
        }
        public Builder with(View view) {
            this.view = view;
            return this;
        }
        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder with(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /**
         * Overloads resolve on the argument's static type. A variable declared as FragmentActivity
         * goes to with(FragmentActivity) and leaves activity null, while the same object held as
         * Activity fills activity instead.
         */
        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder with(FragmentActivity fragmentActivity) {
            this.fragmentActivity = fragmentActivity;
            return this;
        }


        public Builder setTransformation(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * Calling again replaces the earlier drawable but does not touch placeholderId.
         */
        public Builder setPlaceHolder(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }
        public Builder setPlaceHolder(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }
        public Builder setErrorHolder(Drawable errorPlaceholder) {
            this.errorPlaceholder = errorPlaceholder;
            return this;
        }

        public Builder setErrorHolder(int errorId) {
            this.errorId = errorId;
            return this;
        }

        /**
         * No Builder method turns a scale flag back off once it is set.
         */
        public Builder centerCrop() {
            this.centerCrop = true;
            return this;
        }

        public Builder centerInside() {
            this.centerInside = true;
            return this;
        }

        public Builder fitCenter() {
            this.fitCenter = true;
            return this;
        }
        /**
         * Width and height are stored as given, with no range check.
         */
        public Builder override(int overrideWidth,int overrideHigth){
            this.overrideWidth = overrideWidth;
            this.overrideHigth = overrideHigth;
            return this;
        }

        public Builder setListener(GlideLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }
        /**
         * Looping starts as true in the Builder, so this call is needed only to turn it off.
         */
        public Builder setLoop(boolean isLoop){
            this.isLoop = isLoop;
            return this;
        }
        public Builder nofade(boolean nofade){
            this.nofade = nofade;
            return this;
        }
        public Builder frequency(int frequency){
            this.frequency = frequency;
            return this;
        }
        /**
         * Passes all twenty Builder fields to the second constructor, with the scale flags in its
         * fitCenter-then-centerInside order.
         */
        public GlideConfig build() {
            return new GlideConfig(activity, fragmentActivity, fragment, context, view, placeholderDrawable, placeholderId,
                    errorPlaceholder, errorId, centerCrop, fitCenter, centerInside, overrideWidth, overrideHigth, listener,
                    transformation, priority, isLoop,nofade,frequency);
        }
    }
}
