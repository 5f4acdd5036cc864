/*
 * Static Android UI helpers: blending colors, converting dp to pixels, putting an icon into the
 * action bar, slowing ViewPager scrolling, picking load-error text, and building and showing
 * dialogs. Every dialog is shown through the private showDialogAllowingStateLoss. It first calls
 * DialogFragment.showAllowingStateLoss by reflection and otherwise adds the fragment in a
 * transaction committed with state loss allowed. showProgressDialog and dismissProgressDialog
 * share one static progress dialog. createRoundRectPhoto masks a bitmap into a rounded rectangle
 * and recycles the source.
 */
package com.xiaomi.jr.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.miui.supportlite.app.AlertDialog;
import com.miui.supportlite.app.DialogInterface;
import com.miui.supportlite.app.ProgressDialog;
import com.xiaomi.jr.AppContextProvider;
import com.xiaomi.jr.FixedScroller;
import com.xiaomi.jr.R;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.databinding.DialogTargetBinding;
import com.xiaomi.jr.databinding.MiFiBindingAdapter;
import com.xiaomi.jr.model.DataStatus;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UIUtils {
    private static final String TAG = "MiFiUIUtils";

    /**
     * Blends each RGB channel linearly: fraction 0 gives startVal and 1 gives endVal. Alpha is
     * dropped because Color.rgb yields an opaque color, and the int casts truncate. Example: red 0
     * to 200 at fraction 0.25 gives 0*0.75 + 200*0.25 = 50.
     */
    public static int calculateGradientColor(int startVal, int endVal, float fraction) {
        float oneMinusFraction = 1-fraction;
        return Color.rgb((int) (Color.red(endVal) * fraction + Color.red(startVal) * oneMinusFraction),
                (int) (Color.green(endVal) * fraction + Color.green(startVal) * oneMinusFraction),
                (int) (Color.blue(endVal) * fraction + Color.blue(startVal) * oneMinusFraction));
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for non-negative values, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int)(dpValue * scale + 0.5f);
    }

    public static ImageView setActionBarLeftIcon(Activity context, int res, View.OnClickListener listener) {
        return setActionBarIcon(context, res, listener, false);
    }

    public static ImageView setActionBarRightIcon(Activity context, int res, View.OnClickListener listener) {
        return setActionBarIcon(context, res, listener, true);
    }

    /**
     * Returns null when the activity has no action bar, and throws when the bar exists but is not
     * the supportlite type. isRight chooses the end slot over the start slot.
     */
    private static ImageView setActionBarIcon(Activity context, int res, View.OnClickListener listener, boolean isRight) {
        ImageView view = null;
        ActionBar actionBar = context.getActionBar();
        if (actionBar != null) {
            view = (ImageView)context.getLayoutInflater().inflate(R.layout.actionbar_icon, null);
            view.setImageResource(res);
            view.setOnClickListener(listener);
            if (actionBar instanceof com.miui.supportlite.app.ActionBar) {
                if (isRight) {
                    ((com.miui.supportlite.app.ActionBar) actionBar).setEndView(view);
                } else {
                    ((com.miui.supportlite.app.ActionBar) actionBar).setStartView(view);
                }
            } else {
                throw new IllegalStateException("ActionBar must be com.miui.supportlite.app.ActionBar, otherwise, need reimplement this method.");
            }
        }
        return view;
    }

    /**
     * Replaces ViewPager's private mScroller field with a FixedScroller. If the field lookup or
     * assignment fails, the error is only logged and the pager keeps its default scroller.
     */
    public static void setViewPagerScrollSpeed(ViewPager viewPager, int duration) {
        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            FixedScroller scroller = new FixedScroller(viewPager.getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Computes (t-1)^5 + 1, which maps 0 to 0 and 1 to 1 and eases out. At t = 0.5
                    // it gives 1 - 1/32 = 0.96875, so most of the distance is covered early.
                    t -= 1.0f;
                    return t * (t * t * t * t) + 1.0f;
                }
            });
            mScrollerField.set(viewPager, scroller);
            scroller.setScrollDuration(duration);
        } catch (Exception e) {
            MifiLog.e(TAG, "exception thrown in setViewPagerScrollSpeed.");
        }

    }

    /**
     * isFloatStyle picks the floating-style text over the error-page text. Any status other than
     * the two unavailable ones, including null, yields null.
     */
    public static String getLoadErrorMessage(DataStatus.DataAvailableStatus status, boolean isFloatStyle) {
        Resources res = AppContextProvider.getContext().getResources();
        if (status == DataStatus.DataAvailableStatus.UNAVAILABLE_NETWORK_AVAILABLE) {
            if (isFloatStyle) {
                return res.getString(R.string.float_server_error_text);
            } else {
                return res.getString(R.string.error_page_msg_server_error);
            }
        } else if (status == DataStatus.DataAvailableStatus.UNAVAILABLE_NETWORK_UNAVAILABLE){
            if (isFloatStyle) {
                return res.getString(R.string.float_no_network_text);
            } else {
                return res.getString(R.string.error_page_msg_no_network);
            }
        }
        return null;
    }

    public static void showTargetDialog(Activity activity, String title, String message) {
        // Shows no negative button (null text), and the positive button falls back to the default
        // confirm text.
        showTargetDialog(activity, title, message, null, null, null, null);
    }

    public static void showTargetDialog(Activity activity, String title, String message,
                                        String positiveButtonText, String negavitiveButtonText,
                                        DialogInterface.OnClickListener positiveButtonListener,
                                        DialogInterface.OnClickListener negativeButtonListener) {
        // Does nothing when Utils.isActivityAvailable rejects the activity.
        if (Utils.isActivityAvailable(activity)) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            DialogTargetBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_target, null, false);
            if (!TextUtils.isEmpty(message)) {
                // The scrolling movement method lets a long message scroll inside its text view.
                // Literal "<br>" tags become newlines before the rich-text adapter renders the
                // message.
                binding.messageTextview.setMovementMethod(ScrollingMovementMethod.getInstance());
                String rawMessage = message.replace("<br>", "\n");
                MiFiBindingAdapter.setRichText(binding.messageTextview, rawMessage);
            }
            if (TextUtils.isEmpty(positiveButtonText)) {
                positiveButtonText = activity.getString(R.string.target_dialog_confirm_button_text);
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title)
                .setPositiveButton(positiveButtonText, positiveButtonListener)
                .setNegativeButton(negavitiveButtonText, negativeButtonListener)
                .setCancelable(true)
                .setView(binding.getRoot())
                .create();
            showDialogAllowingStateLoss(dialog, activity, "target_dialog");
        }
    }

    public static void showDialogAllowingStateLoss(DialogFragment dialog, Activity activity, String tag) {
        if (Utils.isActivityAvailable(activity)) {
            FragmentManager fm = activity.getFragmentManager();
            UIUtils.showDialogAllowingStateLoss(dialog, fm, tag);
        }
    }

    /**
     * The return after a successful reflective call keeps the fallback from adding the same dialog
     * a second time. Any of the four reflective failures is logged and control falls through to
     * the manual transaction.
     */
    private static void showDialogAllowingStateLoss(DialogFragment dialog,
                                            FragmentManager fragmentManager, String tag) {
        try {
            Class<?> dialogFragmentClass = Class.forName("android.app.DialogFragment");
            Method showAllowingStateLossMethod = dialogFragmentClass.getMethod("showAllowingStateLoss",
                    FragmentManager.class, String.class);
            showAllowingStateLossMethod.invoke(dialog, fragmentManager, tag);
            return;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "can not find class android.app.DialogFragment.");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "can not find method showAllowingStateLoss.");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "exception thrown in showDialogAllowingStateLoss. " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "exception thrown in showDialogAllowingStateLoss. " + e.getMessage());
        }

        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, tag);
            // commitAllowingStateLoss lets the commit proceed even after the activity has saved
            // its state. An IllegalStateException from the transaction is logged and swallowed.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.e(TAG, "exception thrown in showDialogAllowingStateLoss. " + e.getMessage());
        }
    }

    /**
     * A single instance is shared by all callers, so each show overwrites the message of the
     * previous one.
     */
    private static ProgressDialog sProgressDialog;

    /**
     * Unlike the public show helper, this does not check Utils.isActivityAvailable before using
     * the activity's fragment manager.
     */
    public static void showProgressDialog(Activity activity, String message) {
        if(sProgressDialog == null) {
            sProgressDialog = new ProgressDialog();
        }
        sProgressDialog.setMessage(message);
        FragmentManager fm = activity.getFragmentManager();
        UIUtils.showDialogAllowingStateLoss(sProgressDialog, fm, "progress_dialog");
    }

    /**
     * Does nothing if no progress dialog was ever created; the instance is kept for reuse
     * afterward.
     */
    public static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            sProgressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Output is width by height. The whole source is scaled into that rectangle, so its aspect
     * ratio is not preserved.
     */
    public static Bitmap createRoundRectPhoto(Bitmap bitmap, int width, int height,
                                               int radius) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        RectF rect = new RectF(0, 0, width, height);

        Canvas canvas = new Canvas(output);

        // Clears the canvas to transparent so the areas outside the rounded corners stay
        // transparent.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint = new Paint();
        // SRC_IN keeps source pixels only where the rounded rectangle was already drawn, which
        // masks the photo to that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);

        // The input bitmap is recycled here, so callers must not draw or read it after this call.
        bitmap.recycle();

        return output;
    }
}
