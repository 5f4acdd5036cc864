/*
 * Renders a list of SinglePrize entries as lucky-draw prize tiles in a RecyclerView.
 * getItemViewType maps each prize's type string to an ITEM_TYPE ordinal, and onCreateViewHolder
 * inflates the layout and holder for that ordinal. onBindViewHolder then fills the holder by
 * checking its class. The lucky-value tile also drives a water-level progress animation. Once its
 * value reaches the maximum, the tile pulses and uses FullLuckyValueCallback to disable the
 * ordinary draw and to open the final prize when clicked. The list is held by reference, so later
 * changes to it need the usual RecyclerView notify calls.
 */
package com.xiaomi.view.type.widget.coindraw;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.SinglePrize;
import com.xiaomi.view.type.view.WaterProgress;
import com.xiaomi.view.type.view.WaveHelper;

import java.util.List;

public class CreditLuckyDrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read directly by getItemCount, getItemViewType and onBindViewHolder, so the list itself must
     * not be null. Entries may be null.
     */
    public List<SinglePrize> list;

    /**
     * Only the ordinals are used as view types, so reordering these constants changes the number
     * each tile gets. TYPE_COUPON is 0, which is also the fallback for missing or unknown types.
     */
    public enum ITEM_TYPE {
        TYPE_COUPON, TYPE_COUPON_DISCOUNT, TYPE_F_CODE, TYPE_MI_CREDIT, TYPE_RED_PACKET, TYPE_LUCKY_VALUE
    }

    /**
     * These are the type strings found in SinglePrize.type. Several of them share one tile, as
     * mapped in getItemViewType.
     */
    public static final String TYPE_COUPON_CASH = "coupon-cash";
    public static final String TYPE_COUPON_DISCOUNT = "coupon-discount";
    public static final String TYPE_RECHARGE_PHONE = "recharge-phone";
    public static final String TYPE_RECHARGE_BUS = "recharge-bus";
    public static final String TYPE_COIN = "coin";
    public static final String TYPE_F_CODE = "fcode";
    public static final String TYPE_NONE = "none";
    public static final String TYPE_RED_PACKET = "redpacket";
    public static final String TYPE_LUCKY_VALUE = "lucky-value";
    public static final String TYPE_PRODUCT = "product";

    /**
     * May be null. A full lucky-value tile still pulses then, but it gets no click handler and
     * disableLuckyDraw is not called.
     */
    FullLuckyValueCallback callback;

    public CreditLuckyDrawAdapter(List<SinglePrize> myList,
            FullLuckyValueCallback callback2) {
        callback = callback2;
        list = myList;
    }

    /**
     * openFinalPrize runs when a full lucky-value tile is clicked. disableLuckyDraw runs on each
     * bind of such a tile.
     */
    public interface FullLuckyValueCallback {

        void openFinalPrize();

        void disableLuckyDraw();

        void reset();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only the ordinals 0 to 5, so each call matches one of these
        // branches. TYPE_MI_CREDIT uses the product layout.
        if (viewType == ITEM_TYPE.TYPE_COUPON.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lucky_box_coupon, parent, false);
            return new CouponViewHolder(view);
        } else if (viewType == ITEM_TYPE.TYPE_COUPON_DISCOUNT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lucky_box_coupon_discount, parent, false);
            return new CouponDiscountViewHolder(view);
        } else if (viewType == ITEM_TYPE.TYPE_F_CODE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lucky_box_f_code, parent, false);
            return new FCodeViewHolder(view);
        } else if (viewType == ITEM_TYPE.TYPE_MI_CREDIT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lucky_box_product, parent, false);
            return new MiCreditViewHolder(view);
        } else if (viewType == ITEM_TYPE.TYPE_RED_PACKET.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lucky_box_red_packet, parent, false);
            return new RedPacketViewHolder(view);
        } else if (viewType == ITEM_TYPE.TYPE_LUCKY_VALUE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lucky_box_lucky_value, parent, false);
            return new LuckyValueViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early, so a recycled holder keeps showing whatever it last
        // displayed.
        SinglePrize singlePrize = list.get(position);
        if (singlePrize == null) {
            return;
        }
        // Holders are matched by class, not by view type. The holder classes are unrelated, so at
        // most one of these branches runs for a holder.
        if (holder instanceof CouponViewHolder) {
            // fit() sizes the image to the ImageView's measured bounds, and centerCrop fills those
            // bounds and crops what overflows.
            RequestCreator creator = PicUtil.getInstance().load(singlePrize.image).fit().centerCrop();
            creator.into(((CouponViewHolder) holder).bg);
            ((CouponViewHolder) holder).unit.setVisibility(View.VISIBLE);
            // An empty title or value is written as an empty string, so the tile never keeps text
            // from an earlier prize.
            if (!TextUtils.isEmpty(singlePrize.title)) {
                ((CouponViewHolder) holder).prizeDesc.setText(singlePrize.title);
            } else {
                ((CouponViewHolder) holder).prizeDesc.setText("");
            }
            if (!TextUtils.isEmpty(singlePrize.value)) {
                ((CouponViewHolder) holder).amount.setText(singlePrize.value);
            } else {
                ((CouponViewHolder) holder).amount.setText("");
            }

        }
        if (holder instanceof CouponDiscountViewHolder) {
            RequestCreator creator = PicUtil.getInstance().load(singlePrize.image).fit().centerCrop();
            creator.into(((CouponDiscountViewHolder) holder).bg);
            ((CouponDiscountViewHolder) holder).unit.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(singlePrize.title)) {
                ((CouponDiscountViewHolder) holder).prizeDesc.setText(singlePrize.title);
            } else {
                ((CouponDiscountViewHolder) holder).prizeDesc.setText("");
            }
            if (!TextUtils.isEmpty(singlePrize.value)) {
                ((CouponDiscountViewHolder) holder).amount.setText(singlePrize.value);
            } else {
                ((CouponDiscountViewHolder) holder).amount.setText("");
            }

        }
        // The title goes straight to setText here, so a null title shows as empty text.
        if (holder instanceof FCodeViewHolder) {
            ((FCodeViewHolder) holder).prizeDesc.setText(singlePrize.title);
            PicUtil.getInstance().load(singlePrize.image).fit().centerCrop().into(((FCodeViewHolder) holder).img);
        }
        if (holder instanceof MiCreditViewHolder) {
            ((MiCreditViewHolder) holder).prizeDesc.setText(singlePrize.title);
            PicUtil.getInstance().load(singlePrize.image).fit().centerCrop().into(((MiCreditViewHolder) holder).img);
        }
        // The red packet tile loads no image. It fills only the description and the amount.
        if (holder instanceof RedPacketViewHolder) {
            if (!TextUtils.isEmpty(singlePrize.title)) {
                ((RedPacketViewHolder) holder).prizeDesc.setText(singlePrize.title);
            } else {
                ((RedPacketViewHolder) holder).prizeDesc.setText("");
            }
            if (!TextUtils.isEmpty(singlePrize.value)) {
                ((RedPacketViewHolder) holder).amount.setText(singlePrize.value);
            } else {
                ((RedPacketViewHolder) holder).amount.setText("");
            }

        }
        if (holder instanceof LuckyValueViewHolder) {
            // Both strings must be non-empty, and they are then parsed as decimal integers, so a
            // non-numeric value throws NumberFormatException during binding. If either string is
            // empty, the tile is left as it was.
            if (!TextUtils.isEmpty(singlePrize.value) && !TextUtils.isEmpty(singlePrize.maxLuckyValue)) {
                // Reaching or passing the maximum makes the tile active. For example, with a max
                // of "100", a value of "100" qualifies and "99" does not.
                if(Integer.parseInt(singlePrize.value)>=Integer.parseInt(singlePrize.maxLuckyValue)){
                    // Scales from 80% to 100% around the tile's center, reversing every 500 ms
                    // without end, which gives a pulse. It runs until clearAnimation in the other
                    // branch.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setRepeatMode(Animation.REVERSE);
                    scaleAnimation.setDuration(500);
                    scaleAnimation.setRepeatCount(Animation.INFINITE);
                    holder.itemView.startAnimation(scaleAnimation);
                    holder.itemView.setEnabled(true);
                    if (callback != null) {
                        // Runs on every bind of a full tile, so scrolling the tile back into view
                        // calls it again.
                        callback.disableLuckyDraw();
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.openFinalPrize();
                            }
                        });
                    }

                }else{
                    // Below the maximum, the item is disabled and any earlier animation is cleared.
                    // A click listener from an earlier bind is not removed here.
                    holder.itemView.clearAnimation();
                    holder.itemView.setEnabled(false);
                }
                // Example: value 30 with max 100 gives 0.3, and value 120 with max 100 gives 1.2,
                // which the check below turns into 2. A max of 0 does not throw: float division
                // gives Infinity, or NaN when the value is also 0.
                float ratio = (float) Integer.parseInt(singlePrize.value) / (float) Integer
                        .parseInt(singlePrize.maxLuckyValue);
                WaveHelper mWaveHelper;
                ((LuckyValueViewHolder) holder).waterProgress.setShowBehindLine(true);
                // A new WaveHelper is created and started each time this tile is bound.
                mWaveHelper = new WaveHelper(((LuckyValueViewHolder) holder).waterProgress);
                // Any ratio of 1 or more is replaced by 2 before it is set as the water level.
                if (ratio >= 1) {
                    ratio = 2;
                }
                ((LuckyValueViewHolder) holder).waterProgress.setWaterLevelRatio(ratio);
                mWaveHelper.start();
                ((LuckyValueViewHolder) holder).progress.setText(singlePrize.value);
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Logs each type under the "prize_type" tag. A null entry, a null type or an unrecognised
     * string returns 0, the TYPE_COUPON ordinal, so such prizes get the coupon tile.
     */
    @Override
    public int getItemViewType(int position) {
        SinglePrize singlePrize = list.get(position);
        if (singlePrize == null || singlePrize.type == null) {
            return 0;
        }
        Log.d("prize_type", "getItemViewType: " + singlePrize.type);
        // The String switch compares with equals. Coin, none and product prizes share the
        // product-layout tile, and cash coupons, bus recharges and phone recharges share the
        // coupon tile.
        switch (singlePrize.type) {
            case TYPE_COIN:
            case TYPE_NONE:
            case TYPE_PRODUCT:
                return ITEM_TYPE.TYPE_MI_CREDIT.ordinal();
            case TYPE_COUPON_CASH:
            case TYPE_RECHARGE_BUS:
            case TYPE_RECHARGE_PHONE:
                return ITEM_TYPE.TYPE_COUPON.ordinal();
            case TYPE_COUPON_DISCOUNT:
                return ITEM_TYPE.TYPE_COUPON_DISCOUNT.ordinal();
            case TYPE_F_CODE:
                return ITEM_TYPE.TYPE_F_CODE.ordinal();
            case TYPE_RED_PACKET:
                return ITEM_TYPE.TYPE_RED_PACKET.ordinal();
           case TYPE_LUCKY_VALUE:
               return ITEM_TYPE.TYPE_LUCKY_VALUE.ordinal();
            default:
                return 0;
        }
    }

    /**
     * Used for cash coupons and both recharge types. bg receives the prize image.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView prizeDesc;
        TextView amount;
        TextView unit;
        ImageView bg;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeDesc = (TextView) itemView.findViewById(R.id.tv_prize_desc);
            amount = (TextView) itemView.findViewById(R.id.tv_amount);
            unit = (TextView) itemView.findViewById(R.id.tv_discount_unit);
            bg = (ImageView) itemView.findViewById(R.id.iv_single_icon);
        }
    }

    public static class RedPacketViewHolder extends RecyclerView.ViewHolder {
        TextView prizeDesc;
        TextView amount;
        TextView unit;

        public RedPacketViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeDesc = (TextView) itemView.findViewById(R.id.tv_prize_desc);
            amount = (TextView) itemView.findViewById(R.id.tv_amount);
            unit = (TextView) itemView.findViewById(R.id.tv_discount_unit);
        }
    }

    public static class CouponDiscountViewHolder extends RecyclerView.ViewHolder {
        TextView prizeDesc;
        TextView unit;
        TextView amount;
        ImageView bg;

        public CouponDiscountViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeDesc = (TextView) itemView.findViewById(R.id.tv_prize_desc);
            unit = (TextView) itemView.findViewById(R.id.tv_discount_unit);
            amount = (TextView) itemView.findViewById(R.id.tv_amount);
            bg = (ImageView) itemView.findViewById(R.id.iv_single_icon);
        }
    }

    /**
     * waterProgress shows the value-to-max ratio as a water level, and progress shows the raw
     * value.
     */
    public static class LuckyValueViewHolder extends RecyclerView.ViewHolder {
        WaterProgress waterProgress;
        TextView progress;

        public LuckyValueViewHolder(@NonNull View itemView) {
            super(itemView);
            waterProgress = (WaterProgress) itemView.findViewById(R.id.water_progress);
            progress = (TextView) itemView.findViewById(R.id.tv_progress);
        }
    }

    public static class FCodeViewHolder extends RecyclerView.ViewHolder {
        TextView prizeDesc;
        ImageView img;

        public FCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeDesc = (TextView) itemView.findViewById(R.id.tv_prize_desc);
            img = (ImageView) itemView.findViewById(R.id.iv_f_code_product);
        }
    }

    /**
     * Holder for coin, none and product prizes as well. Its image id is the same icon id the
     * coupon holders use.
     */
    public static class MiCreditViewHolder extends RecyclerView.ViewHolder {
        TextView prizeDesc;
        ImageView img;

        public MiCreditViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeDesc = (TextView) itemView.findViewById(R.id.tv_prize_desc);
            img = (ImageView) itemView.findViewById(R.id.iv_single_icon);
        }
    }
}
