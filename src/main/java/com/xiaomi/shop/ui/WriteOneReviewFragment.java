/*
 * Collects a review for one product, made of three star ratings and a text, and hands it to
 * ShopIntentService as an intent rather than sending it itself. The product id and name come from
 * the fragment arguments, which must be present. onServiceCompleted reacts to the service's result
 * for the submit action and closes the screen on success.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.util.ToastUtil;

public class WriteOneReviewFragment extends BaseFragment {
	
	/**
	 * Texts shorter than this many characters are refused with a tip, and nothing is sent.
	 */
	private static final int MIN_CONTENT_LENGTH = 5;
	
	private String mGoodsId;
	
	private BaseRatingBar mQualityBar;
	private BaseRatingBar mServiceBar;
	private BaseRatingBar mDeliverBar;
	private Button mButton;
	private EditText mEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
		View v = inflater.inflate(R.layout.write_a_review, container, false);
		BaseScrollView scrollView = (BaseScrollView)v.findViewById(R.id.write_review_whole_scroll);
		scrollView.setInterceptTouch(false);
		TextView textView = (TextView)v.findViewById(R.id.write_review_goods_name);
		mQualityBar = (BaseRatingBar)v.findViewById(R.id.quality_rating_bar);
		mServiceBar= (BaseRatingBar)v.findViewById(R.id.service_rating_bar);
		mDeliverBar = (BaseRatingBar)v.findViewById(R.id.deliver_rating_bar);
		mButton = (Button)v.findViewById(R.id.review_submit);
		mEditText = (EditText)v.findViewById(R.id.review_edit_text);
		
		Bundle extras = getArguments();
		// getArguments must not be null here; the id is kept for the submit intent.
		mGoodsId = extras.getString("com.xiaomi.shop.extra_review_goods_id");
		String name = extras.getString("com.xiaomi.shop.extra_review_goods_name");
		textView.setText(name);
		// The cast requires the host to be a BaseActivity; the title is set while the view is
		// being built.
		BaseActivity activity = (BaseActivity)getActivity();
		activity.setTitle(R.string.write_a_review_title);
		
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		return v;
	}
	
	private void submit(){
		String content = mEditText.getText().toString();
		if (content.length() < MIN_CONTENT_LENGTH){
			ToastUtil.show(getActivity(), R.string.review_submit_tip);
		}else{
			// The cast drops any fraction, so 3.5 becomes 3. The clamp below then lifts 0 to 1 and
			// caps anything above 5, which means an unrated bar still sends 1.
			int qualityRate = (int)mQualityBar.getRating();
			int serviceRate = (int)mServiceBar.getRating();
			int deliverRate = (int)mDeliverBar.getRating();
			
			// keep each rating within 1..5
			qualityRate = Math.min(Math.max(qualityRate, 1), 5);
			serviceRate = Math.min(Math.max(serviceRate, 1), 5);
			deliverRate = Math.min(Math.max(deliverRate, 1), 5);
			
			Intent intent = new Intent(getActivity(), ShopIntentService.class);
			intent.setAction("com.xiaomi.shop.action_review_submit");
			intent.putExtra("com.xiaomi.shop.extra_review_goods_id", mGoodsId);
			// Ratings travel as strings, for example "3", not as ints.
			intent.putExtra("com.xiaomi.shop.extra_review_quality_rate", String.valueOf(qualityRate));
			intent.putExtra("com.xiaomi.shop.extra_review_service_rate", String.valueOf(serviceRate));
			intent.putExtra("com.xiaomi.shop.extra_review_deliver_rate", String.valueOf(deliverRate));
			intent.putExtra("com.xiaomi.shop.extra_review_content", content);
			getActivity().startService(intent);
		}
	}
	
	public void onServiceCompleted(String action, Intent intent) {
		if(TextUtils.equals("com.xiaomi.shop.action_review_submit", action)){
			// A missing result extra counts as failure. On success a toast is shown and
			// onBackPressed leaves the form, while on failure the form stays open for another try.
			if (intent.getBooleanExtra("com.xiaomi.shop.result", false)){
				ToastUtil.show(getActivity(), R.string.review_submit_ok);
				getActivity().onBackPressed();
			}else{
				ToastUtil.show(getActivity(), R.string.review_submit_error);
			}
		}
	}
}
