/*
 * Binds instalment options in a RecyclerView with the same text, fee wording, tax-free tag and
 * selection highlighting as the grid adapter, and reuses that adapter's listener type. The item
 * list and layout id are fixed in the constructor. Views are fetched through the holder, and the
 * `Context` for resources comes from the item view.
 */
package com.xiaomi.shop.pay.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop.pay.ui.model.PaymentModel;
import com.xiaomi.view.type.adapter2.SingleRecyclerAdapter;

import java.util.List;

public class InstalmentRecyclerAdapter extends SingleRecyclerAdapter<PaymentModel.Instalment> {
    private int mSelection;
    private InstalmentGridAdapter.OnItemSelectedListener mOnItemSelectedListener;

    /**
     * The layout must contain `text_payment_name` and `text_payment_desc` as TextViews and
     * `iv_tag` as an ImageView, since the binding casts them to those types.
     */
    public InstalmentRecyclerAdapter(List<PaymentModel.Instalment> arrays, int layoutId) {
        super(arrays, layoutId);
    }

    @Override
    public void onBindData(BaseSingleRecyclerVH holder, PaymentModel.Instalment data, int position) {
        TextView paymentName = (TextView) holder.getView(R.id.text_payment_name);
        TextView paymentDesc = (TextView) holder.getView(R.id.text_payment_desc);
        ImageView mFreeTaxImg = (ImageView) holder.getView(R.id.iv_tag);

        // For example, `mStageCost` 50 and `mStage` 12 give "50元 × 12期".
        paymentName.setText(data.mStageCost + "元 × " + data.mStage + "期");
        boolean taxFree = false;
        // Exact string "0" in both rate and per-stage interest is the only free case; any other
        // form such as "0.0" falls to the fee wording.
        if (TextUtils.equals("0", data.mRate) && TextUtils.equals(
                 "0", data.mStageInterest)) {
            paymentDesc.setText("免息，无手续费");
            taxFree = true;
        } else {
            if (data.mFirstStageInterest != 0) {
                paymentDesc.setText("首期全额手续费" + data.mFirstStageInterest + "，费率" + data.mRate + "%");
            } else if (data.isDifferentialRate) {
                paymentDesc.setText("手续费" + data.mStageInterest + "元/期，费率" + data.mRate + "%");
            } else {
                paymentDesc.setText("手续费" + data.mStageInterest + "元/期起，费率" + data.mRate + "%起");
            }
        }

        // Non-empty tab detail overrides the chosen description without clearing `taxFree`.
        if (!TextUtils.isEmpty(data.mTabDetail)) {
            paymentDesc.setText(data.mTabDetail);
        }

        // The adapter keeps no `Context` of its own, so colours are resolved through the bound
        // item view.
        Context context = holder.itemView.getContext();
        if (position == mSelection) {
            paymentName.setTextColor(context.getResources().getColor(R.color.pay_lib_instal_select_color));
            paymentDesc.setTextColor(context.getResources().getColor(R.color.pay_lib_instal_select_color));
            holder.itemView.setBackgroundResource(R.drawable.pay_lib_bg_instal_select);
            // Called on every bind of the selected position, not only on a tap, so rebinding can
            // repeat the callback.
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(holder.itemView, data);
            }
            if (taxFree) {
                mFreeTaxImg.setImageResource(R.drawable.pay_lib_icon_tax_free_selected);
            }
        } else {
            paymentName.setTextColor(context.getResources().getColor(R.color.pay_lib_black_alpha87));
            paymentDesc.setTextColor(context.getResources().getColor(R.color.pay_lib_black_alpha87));
            holder.itemView.setBackgroundResource(R.drawable.pay_lib_bg_instal_normal);
            if (taxFree) {
                mFreeTaxImg.setImageResource(R.drawable.pay_lib_icon_tax_free_unselected);
            }
        }
        // Visibility is reset every bind because holders are reused across free and non-free
        // items.
        if (taxFree) {
            mFreeTaxImg.setVisibility(View.VISIBLE);
        } else {
            mFreeTaxImg.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(paymentName.getText().toString()))
            return;
        if (TextUtils.isEmpty(paymentDesc.getText().toString()))
            return;
    }

    /**
     * Without `notifyDataSetChanged` the old row would keep its highlight until it happened to be
     * rebound.
     */
    public void setSelection(int selection) {
        mSelection = selection;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(InstalmentGridAdapter.OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }
}
