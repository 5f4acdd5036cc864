/*
 * Renders each instalment option in a grid as a "cost per stage × number of stages" line and a fee
 * description, and highlights the row whose position equals the stored selection index. Only
 * options whose rate and per-stage interest are both the string "0" show the tax-free tag.
 * `newView` only inflates the layout, and `bindView` sets all text, colour, background and tag
 * state. This lets a recycled view be fully reset on each bind. `setSelection` stores the index
 * and rebinds every row, and while rebinding the selected row is reported to the listener.
 */
package com.xiaomi.shop.pay.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop.pay.ui.model.PaymentModel;
import com.xiaomi.shop2.adapter.ArraysAdapter;

public class InstalmentGridAdapter extends ArraysAdapter<PaymentModel.Instalment> {
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until
     * `setSelection` is called, and an index matching no position leaves every row unhighlighted.
     */
    private int mSelection;
    private OnItemSelectedListener mOnItemSelectedListener;

    public InstalmentGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(int position, PaymentModel.Instalment data, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.pay_lib_payment_check_instalment_item_layout, parent, false);
    }

    @Override
    protected void bindView(View view, int position, PaymentModel.Instalment data) {
        TextView paymentName = view.findViewById(R.id.text_payment_name);
        TextView paymentDesc = view.findViewById(R.id.text_payment_desc);
        ImageView mFreeTaxImg = view.findViewById(R.id.iv_tag);

        // For example, `mStageCost` 100.5 and `mStage` 6 give "100.5元 × 6期".
        paymentName.setText(data.mStageCost + "元 × " + data.mStage + "期");
        boolean taxFree = false;
        // These are string comparisons, so "0.00" or a null rate does not count as free; only the
        // exact string "0" in both fields sets `taxFree`.
        if (TextUtils.equals("0", data.mRate) && TextUtils.equals(
                "0", data.mStageInterest)) {
            paymentDesc.setText("免息，无手续费");
            taxFree = true;
        } else {
            // A nonzero first-stage fee takes precedence over `isDifferentialRate`, and when
            // neither applies the wording with the "起" suffix is used.
            if (data.mFirstStageInterest != 0) {
                paymentDesc.setText("首期全额手续费" + data.mFirstStageInterest + "，费率" + data.mRate + "%");
            } else if (data.isDifferentialRate) {
                paymentDesc.setText("手续费" + data.mStageInterest + "元/期，费率" + data.mRate + "%");
            } else {
                paymentDesc.setText("手续费" + data.mStageInterest + "元/期起，费率" + data.mRate + "%起");
            }
        }

        // A non-empty `mTabDetail` replaces any description chosen above, but `taxFree` keeps its
        // value, so the tag can still show beside custom text.
        if (!TextUtils.isEmpty(data.mTabDetail)) {
            paymentDesc.setText(data.mTabDetail);
        }

        // Both branches set colour and background, because a recycled view may arrive carrying the
        // other state.
        if (position == mSelection) {
            paymentName.setTextColor(getContext().getResources().getColor(R.color.pay_lib_instal_select_color));
            paymentDesc.setTextColor(getContext().getResources().getColor(R.color.pay_lib_instal_select_color));
            view.setBackgroundResource(R.drawable.pay_lib_bg_instal_select);
            // The listener runs whenever the selected row is bound, so scrolling or
            // `notifyDataSetChanged` can report the same item more than once.
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(view, data);
            }
            if (taxFree) {
                mFreeTaxImg.setImageResource(R.drawable.pay_lib_icon_tax_free_selected);
            }
        } else {
            paymentName.setTextColor(getContext().getResources().getColor(R.color.pay_lib_black_alpha87));
            paymentDesc.setTextColor(getContext().getResources().getColor(R.color.pay_lib_black_alpha87));
            view.setBackgroundResource(R.drawable.pay_lib_bg_instal_normal);
            if (taxFree) {
                mFreeTaxImg.setImageResource(R.drawable.pay_lib_icon_tax_free_unselected);
            }
        }
        // Visibility is set on every bind so a view reused from a free item does not keep its tag.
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
     * Rebinding all rows moves the highlight and fires the listener for the newly selected row.
     */
    public void setSelection(int selection) {
        mSelection = selection;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, PaymentModel.Instalment instalment);
    }
}
