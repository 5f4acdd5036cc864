/*
 * Holds one purchasable product option and parses such options from a JSON reply whose fields all
 * sit under a top-level data object. Static readers pull out the message, code, gift flag and
 * purchaser product id. valueOf reads the gift list and getActivityPurcharserProducts reads a
 * single activity product, and both build items the same way. Required keys use getters that throw
 * JSONException when absent, while optional keys fall back to defaults.
 */
package com.xiaomi.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurcharserInfo {
	public static final String TAG = "PurcharserInfo";

	private String mProductId;
	private String mProductName;
	private String mProductBrief;
	private String mPrice;
	private boolean mIsCos;
	private Image mProductPhoto;
	/**
	 * Public and mutable; the reservation adapter toggles it directly.
	 */
	public boolean mChecked = false;
	private boolean mIsChangeStyle;

	public PurcharserInfo(String productId, String productName, String productBrief, String price,
			boolean isCos, Image productPhoto, boolean mIsChangeStyle) {
		mProductId = productId;
		mProductName = productName;
		mProductBrief = productBrief;
		mPrice = price;
		mIsCos = isCos;
		mProductPhoto = productPhoto;
		this.mIsChangeStyle = mIsChangeStyle;
	}

	public String getProductId() {
		return mProductId;
	}

	public String getproductName() {
		return mProductName;
	}

	public String getProductBrief() {
		return mProductBrief;
	}

	public String getPrice() {
		return mPrice;
	}

	public boolean getIsCos() {
		return mIsCos;
	}

	public Image getProductPhoto() {
		return mProductPhoto;
	}

	public boolean getIsChangeStyle() {
		return mIsChangeStyle;
	}

	/**
	 * Throws if data, purchaser_product or product_id is absent, and the loader's parseResult lets
	 * that propagate.
	 */
	public static String getProductId(JSONObject json) throws JSONException {
		final JSONObject data = json.getJSONObject("data");
		final JSONObject purcharserProdjSon = data.getJSONObject("purchaser_product");
		return purcharserProdjSon.getString("product_id");
	}

	public static String getMessage(JSONObject json) throws JSONException {
		final JSONObject data = json.getJSONObject("data");
		// An absent message reads as an empty string, which lets the loader go on to parse
		// options.
		return data.optString("message");
	}

	public static int getCode(JSONObject json) throws JSONException {
		final JSONObject data = json.getJSONObject("data");
		// Yields 0 when code is absent or not numeric.
		return data.optInt("code");
	}

	public static boolean getGift(JSONObject json) throws JSONException {
		final JSONObject data = json.getJSONObject("data");
		// Yields false when absent, which in the loader means only the activity product is kept.
		return data.optBoolean("gift_purchaser");
	}

	public static PurcharserInfo getActivityPurcharserProducts(JSONObject json) throws JSONException {
		final JSONObject data = json.getJSONObject("data");
		JSONObject gifJsonObject = data.optJSONObject("activity_purchaser_product");

		PurcharserInfo purcharserInfo = null;

		if (gifJsonObject == null) {
			return null;
		} else {
			String productId = gifJsonObject.getString("product_id");
			String productName = gifJsonObject.getString("product_name");
			String productBrief = gifJsonObject.getString("product_brief");
			String price = gifJsonObject.getString("price");
			// is_cos is inverted on read: a JSON true gives mIsCos false, and a missing key
			// throws.
			boolean isCos = !gifJsonObject.getBoolean("is_cos");

			final String url;
			// image_url is either an object keyed by size, from which the 180 entry is taken, or a
			// plain URL string.
			final JSONObject imageUrl = gifJsonObject.optJSONObject("image_url");
			if (imageUrl == null) {
				url = gifJsonObject.getString("image_url");
			} else {
				url = imageUrl.optString("180");
			}
			// An absent flag means not change style, so getMobile in the adapters can return this
			// item.
			boolean isChangeStyle = gifJsonObject.optBoolean("is_change_style", false);

			Image image = new Image(url);
			purcharserInfo = new PurcharserInfo(productId, productName, productBrief, price, isCos,
					image, isChangeStyle);
		}
		return purcharserInfo;
	}

	public static ArrayList<PurcharserInfo> valueOf(JSONObject json) throws JSONException {
		final JSONObject data = json.getJSONObject("data");
		JSONArray giftJsonArray = data.optJSONArray("gift");
		// gift may be an array or an object. For an object, its values are taken in the order
		// names() returns them and the keys are dropped.
		if (giftJsonArray == null) {
			final JSONObject object = data.optJSONObject("gift");
			if (object != null) {
				giftJsonArray = object.toJSONArray(object.names());
			}
		}
		// Stays null when gift is absent or is neither shape, so callers must handle null; an
		// empty array gives an empty list.
		ArrayList<PurcharserInfo> arrayList = null;
		if (giftJsonArray != null) {
			arrayList = new ArrayList<PurcharserInfo>();
			for (int i = 0; i < giftJsonArray.length(); i++) {
				// JSON null entries are skipped rather than failing, so the list can be shorter
				// than the array.
				if (!giftJsonArray.isNull(i)) {
					final JSONObject giftJsonObject = giftJsonArray.getJSONObject(i);
					final String productId = giftJsonObject.getString("product_id");
					final String productName = giftJsonObject.getString("product_name");
					final String productBrief = giftJsonObject.getString("product_brief");
					final String price = giftJsonObject.getString("price");
					// Same inversion as for the activity product: a JSON true becomes false.
					final boolean isCos = !giftJsonObject.getBoolean("is_cos");
					final String url;
					final JSONObject imageUrl = giftJsonObject.optJSONObject("image_url");
					if (imageUrl == null) {
						url = giftJsonObject.getString("image_url");
					} else {
						url = imageUrl.optString("180");
					}
					final Image image = new Image(url);
					final boolean isChangeStyle = giftJsonObject.optBoolean("is_change_style", false);

					final PurcharserInfo purcharserInfo = new PurcharserInfo(productId,
							productName, productBrief, price, isCos, image, isChangeStyle);
					arrayList.add(purcharserInfo);

				}
			}
		}
		return arrayList;
	}
}
