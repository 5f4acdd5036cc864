/*
 * A popup window whose content slides down from above while a background view fades in, and which
 * slides back up before it is removed. setContentView puts the caller's view into an inflated
 * container and hooks a one-time layout listener; once the view has been measured, the listener
 * records its height, moves it up by that amount and calls open. The two show methods size the
 * window from the display size, and call open themselves when the content already has a height
 * from an earlier showing. The open and close calls are paired through mIsOpened, and dismiss goes
 * through close so that closing is animated.
 */
package com.xiaomi.shop2.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.util.ActivityUtil;

public class NicePopupWindow extends PopupWindow
{
	/**
	 * Resolved from the constructor's context; close checks it for null before asking whether the
	 * activity is finishing.
	 */
	private Activity mContext;
	private View mContentView;
	private FrameLayout mContainer;
	private View mBgView;
	private boolean mIsOpened;
	/**
	 * Slide distance for both animators, taken from the content's first layout.
	 */
	private int mContentViewHeight;
	private ViewTreeObserver.OnGlobalLayoutListener mShowViewLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{
		@Override
		public void onGlobalLayout()
		{
			// The height is only known after layout, so it is read here rather than in
			// setContentView.
			mContentViewHeight = mContentView.getHeight();
			// Parks the content fully above its slot so nothing shows at its final place before
			// the slide-in starts.
			mContentView.setTranslationY(-mContentViewHeight);
			open();

			// Removing the listener keeps this first-layout path to one run; later showings find a
			// non-zero height and open directly from the show methods.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mShowViewLayoutChangeListener);
			}
			else
			{
				mContentView.getViewTreeObserver().removeGlobalOnLayoutListener(mShowViewLayoutChangeListener);
			}
		}
	};

	public NicePopupWindow(Context context)
	{
		super(context);

		mContext = ActivityUtil.getActivity(context);
		// A transparent drawable, so only the views inside the window paint anything.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		setFocusable(true);
		// Zero turns off the window's own animation, leaving the motion to the animators built
		// below.
		setAnimationStyle(0);

		View container = LayoutInflater.from(context).inflate(R.layout.mishop_nice_popup, null);
		mContainer = (FrameLayout)container.findViewById(R.id.nice_pop_container);
		mBgView = container.findViewById(R.id.nice_pop_bg_view);
		// Calls the superclass directly because this class's setContentView override puts views
		// inside the container instead.
		super.setContentView(container);

		// A tap on the background goes through the overridden dismiss, so it animates out.
		mBgView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				dismiss();
			}
		});
	}

	@Override
	public void setContentView(final View contentView)
	{
		mContentView = contentView;
		// A wrap-content height makes the view's measured height equal to its own content, which
		// becomes the slide distance.
		mContainer.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mShowViewLayoutChangeListener);
	}

	@Override
	public void showAsDropDown(final View anchor, final int xoff, final int yoff, final int gravity)
	{
		Rect rect = new Rect();
		anchor.getGlobalVisibleRect(rect);
		Point point = getRealScreenHeight();
		// For example, a 1080-pixel-wide display with xoff 0 gives a width of 1080.
		setWidth(point.x - xoff);
		// Fills from the anchor's bottom edge to the bottom of the display: a 2340-pixel display
		// with the anchor bottom at 300 and yoff 0 gives 2040.
		setHeight(point.y - rect.bottom - yoff);
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		// On the first showing the height is still 0, so the layout listener opens it instead.
		if (mContentView.getHeight() > 0)
		{
			open();
		}
	}

	@Override
	public void showAtLocation(final View parent, final int gravity, final int x, final int y)
	{
		Point point = getRealScreenHeight();
		// For example, x 0 on a 1080x2340 display gives 1080 wide, and y 200 gives 2140 high.
		setWidth(point.x - x);
		setHeight(point.y - y);
		super.showAtLocation(parent, gravity, x, y);
		if (mContentView.getHeight() > 0)
		{
			open();
		}
	}

	@Override
	public void dismiss()
	{
		// The window is not removed here; close either removes it at once or removes it when the
		// slide-out animation ends.
		close();
	}

	public void open()
	{
		// Stops a second show call from restarting the animation while the window is already open.
		if (mIsOpened)
		{
			return;
		}

		mIsOpened = true;
		onShow();
		buildShowAnimator().start();
	}

	public void close()
	{
		if (!mIsOpened)
		{
			return;
		}

		// The flag is cleared first, so repeated dismiss calls during the slide-out do nothing.
		mIsOpened = false;
		onDismiss();

		// While the activity is finishing, the popup is removed at once with no animation.
		if (null != mContext && mContext.isFinishing())
		{
			// activity is finishing, so just dismiss this popup to remove from the window manager
			super.dismiss();
		}
		else
		{
			buildDismissAnimator().start();
		}
	}

	protected void onShow()
	{
	}

	protected void onDismiss()
	{
	}

	private Animator buildShowAnimator()
	{
		// Over 300 ms, the content moves from one full height above to its place while the
		// background goes from clear to opaque.
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mContentView, "translationY", new float[]{-mContentViewHeight, 0f});
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mBgView, "alpha", new float[]{0f, 1f});
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.playTogether(objectAnimator1, objectAnimator2);
		return set;
	}

	private Animator buildDismissAnimator()
	{
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mContentView, "translationY", new float[]{0, -mContentViewHeight});
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mBgView, "alpha", new float[]{1f, 0f});
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(final Animator animator)
			{
			}

			@Override
			public void onAnimationEnd(final Animator animator)
			{
				// The window itself is removed only once the slide-out ends, so the animation
				// stays visible.
				NicePopupWindow.super.dismiss();
			}

			@Override
			public void onAnimationCancel(final Animator animator)
			{
			}

			@Override
			public void onAnimationRepeat(final Animator animator)
			{
			}
		});
		set.playTogether(objectAnimator1, objectAnimator2);
		return set;
	}

    /**
     * Returns the display's width and height in pixels; from API 17 getRealSize counts the system
     * bars, while getSize gives the usable app area.
     */
    @SuppressWarnings({"deprecation", "TargetApi"})
    private Point getRealScreenHeight()
	{
        final int orientation = mContext.getResources().getConfiguration().orientation;

        final Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width, height;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Point point = new Point();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(point);
                width = point.x;
                height = point.y;
            } else {
                display.getSize(point);
                width = point.x;
                height = point.y;
            }
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        final int realWidth = width;
        final int realHeight = height;
        return new Point(realWidth, realHeight);
    }

    @SuppressWarnings({"SuspiciousNameCombination", "UnusedParameters"})
    private int getWidth(final int width, final int height, final int orientation)
	{
        switch(orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            default: {
                return height;
            }
            case Configuration.ORIENTATION_PORTRAIT:
            {
                return width;
            }
        }
    }

    @SuppressWarnings({"SuspiciousNameCombination", "UnusedParameters"})
    private int getHeight(final int width, final int height, final int orientation)
	{
        switch(orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                return height;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                return width;
            }
            default: {
                return width;
            }
        }
    }
}
