/*
 * The same swipe-to-dismiss bottom sheet as a DialogFragment. onCreateDialog makes a NiceDialog
 * docked to the bottom at full width with slide effects, and onCreateView wraps the view that a
 * subclass builds in a SwipeDismissLayout of fixed height. Swipe progress moves the content, a
 * cancelled swipe resets it, and a completed swipe dismisses the fragment. showAllowingStateLoss
 * adds the fragment without the state check that a normal commit performs.
 */
package com.xiaomi.shop2.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomIn;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomOut;

public abstract class SwipeDismissDialogFragment extends DialogFragment
{
	private SwipeDismissLayout mSwipeDismissLayout;
	private View mContentView;

	@NonNull
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final NiceDialog dialog = new NiceDialog(getActivity());
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		// Pushes the edited attributes to the dialog window so the bottom gravity and full width
		// apply.
		dialog.onWindowAttributesChanged(params);
		dialog.setShowEffects(new SlideBottomIn());
		dialog.setDismissEffects(new SlideBottomOut());
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
	{
		mContentView = createView(getContext());
		mSwipeDismissLayout = new SwipeDismissLayout(getContext());
		int height = getDialogHeight();
		mSwipeDismissLayout.addView(mContentView, new
				ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		registerSwipeDismissCallback();
		// Gives the root view the same fixed height as its child so the sheet keeps that height
		// inside the dialog.
		mSwipeDismissLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return mSwipeDismissLayout;
	}

	protected int getDialogHeight()
	{
		// For example, a 1920-pixel display gives 1920 * 1488 / 1920 = 1488.
		return Device.DISPLAY_HEIGHT * 1488 / 1920;
	}

	private void registerSwipeDismissCallback()
	{
		mSwipeDismissLayout.setOnSwipeProgressChangedListener(new SwipeDismissLayout.OnSwipeProgressChangedListener()
		{
			@Override
			public void onSwipeProgressChanged(final SwipeDismissLayout layout, final float progress, final float translationY)
			{
				mContentView.setTranslationY(translationY);
			}

			@Override
			public void onSwipeCancelled(final SwipeDismissLayout layout)
			{
				mContentView.setTranslationY(0);
			}
		});
		mSwipeDismissLayout.setOnDismissedListener(new SwipeDismissLayout.OnDismissedListener()
		{
			@Override
			public void onDismissed(final SwipeDismissLayout layout)
			{
				// DialogFragment.dismiss removes the fragment together with its dialog.
				dismiss();
			}
		});
	}

	public void showAllowingStateLoss(FragmentManager manager, String tag)
	{
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		// Unlike commit, commitAllowingStateLoss does not throw when the activity's state has
		// already been saved, but the add may be lost if that state is restored.
		ft.commitAllowingStateLoss();
	}

	protected abstract View createView(Context context);
}
