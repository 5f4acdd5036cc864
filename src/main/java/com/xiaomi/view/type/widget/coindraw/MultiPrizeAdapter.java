/*
 * Feeds a RecyclerView with a list of SinglePrize entries and picks one of five row layouts for
 * each entry. getItemViewType maps each prize's type string to an ordinal of
 * CreditLuckyDrawAdapter.ITEM_TYPE. onCreateViewHolder turns that ordinal back into an inflated
 * layout wrapped in the matching holder class. onBindViewHolder then recognises the holder by its
 * class and copies the prize's image, title and value into its views. The list passed to the
 * constructor is the only data source and is read on every call, so the three methods stay in step
 * only while the list is not changed without notifying the adapter.
 */
package com.xiaomi.view.type.widget.coindraw;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.SinglePrize;

import java.util.ArrayList;
import java.util.List;

public class MultiPrizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list reference itself, not a copy. The constructor replaces this empty
     * default, so a null argument makes getItemCount throw.
     */
    public List<SinglePrize> list = new ArrayList<>();
    public MultiPrizeAdapter(List<SinglePrize> list){
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The ids compared here come from getItemViewType, and both sides use ordinal() of the
        // same enum, so they agree whatever order its constants are in. The coupon and discount
        // rows inflate one shared layout and differ only in how onBindViewHolder formats the
        // amount.
        if(viewType == CreditLuckyDrawAdapter.ITEM_TYPE.TYPE_COUPON.ordinal()){
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_prize_dialog_coupon, viewGroup, false);
            return new CouponViewHolder(v);
        } else if(viewType == CreditLuckyDrawAdapter.ITEM_TYPE.TYPE_COUPON_DISCOUNT.ordinal()){
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_prize_dialog_coupon, viewGroup, false);
            return new CouponDiscountViewHolder(v);
        } else if(viewType == CreditLuckyDrawAdapter.ITEM_TYPE.TYPE_F_CODE.ordinal()){
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_prize_dialog_f_code, viewGroup, false);
            return new FCodeViewHolder(v);
        } else if(viewType == CreditLuckyDrawAdapter.ITEM_TYPE.TYPE_MI_CREDIT.ordinal()){
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_prize_dialog_product, viewGroup, false);
            return new MiCreditViewHolder(v);
        } else if(viewType == CreditLuckyDrawAdapter.ITEM_TYPE.TYPE_RED_PACKET.ordinal()){
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_prize_dialog_red_packet, viewGroup, false);
            return new RedPacketViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SinglePrize prize = list.get(position);
        if(prize == null){
            return;
        }
        // Holders are reused across positions, so every field is either filled or cleared below.
        // Without the else branches a row would keep another prize's image or text. The checks are
        // separate ifs, but the five holder classes are unrelated, so at most one of them matches.
        if(viewHolder instanceof CouponViewHolder){
            if(!TextUtils.isEmpty(prize.image)){
                PicUtil.getInstance().load(prize.image)
                        .fit().centerCrop().into(((CouponViewHolder) viewHolder).bg);
            } else {
                ((CouponViewHolder) viewHolder).bg.setImageDrawable(null);
            }
            if(!TextUtils.isEmpty(prize.title)){
                ((CouponViewHolder) viewHolder).prizeDesc.setText(prize.title);
            } else {
                ((CouponViewHolder) viewHolder).prizeDesc.setText("");
            }
            // Cash-style amounts get a currency prefix, so value "50" shows as "¥ 50". An empty or
            // null value clears the text.
            if(!TextUtils.isEmpty(prize.value)){
                ((CouponViewHolder) viewHolder).amount.setText("¥ " + prize.value);
            } else {
                ((CouponViewHolder) viewHolder).amount.setText("");
            }
        }
        if(viewHolder instanceof CouponDiscountViewHolder){
            if(!TextUtils.isEmpty(prize.image)){
                PicUtil.getInstance().load(prize.image)
                        .fit().centerCrop().into(((CouponDiscountViewHolder) viewHolder).bg);
            } else {
                ((CouponDiscountViewHolder) viewHolder).bg.setImageDrawable(null);
            }
            if(!TextUtils.isEmpty(prize.title)){
                ((CouponDiscountViewHolder) viewHolder).prizeDesc.setText(prize.title);
            } else {
                ((CouponDiscountViewHolder) viewHolder).prizeDesc.setText("");
            }
            // Discount amounts take a suffix instead of a prefix, so value "8.5" shows as "8.5 折".
            if(!TextUtils.isEmpty(prize.value)){
                ((CouponDiscountViewHolder) viewHolder).amount.setText(prize.value + " 折");
            } else {
                ((CouponDiscountViewHolder) viewHolder).amount.setText("");
            }
        }
        // F-code rows have no amount, so only the description and the product image are bound.
        if(viewHolder instanceof FCodeViewHolder){
            if(!TextUtils.isEmpty(prize.title)){
                ((FCodeViewHolder) viewHolder).prizeDesc.setText(prize.title);
            } else {
                ((FCodeViewHolder) viewHolder).prizeDesc.setText("");
            }
            if(!TextUtils.isEmpty(prize.image)){
                PicUtil.getInstance().load(prize.image)
                        .fit().centerCrop().into(((FCodeViewHolder) viewHolder).img);
            } else {
                ((FCodeViewHolder) viewHolder).img.setImageDrawable(null);
            }
        }
        // Used for the "none", "coin" and "product" types. Like the F-code row, it shows only the
        // title and the image.
        if(viewHolder instanceof MiCreditViewHolder){
            if(!TextUtils.isEmpty(prize.title)){
                ((MiCreditViewHolder) viewHolder).prizeDesc.setText(prize.title);
            } else {
                ((MiCreditViewHolder) viewHolder).prizeDesc.setText("");
            }
            if(!TextUtils.isEmpty(prize.image)){
                PicUtil.getInstance().load(prize.image)
                        .fit().centerCrop().into(((MiCreditViewHolder) viewHolder).img);
            } else {
                ((MiCreditViewHolder) viewHolder).img.setImageDrawable(null);
            }
        }
        // Red-packet rows have no image view, so only text is bound, with the same currency prefix
        // as cash coupons.
        if(viewHolder instanceof RedPacketViewHolder){
            if(!TextUtils.isEmpty(prize.title)){
                ((RedPacketViewHolder) viewHolder).prizeDesc.setText(prize.title);
            } else {
                ((RedPacketViewHolder) viewHolder).prizeDesc.setText("");
            }
            if(!TextUtils.isEmpty(prize.value)){
                ((RedPacketViewHolder) viewHolder).amount.setText("¥ " + prize.value);
            } else {
                ((RedPacketViewHolder) viewHolder).amount.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Positions passed to the other methods are always below this count, and each one indexes
        // the same list.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A switch on a String calls its hashCode, so each entry and its type must be non-null
        // here, or this throws NullPointerException.
        switch (list.get(position).type){
            case "none":
            case "coin":
            case "product":
                return CreditLuckyDrawAdapter.ITEM_TYPE.TYPE_MI_CREDIT.ordinal();
            // Cash coupons and both recharge types share the coupon row with the currency prefix.
            case "coupon-cash":
            case "recharge-bus":
            case "recharge-phone":
                return CreditLuckyDrawAdapter.ITEM_TYPE.TYPE_COUPON.ordinal();
            case "coupon-discount":
                return CreditLuckyDrawAdapter.ITEM_TYPE.TYPE_COUPON_DISCOUNT.ordinal();
            case "fcode":
                return CreditLuckyDrawAdapter.ITEM_TYPE.TYPE_F_CODE.ordinal();
            case "redpacket":
                return CreditLuckyDrawAdapter.ITEM_TYPE.TYPE_RED_PACKET.ordinal();
            // Any other type string yields 0, the ordinal of ITEM_TYPE's first constant. What
            // onCreateViewHolder builds for such an entry therefore depends on that enum's
            // declaration order.
            default: return 0;
        }
    }

    /**
     * Looks up the coupon layout's views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        ImageView bg;
        TextView prizeDesc;
        TextView amount;
        TextView unit;
        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeDesc = itemView.findViewById(R.id.tv_prize_desc);
            amount = itemView.findViewById(R.id.tv_amount);
            unit = itemView.findViewById(R.id.tv_discount_unit);
            bg = itemView.findViewById(R.id.iv_single_icon);
        }
    }
    /**
     * Finds the same ids as CouponViewHolder, since both inflate item_prize_dialog_coupon. The
     * separate class only lets onBindViewHolder pick the discount formatting.
     */
    public static class CouponDiscountViewHolder extends RecyclerView.ViewHolder {
        ImageView bg;
        TextView prizeDesc;
        TextView unit;
        TextView amount;
        public CouponDiscountViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeDesc = itemView.findViewById(R.id.tv_prize_desc);
            unit = itemView.findViewById(R.id.tv_discount_unit);
            amount = itemView.findViewById(R.id.tv_amount);
            bg = itemView.findViewById(R.id.iv_single_icon);
        }
    }
    /**
     * Takes its image from iv_f_code_product, while the coupon and product rows use
     * iv_single_icon.
     */
    public static class FCodeViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView prizeDesc;
        public FCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeDesc = itemView.findViewById(R.id.tv_prize_desc);
            img = itemView.findViewById(R.id.iv_f_code_product);
        }
    }
    public static class MiCreditViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView prizeDesc;
        public MiCreditViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeDesc = itemView.findViewById(R.id.tv_prize_desc);
            img = itemView.findViewById(R.id.iv_single_icon);
        }
    }

    public static class RedPacketViewHolder extends RecyclerView.ViewHolder {
        TextView prizeDesc;
        TextView amount;
        TextView unit;
        public RedPacketViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeDesc = itemView.findViewById(R.id.tv_prize_desc);
            amount = itemView.findViewById(R.id.tv_amount);
            unit = itemView.findViewById(R.id.tv_discount_unit);
        }
    }

}
