/*
 * Lets the user pick a payment option, a delivery time slot and a shipment method during checkout,
 * then returns the chosen ids, labels and freight amount to the caller. onCreate reads preselected
 * ids and the checkout JSON from the launching Intent and builds one RadioGroup per row through
 * setPayment, setDelivertime and setShipment, which all feed addRadioButtons. Checking a button,
 * whether by the user or by code, runs onCheckedChanged, which copies the button's tags into the
 * mSelect fields. A payment change restarts RegionPaymentLoader, and its callbacks rebuild the
 * shipment row and re-enable the submit button.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.loader.RegionPaymentLoader;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayAndShipmentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Loader id shared by restartLoader in onCheckedChanged and the switch in onCreateLoader.
	 */
	private static final int REGION_PAYMENT_LOADER = 1;

	private String mRegionId;	//收货地址region_Id
	private String mMihomeBuyId;	//异地购买家id
	private String mSelectPaymentDesc;	//支付方式名称
	private String mSelectShipmentDesc; //配送方式名称
	private String mSelectDeliverDesc; //时间段名称
	private String mSelectPaymentId;		//支付方式ID
	private String mSelectPickupId;	//取货方式:送货上门/门店自提
	private String mSelectShipmentId;		//配送方式id
	private String mSelectDeliverId;		//配送到货时间段id
	/**
	 * Checkout JSON from the previous page; only its paylist, delivertime and shipmentlist arrays
	 * are read.
	 */
	private JSONObject mDataJson;
	private EmptyLoadingView mLoadingView;
	private RadioGroup mPaymentGroup;
	private RadioGroup mShipmentGroup;
	private RadioGroup mDelivertimeGroup;
	private Button mSubmitBtn;
	private String mShipmentAmount;	//运费

	/**
	 * Rows are built in this order, so the payment button is checked first and starts the shipment
	 * reload before the shipment row from the checkout JSON is built.
	 */
	private static final String[] mRowTitles = new String[] {
		"paylist",
		"delivertime",
		"shipmentlist",
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomContentView(R.layout.pay_ship_activity);
		mRegionId = getIntent().getStringExtra("com.xiaomi.shop.extra_checkout_region_id");
		mMihomeBuyId = getIntent().getStringExtra("com.xiaomi.shop.extra_mihome_id");
		String jsonData = getIntent().getStringExtra("com.xiaomi.shop.extra_jsondata_from_checkout");
			
		//接收上一个页面传递过来的pay_id
		String defaultPayment = getIntent().getStringExtra("com.xiaomi.shop.extra_payment_id_result");
		String defaultPickup = getIntent().getStringExtra("com.xiaomi.shop.extra_pickup_id_result");
		// This builds the "payId_pickupId" key that matches the tag built for payment buttons in
		// addRadioButtons. If the payment extra is absent the key is null, so the server's checked
		// entry is kept in setPayment.
		String defaultPayPickup = defaultPayment == null ? null : String.format("%1$s_%2$s", defaultPayment, defaultPickup);
		String defaultDeliver = getIntent().getStringExtra("com.xiaomi.shop.extra_deliver_id_result");
		String defaultShipment = getIntent().getStringExtra("com.xiaomi.shop.extra_shipment_id_result");
		// These start as the caller's values and are overwritten whenever a button is checked,
		// because onCheckedChanged runs for buttons that code checks as well.
		mSelectPaymentId = defaultPayment;
		mSelectPickupId = defaultPickup;
		mSelectDeliverId = defaultDeliver;
		
		try {
			mDataJson = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mLoadingView = (EmptyLoadingView) findViewById(R.id.loading);
		mPaymentGroup = (RadioGroup) findViewById(R.id.checkout_form_radiogroup_payment);
		// Listeners are attached before any buttons exist, so the default selections made in
		// addRadioButtons already go through onCheckedChanged.
		mPaymentGroup.setOnCheckedChangeListener(this);
		mShipmentGroup = (RadioGroup) findViewById(R.id.checkout_form_radiogroup_shipment);
		mShipmentGroup.setOnCheckedChangeListener(this);
		mDelivertimeGroup = (RadioGroup) findViewById(R.id.checkout_form_radiogroup_delivertime);
		mDelivertimeGroup.setOnCheckedChangeListener(this);
		mSubmitBtn = (Button) findViewById(R.id.pay_ship_submit);
		// Stays disabled until the loader started by a payment check reports success.
		mSubmitBtn.setEnabled(false);
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns whatever the mSelect fields hold at click time; mShipmentAmount is only
				// set once a shipment button has been checked.
				Intent results = new Intent();
				//支付选项
				results.putExtra("com.xiaomi.shop.extra_pickup_id_result", mSelectPickupId);
				results.putExtra("com.xiaomi.shop.extra_payment_id_result", mSelectPaymentId);
				results.putExtra("com.xiaomi.shop.extra_payment_desc_result", mSelectPaymentDesc);	//支付方式名称
				//配送方式
				results.putExtra("com.xiaomi.shop.extra_shipment_id_result", mSelectShipmentId);
				results.putExtra("com.xiaomi.shop.extra_shipment_desc_result", mSelectShipmentDesc);	//配送方式名称
				//时间段
				results.putExtra("com.xiaomi.shop.extra_deliver_id_result", mSelectDeliverId);
				results.putExtra("com.xiaomi.shop.extra_deliver_desc_result", mSelectDeliverDesc);	
				results.putExtra("com.xiaomi.shop.extra_shipment_amount_result", mShipmentAmount);	//运费	
				setResult(RESULT_OK, results);
				finish();
			}
		});

		// Keys missing from the checkout JSON give a null array from optJSONArray and are skipped
		// like empty ones.
		for(int i = 0; i < mRowTitles.length; i++) {
			String title = mRowTitles[i];
			JSONArray jarr = mDataJson.optJSONArray(title);
			// A missing or empty row is skipped; the rows after it are still built.
			if(jarr == null || jarr.length() == 0)
				continue;

			try {
				if(title.equals("paylist")) {
					setPayment(jarr, defaultPayPickup);	//支付方式
				} else if(title.equals("delivertime")) {
					setDelivertime(jarr, defaultDeliver);	//配送时间段
				} else if ( title.equals("shipmentlist")) {
					setShipment(jarr, defaultShipment);		//配送方式选择和配送运费
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * Builds one button per payment entry, tagged with pay id and pickup id, and picks the button
	 * to check from the server's "checked" flag unless the caller passed a key.
	 */
	private void setPayment(JSONArray data, String defaultPayment) throws JSONException {
		RadioGroup rg = mPaymentGroup;
		ArrayList<RadioButtonInfo> rbInfos = new ArrayList<RadioButtonInfo>();
		// Starts as an empty string, not null, so when nothing is flagged and no key was passed,
		// no button matches in addRadioButtons and none is checked.
		String toBeChecked = "";
		for(int i = 0; i < data.length(); i++) {
			JSONObject arrj = data.getJSONObject(i);
			String payId = arrj.optString("pay_id");
			String brief = arrj.optString("brief");
			// Pay id "6" expands into one button per store in its "list", each tagged with the
			// store's home_id as pickup id; all other entries get pickup id "0".
			if(TextUtils.equals(payId, "6")) {
				JSONArray jarr = arrj.getJSONArray("list");
				for(int j = 0; j < jarr.length(); j++) {
					JSONObject jobj = jarr.getJSONObject(j);
					RadioButtonInfo info = new RadioButtonInfo();
					// Label has three lines: the entry's brief, then the store name, then its
					// address.
					String desc = String.format("%s\n%s\n%s", brief, jobj.optString("name"), jobj.optString("address"));
					info.mTitle = desc;
					String pickupId = jobj.optString("home_id");
					info.addTag(R.id.tag_checkout_pay_id, payId);
					info.addTag(R.id.tag_checkout_pickup_id, pickupId);
					rbInfos.add(info);
					String radioButtonId = String.format("%1$s_%2$s", payId, pickupId);	//设置选中的RadioButton
					// The flag is on the outer entry, so every store overwrites toBeChecked and
					// the last store in the list wins; with stores 3 and 7 the key ends as "6_7".
					if(arrj.optBoolean("checked"))
						toBeChecked = radioButtonId;
				}	
			} else {
				RadioButtonInfo info = new RadioButtonInfo();
				info.mTitle = brief;
				info.addTag(R.id.tag_checkout_pay_id, payId);
				info.addTag(R.id.tag_checkout_pickup_id, "0");
				rbInfos.add(info);
				String radioButtonId = String.format("%1$s_%2$s", payId, "0");	//设置选中的RadioButton
				if(arrj.optBoolean("checked"))
						toBeChecked = radioButtonId;
			}
		}
		
		//如果上级传递过来的有选中的id
		if(!TextUtils.isEmpty(defaultPayment)) {
			toBeChecked = defaultPayment;
		}
		addRadioButtons(rg, rbInfos, toBeChecked);
	}

	/**
	 * Delivery slots use one plain tag (the "value" field) instead of keyed tags.
	 */
	private void setDelivertime(JSONArray data, String deliver) throws JSONException {
		RadioGroup rg = mDelivertimeGroup;
		ArrayList<RadioButtonInfo> rbInfos = new ArrayList<RadioButtonInfo>();
		for(int i = 0; i < data.length(); i++) {
			RadioButtonInfo info = new RadioButtonInfo();
			JSONObject arrj = data.optJSONObject(i);
			String deliverId = arrj.optString("value");
			String desc = arrj.optString("desc");
			info.mTitle = desc;
			info.mTag = deliverId;
			rbInfos.add(info);
			if(arrj.optBoolean("checked"))
				mSelectDeliverId = deliverId;
		}
		// Only the caller's id is passed on as the default; with none, addRadioButtons checks the
		// first slot and the listener then sets mSelectDeliverId to that slot's value.
		if(!TextUtils.isEmpty(deliver))
			mSelectDeliverId = deliver;
		addRadioButtons(rg, rbInfos, deliver);
	}

	/**
	 * Entries that are not JSON objects are skipped; each button carries its shipment id and
	 * freight amount as keyed tags.
	 */
	private void setShipment(JSONArray data, String shipment) {
		RadioGroup rg = mShipmentGroup;
		ArrayList<RadioButtonInfo> rbInfos = new ArrayList<RadioButtonInfo>();
		for(int i = 0; i < data.length(); i++) {
			JSONObject arrj = data.optJSONObject(i);
			if(arrj == null)
				continue;
			String shipmentId = arrj.optString("shipment_id");
			String shipAmount = arrj.optString("amount");
			RadioButtonInfo info = new RadioButtonInfo();
			info.mTitle = arrj.optString("brief");
			info.addTag(R.id.tag_checkout_shipment_id, shipmentId);
			// The freight is stored under R.id.shipment and read back into mShipmentAmount in
			// onCheckedChanged.
			info.addTag(R.id.shipment, shipAmount);	//配送运费费用
			rbInfos.add(info);
			if(arrj.optBoolean("checked"))
				mSelectShipmentId = shipmentId;
		}
		if(!TextUtils.isEmpty(shipment))
			mSelectShipmentId = shipment;
		// Called with null from onLoadFinished, so after a reload the first shipment method is
		// always checked.
		addRadioButtons(rg, rbInfos, shipment);
	}

	/**
	 * Adds one button per info to rg, styles it by position, and checks the button whose key
	 * equals defaultTag; with a null defaultTag the first button is checked. If no key matches,
	 * nothing is checked and the group's label field keeps its previous value.
	 */
	private void addRadioButtons(RadioGroup rg, ArrayList<RadioButtonInfo> rbs, String defaultTag) {
		RadioButton checkedButton = null;
		RadioButton button;

		int size = rbs.size();
		for(int i = 0; i < size; i++) {
			RadioButtonInfo info = rbs.get(i);
			button = new RadioButton(this);
			if(i == 0) {
				// Remembered so the null-default branch can keep checking the first button on
				// every pass.
				checkedButton = button;
			}
			button.setText(info.mTitle);
			// Infos with keyed tags use setTag(key, value), which needs resource ids as keys; the
			// others fall back to the plain mTag.
			if(info.mTags.size() == 0) {
				button.setTag(info.mTag);
			} else {
				for(int j = 0; j < info.mTags.size(); j++) {
					RadioButtonInfo.Tag tag = info.mTags.get(j);
					button.setTag(tag.key, tag.value);
				}
			}
			
			// Added before it is checked; the group gives the button a generated id, which
			// onCheckedChanged later looks up.
			rg.addView(button);
			
			// Picks a background from the button's position: with three buttons they get up,
			// middle and bottom; a lone button gets the single background.
			if(size == 1)
				button.setBackgroundResource(R.drawable.radiobutton_single_bg);
			else {
				if(i == 0) {
					button.setBackgroundResource(R.drawable.radiobutton_up_bg);
				} else if(i == size - 1) {
					button.setBackgroundResource(R.drawable.radiobutton_bottom_bg);
				} else {
					button.setBackgroundResource(R.drawable.radiobutton_middle_bg);
				}
			}
			// Replaces the radio circle with a transparent drawable, so only the background shows
			// the state.
			button.setButtonDrawable(new ColorDrawable(0));
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			button.setLayoutParams(params);
			// Rebuilds the key format each setter uses, e.g. "1_0" for a plain payment, the
			// shipment id, or the slot value.
			String tag = null;
			if(rg == mPaymentGroup) {
				tag = String.format("%1$s_%2$s", button.getTag(R.id.tag_checkout_pay_id), button.getTag(R.id.tag_checkout_pickup_id));
			} else if(rg == mShipmentGroup) {
				tag = button.getTag(R.id.tag_checkout_shipment_id).toString();
			} else if(rg == mDelivertimeGroup) {
				tag = button.getTag().toString();
			}
			// Checking an already checked button again causes no new change event.
			if(defaultTag == null) {
				checkedButton.setChecked(true);
				if(rg == mPaymentGroup) {
					mSelectPaymentDesc = checkedButton.getText().toString();	//支付方式名称
				} else if(rg == mShipmentGroup) {
					mSelectShipmentDesc = checkedButton.getText().toString();	//配送方式名称
				} else {
					mSelectDeliverDesc = checkedButton.getText().toString();	//配送时间名称
				}
			} else {
				if(TextUtils.equals(tag, defaultTag)) {
					button.setChecked(true);
					if(rg == mPaymentGroup) {
						mSelectPaymentDesc = button.getText().toString();	//支付方式名称
					} else if(rg == mShipmentGroup) {
						mSelectShipmentDesc = button.getText().toString();	//配送方式名称
					} else {
						mSelectDeliverDesc = button.getText().toString();	//配送时间名称
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Works because the group assigned each dynamic button an id when it was added.
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		if(group == mPaymentGroup) {
			mSelectPaymentDesc = rb.getText().toString();	//支付方式名称
			// Tags are read as strings that setPayment stored, so a payment button always has both
			// keys.
			mSelectPaymentId = rb.getTag(R.id.tag_checkout_pay_id).toString();
			mSelectPickupId = rb.getTag(R.id.tag_checkout_pickup_id).toString();

			//根据选择的支付方式,重新加载配送方式
			Bundle bundle = new Bundle();
			bundle.putString("pay_id", mSelectPaymentId);
			// Restarting drops any earlier request, so only the latest payment choice's shipments
			// get applied.
			getSupportLoaderManager().restartLoader(REGION_PAYMENT_LOADER, bundle, mRegionPaymentLoaderCallbacks);
			mSubmitBtn.setEnabled(false); //等请求成功后可点击
		} else if(group == mShipmentGroup) {
			mSelectShipmentDesc = rb.getText().toString(); //配送方式名称
			// Freight is only read here, so it tracks whichever shipment button was checked last.
			mShipmentAmount = rb.getTag(R.id.shipment).toString(); //运费
			mSelectShipmentId = rb.getTag(R.id.tag_checkout_shipment_id).toString();
		} else if(group == mDelivertimeGroup) {
			mSelectDeliverDesc = rb.getText().toString(); //配送时间名称
			mSelectDeliverId = rb.getTag().toString();
		}
	}

	//创建一个RadioButton的类
	class RadioButtonInfo {
		/**
		 * Button label; may span several lines for store pickup.
		 */
		public String mTitle;
		/**
		 * Single untagged value, used only when mTags is empty.
		 */
		public String mTag;
		/**
		 * Keyed tags; when non-empty they take precedence over mTag in addRadioButtons.
		 */
		public ArrayList<Tag> mTags;
		
		public RadioButtonInfo() {
			mTags = new ArrayList<Tag>();
		}
		
		public void addTag(int key, String value) {
			Tag tag = new Tag();
			tag.key = key;
			tag.value = value;
			mTags.add(tag);
		}
		
		/**
		 * One key/value pair for View.setTag(int, Object).
		 */
		class Tag {
			public int key;
			public String value;
		}
	}


	/**
	 * Fetches shipment methods for the selected payment, region and home id and swaps them into
	 * the shipment row.
	 */
	private LoaderManager.LoaderCallbacks<RegionPaymentLoader.Result> mRegionPaymentLoaderCallbacks = new LoaderManager.LoaderCallbacks<RegionPaymentLoader.Result>() {

		@Override
		public Loader<RegionPaymentLoader.Result> onCreateLoader(int id, Bundle bundle) {
			RegionPaymentLoader loader = null;
			// Unknown ids leave loader null and return it unchanged.
			switch(id) {
				case REGION_PAYMENT_LOADER:
					String payId = bundle.getString("pay_id");
					loader = new RegionPaymentLoader(PayAndShipmentActivity.this, payId, mRegionId, mMihomeBuyId);
					// Progress from the load is reported through the same loading view onCreate
					// hides.
					loader.setProgressNotifiable(mLoadingView);
					break;
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<RegionPaymentLoader.Result> loader, RegionPaymentLoader.Result result) {
			// An empty object or a failed status shows the server's "description", or the generic
			// data error text; the submit button then stays disabled.
			if(result.json == null || result.json.length() == 0 || !Tags.isJSONResultOK(result.json)) {
				String errorMsg = null;
				if(result.json != null) {
					errorMsg = result.json.optString("description");
				}
				if(TextUtils.isEmpty(errorMsg)) {
					errorMsg = ShopApp.getContext().getString(R.string.data_error);
				}
				ToastUtil.show(ShopApp.getContext(), errorMsg);
			} else {
				// Old shipment buttons go before the new list is read, so an empty reply leaves
				// the row blank.
				mShipmentGroup.removeAllViews();
				JSONObject jObj = result.json.optJSONObject("data");
				if ( jObj != null ) {
					JSONArray jarr = jObj.optJSONArray("shipmentlist");
					// Returns before enabling submit, so with no shipment methods the user cannot
					// confirm.
					if(jarr == null || jarr.length() == 0)
						return;
					setShipment(jarr, null);	//更新配送方式及运费
				}
				// Reached when "data" is absent too, in which case the shipment row stays empty.
				mSubmitBtn.setEnabled(true);
			}
		}

		// Nothing here holds loader data, so a reset needs no cleanup.
		@Override
		public void onLoaderReset(Loader<RegionPaymentLoader.Result> loader) {
			
		}
	};
}
