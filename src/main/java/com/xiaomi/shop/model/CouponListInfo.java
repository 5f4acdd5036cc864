/*
 * Turns a coupon-list response into a CouponListInfo that holds the status fields copied from the
 * JSON and a list of Item records. valueOf copies code, description and result first, then reads
 * the "data" array only when Tags.isJSONResultOK accepts the response, passing each entry to
 * parseItem. parseItem copies each coupon field into an Item. Item's time setters turn epoch
 * seconds into display text, and its getStatIcon maps the status word to a drawable.
 */
package com.xiaomi.shop.model;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListInfo extends BaseJsonModel {
    private static final String TAG = "ShoppingCartListInfo";
    /**
     * True only after an accepted response whose "data" array is missing or empty; it stays false
     * when the result check fails.
     */
    private boolean mIsEmpty;
    /**
     * Starts as an empty list, so callers get an empty list rather than null when no data was
     * parsed.
     */
    private ArrayList<Item> mItems = new ArrayList<Item>();

    public boolean hasEmpty() {
        return mIsEmpty;
    }

    public void setIsEmpty(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }

    public ArrayList<Item> getItems() {
        return mItems;
    }

    public void setItems(ArrayList<Item> items) {
        this.mItems = items;
    }
    
    /**
     * A null argument gives an object flagged with setNoJson(true) and no items; no exception is
     * thrown in that case.
     */
    public static CouponListInfo valueOf(JSONObject json) throws JSONException {
        CouponListInfo info = new CouponListInfo();
        if (json == null) {
            info.setNoJson(true);
        } else {
            info.setCode(json.optInt("code"));
            info.setDescription(json.optString("description"));
            info.setResult(json.optString("result"));
            if (Tags.isJSONResultOK(json)) {
                JSONArray itemArray = json.optJSONArray("data");
                if (itemArray == null || itemArray.length() == 0) {
                    info.setIsEmpty(true);
                } else {
                    ArrayList<Item> items = new ArrayList<Item>();
                    info.setIsEmpty(false);
                    for (int i = 0; i < itemArray.length(); i++) {
                        // Parsing stops at the first null entry, so entries after it are not read,
                        // while earlier ones are kept.
                        if (itemArray.isNull(i)) {
                            break;
                        }
                        JSONObject jsonObject = itemArray.getJSONObject(i);
                        Item item = parseItem(jsonObject);
                        items.add(item);
                    }
                    info.setItems(items);
                }
             
            }
        }
        return info;
    }
    
    /**
     * Missing string fields become empty strings through optString, but beginTime and endTime go
     * through numeric parsing in their setters and throw NumberFormatException when not numeric.
     */
    public static Item parseItem(JSONObject json) throws JSONException {
    	Item item = new Item();
    	item.setBeginTime(json.optString("beginTime"));
    	item.setCouponId(json.optString("couponId"));
    	item.setCouponName(json.optString("couponName"));
    	item.setEndTime(json.optString("endTime"));
    	item.setStat(json.optString("stat"));
    	item.setType(json.optString("type"));
    	item.setUsableRange(json.optString("usableRange"));
    	item.setValueDesc(json.optString("valueDesc"));
        return item;
    }

    public static class Item {
    	private String mCouponId;
        private String mBeginTime;
        private String mEndTime;
        private String mCouponName;
        private String mStat;
        private String mType;
        private String mValueDesc;
        private String mUsableRange;

        /**
         * Maps a status word to a drawable id; "unused" maps to 0, the same value getStatIcon
         * returns for an unknown or null status.
         */
        private static final HashMap<String, Integer> STAT_DESC = new HashMap<String, Integer>();

        static {
            STAT_DESC.put("unused", 0); // 未使用
            STAT_DESC.put("used", R.drawable.coupon_stat_used); // 已使用
            STAT_DESC.put("expired", R.drawable.coupon_stat_expired); // 已过期
        }

		public String getCouponId() {
			return mCouponId;
		}

		public void setCouponId(String couponId) {
			this.mCouponId = couponId;
		}

		public String getBeginTime() {
			return mBeginTime;
		}

		public void setBeginTime(String beginTime) {
			// The value is in epoch seconds, and multiplying by 1000 gives the milliseconds Date
			// expects, e.g. "1" becomes 1000 ms; the pattern comes from a string resource, so the
			// app context must already be available.
			long time = Long.valueOf(beginTime);
			SimpleDateFormat fmt = new SimpleDateFormat(ShopApp.getContext().getResources().getString(R.string.coupon_time_format));
			this.mBeginTime = fmt.format(new Date(time * 1000));
		}

		public String getEndTime() {
			return mEndTime;
		}

		public void setEndTime(String endTime) {
			long time = Long.valueOf(endTime);
			SimpleDateFormat fmt = new SimpleDateFormat(ShopApp.getContext().getResources().getString(R.string.coupon_time_format));
			this.mEndTime = fmt.format(new Date(time * 1000));
		}

		public String getCouponName() {
			return mCouponName;
		}

		public void setCouponName(String couponName) {
			this.mCouponName = couponName;
		}

		public String getStat() {
			return mStat;
		}

		/**
		 * Returns 0 both for "unused" and for any status missing from STAT_DESC, including null.
		 */
		public int getStatIcon() {
		    Integer icon = STAT_DESC.get(mStat);
		    return icon == null ? 0 : icon;
        }
		
		public void setStat(String stat) {
			this.mStat = stat;
		}

		public String getType() {
			return mType;
		}

		public void setType(String type) {
			this.mType = type;
		}

		public String getValueDesc() {
			return mValueDesc;
		}

		public void setValueDesc(String valueDesc) {
			this.mValueDesc = valueDesc;
		}

		public String getUsableRange() {
			return mUsableRange;
		}

		public void setUsableRange(String usableRange) {
			this.mUsableRange = usableRange;
		}
    }
}
