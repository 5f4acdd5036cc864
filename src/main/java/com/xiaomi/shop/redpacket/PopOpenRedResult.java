/*
 * Shows the outcome of opening a red packet in a dialog whose texts and button actions come from a
 * Bundle read once in the constructor. createView inflates the frame and wires the close button.
 * showResult then picks the prize or no-prize layout by inflating one of two ViewStubs, wires its
 * buttons, applies the Bundle texts through setActiveText and finally shows the dialog. A button
 * tap runs a JSON action string through handleAction to open a plugin page, dismisses the dialog
 * and, when a logcode is set, reports a stat event whose id is the logcode plus a two-digit
 * suffix.
 */
package com.xiaomi.shop.redpacket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.view.type.model.HomeAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包结果弹框
 */
public class PopOpenRedResult extends RedPacketBaseDialog {

	/**
	 * Kept for handleAction, which casts it to Activity, so a tap carrying a usable action throws
	 * ClassCastException unless the dialog was built with an Activity context.
	 */
	private Context mContext;

	/**
	 * Prefix for stat event ids; when it is null or empty no events are sent. Example: "abc" gives
	 * "abc06" when a prize is shown.
	 */
	private String mLogcode;
	private String mAwardUseDesc;
	private String mBottomText;
	private String mBtnHomeText;
	private String mBtnAwardText;
	/**
	 * JSON strings parsed by handleAction when the home or award button is tapped; a null or empty
	 * value makes that button only dismiss.
	 */
	private String mHomeActionStr;
	private String mAwardActionStr;

	private View mShowView;
	private View mRedResultView;
	/**
	 * Only one of the two stubs is inflated, chosen by showResult, and the views inside it exist
	 * only after that.
	 */
	private ViewStub mViewStubPrize;
	private ViewStub mViewStubNoPrize;
	private Button mBtnHome;
	private Button mBtnAward;
	private TextView mTVAwardUse;
	private TextView mTVBottom;
	private TextView mTVRedName;
	private ImageView mCloseBtn;

	public static final String KEY_LOGCODE = "logcode";
	public static final String KEY_BOTTOM_TEXT = "bottomText";
	public static final String KEY_BTN_HOME_TEXT = "btnHomeText";
	public static final String KEY_BTN_AWARD_TEXT = "btnAwardText";
	public static final String KEY_ACTION_HOME = "actionHome";
	public static final String KEY_ACTION_AWARD = "actionAward";
	public static final String KEY_AWARD_USE_TEXT = "redUseDesc";

	/**
	 * A null bundle leaves every text and action null, so the layout's default texts stay and the
	 * buttons only dismiss.
	 */
	public PopOpenRedResult(Context context, Bundle bundle) {
		super(context);
		mContext = context;

		if (bundle != null) {
			mAwardUseDesc = bundle.getString(KEY_AWARD_USE_TEXT);
			mLogcode = bundle.getString(KEY_LOGCODE);
			mBottomText = bundle.getString(KEY_BOTTOM_TEXT);
			mBtnHomeText = bundle.getString(KEY_BTN_HOME_TEXT);
			mBtnAwardText = bundle.getString(KEY_BTN_AWARD_TEXT);
			mHomeActionStr = bundle.getString(KEY_ACTION_HOME);
			mAwardActionStr = bundle.getString(KEY_ACTION_AWARD);
		}

	}

	@Override
	protected View createView(Context context) {
		mShowView = LayoutInflater.from(getContext()).inflate(R.layout.pop_open_result,null);
		mCloseBtn = (ImageView) mShowView.findViewById(R.id.iv_closeRedResult);
		// Found here so the no-prize path, which never looks it up again, still receives the
		// bottom text in setActiveText.
		mTVBottom = (TextView) mShowView.findViewById(R.id.tv_bottom);
		mRedResultView = mShowView.findViewById(R.id.layout_openRedResult);
		mViewStubPrize = (ViewStub) mShowView.findViewById(R.id.viewstub_prize);
		mViewStubNoPrize = (ViewStub) mShowView.findViewById(R.id.viewstub_noPrize);

		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		return mShowView;
	}

	/**
	 * 抽完奖之后调用
	 *
	 * @param result
	 */
	public void showResult(OpenRedResult result) {

		// A null result counts as no prize. Among prizes, prize_type 11 or 2 gets one background
		// and any other type gets the coupon background.
		if (result != null && result.has_prize) {
			if (result.prize_type == 11 || result.prize_type == 2) {
				mRedResultView.setBackgroundResource(R.drawable.red_packet_bg_f);
			} else {
				mRedResultView.setBackgroundResource(R.drawable.red_packet_bg_coupon);
			}
			// A ViewStub can be inflated only once, so showResult is meant to run a single time
			// per dialog; the lookups below need the inflated views.
			mViewStubPrize.inflate();

			mTVRedName = (TextView) mShowView.findViewById(R.id.tv_redName);
			mTVBottom = (TextView) mShowView.findViewById(R.id.tv_bottom);
			mTVAwardUse = (TextView) mShowView.findViewById(R.id.tv_redUseDesc);
			mBtnHome = (Button) mShowView.findViewById(R.id.btn_redActionHome);
			mBtnAward = (Button) mShowView.findViewById(R.id.btn_redActionCoupon);

			// An empty name keeps the layout's default text.
			if (!TextUtils.isEmpty(result.prize_name)) {
				mTVRedName.setText(result.prize_name);
			}

			mBtnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The action runs before dismiss and the event. Suffix 09 marks home taps in
					// the prize layout and 10 marks them in the no-prize layout.
					go2Home();
					dismiss();
					if (!TextUtils.isEmpty(mLogcode)) {
						StatService.onEvent(ShopApp.instance, mLogcode + "09", "");
					}
				}
			});

			mBtnAward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					go2Award();
					dismiss();
					if (!TextUtils.isEmpty(mLogcode)) {
						StatService.onEvent(ShopApp.instance, mLogcode + "08", "");
					}
				}
			});

			// Suffix 06 is logged when the prize layout is shown, 07 when the no-prize layout is
			// shown.
			if (!TextUtils.isEmpty(mLogcode)) {
				StatService.onEvent(ShopApp.instance, mLogcode + "06", "");
			}
		} else {
			mRedResultView.setBackgroundResource(R.drawable.red_packet_bg);
			mViewStubNoPrize.inflate();
			// Only the home button exists on this path, so mTVAwardUse and mBtnAward stay null and
			// setActiveText skips them.
			mBtnHome = (Button) mShowView.findViewById(R.id.btn_redActionHome);

			mBtnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					go2Home();
					dismiss();
					if (!TextUtils.isEmpty(mLogcode)) {
						StatService.onEvent(ShopApp.instance, mLogcode + "10", "");
					}
				}
			});

			if (!TextUtils.isEmpty(mLogcode)) {
				StatService.onEvent(ShopApp.instance, mLogcode + "07", "");
			}
		}

		// Runs after inflation so that the Bundle values replace the layout's default texts.
		setActiveText();
		show();
	}

	private void go2Award() {
		handleAction(mAwardActionStr);
	}

	private void go2Home() {
		handleAction(mHomeActionStr);
	}

	/**
	 * The string is parsed twice: first as a HomeAction, only to check that it has a non-empty
	 * mPath, then as a raw JSONObject handed to startNewPlugin with an empty Bundle. A
	 * JSONException from the second parse is printed and ignored.
	 */
	private void handleAction(String action) {
		if (!TextUtils.isEmpty(action)) {
			HomeAction action2 = JSONUtil.parse(action, HomeAction.class);
			if (action2 != null && !TextUtils.isEmpty(action2.mPath)) {
				try {
					JSONObject object = new JSONObject(action);
					BasePluginFragment.startNewPlugin((Activity)mContext, object, new Bundle());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**本地设置一些可拓展文本的值*/
	private void setActiveText() {
		// Each override needs a non-empty value and a view that exists in the current layout. The
		// null views come from the no-prize path.
		if (!TextUtils.isEmpty(mAwardUseDesc) && mTVAwardUse != null) {
			mTVAwardUse.setText(mAwardUseDesc);
		}

		if (!TextUtils.isEmpty(mBottomText) && mTVBottom != null) {
			mTVBottom.setText(mBottomText);
		}

		if (!TextUtils.isEmpty(mBtnAwardText) && mBtnAward != null) {
			mBtnAward.setText(mBtnAwardText);
		}

		if (!TextUtils.isEmpty(mBtnHomeText) && mBtnHome != null) {
			mBtnHome.setText(mBtnHomeText);
		}
	}
}
