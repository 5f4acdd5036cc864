/*
 * Shows a full-size LoadingView either as a spinner or as an error tip with an action button. The
 * factory methods put the mode, tip and button text in the arguments bundle. onCreateView builds
 * the view tree, and onActivityCreated then reads the bundle and drives the view.
 */
package com.xiaomi.shop2.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.widget.LoadingView;

public class LoadingFragment extends Fragment {
	LoadingView mLoadingView;
	boolean mLoading;
	String mErrorTip;
	String mBtnTxt;
	Handler.Callback mCallback;

	/**
	 * Passing false gives the error state with no tip or button text, since those keys are never
	 * put in the bundle.
	 */
	public static LoadingFragment getLoadingInstance(boolean bLoading) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bLoading", bLoading);
		LoadingFragment fragment = new LoadingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public static LoadingFragment getTipInstance(String tip,String btnTxt,Handler.Callback onCallback){
		Bundle bundle = new Bundle();
		bundle.putBoolean("bLoading", false);
		bundle.putString("tip", tip);
		bundle.putString("btnTxt", btnTxt);
		LoadingFragment fragment = new LoadingFragment();
		fragment.setArguments(bundle);
		fragment.setTipCallback(onCallback);
		return fragment;
	}
	/**
	 * Must be called before onActivityCreated for the callback to reach the action button.
	 */
	public void setTipCallback(Handler.Callback onCallback){
		mCallback = onCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both views are built on the application instance rather than the inflater's context.
		RelativeLayout layoutRoot = new RelativeLayout(ShopApp.instance);
		layoutRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mLoadingView = new LoadingView(ShopApp.instance);
		mLoadingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		layoutRoot.addView(mLoadingView);
		return layoutRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Expects arguments set by one of the factory methods.
		Bundle bundle = getArguments();
		mLoading = bundle.getBoolean("bLoading");
		mErrorTip = bundle.getString("tip");
		mBtnTxt = bundle.getString("btnTxt");
		if (mLoading) {
			mLoadingView.startLoading(true, true);
		} else {
			mLoadingView.stopLoading();
			// The spinner is stopped first so that only the error tip and button show.
			mLoadingView.showErrorWithActionButton(mErrorTip, mBtnTxt, mCallback);
		}
	}

}
