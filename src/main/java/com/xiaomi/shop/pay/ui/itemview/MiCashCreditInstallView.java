/*
 * Renders one credit-instalment payment option: a header filled from a PaymentModel and, below it,
 * a MultipleRowsRadioGroup with one MiCashCreditItemView for each bank model that is not folded.
 * bindView copies the header texts, sets each bank model's fold flag from the payment model's fold
 * flag, and rebuilds the rows from scratch. The bank models in mMiCashCreditInstallModels are
 * shared state: fold, bankChecked and the rows' instalment selection live on them. Changes are
 * written to those models and followed by notifyDataSetChanged on the shared PaymentAdapter,
 * instead of editing views directly. findCheckedChildViewScrollHeight gives the host the offset of
 * the checked bank row.
 */
package com.xiaomi.shop.pay.ui.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop.pay.ui.adapter.InstalmentGridAdapter;
import com.xiaomi.shop.pay.ui.adapter.PaymentAdapter;
import com.xiaomi.shop.pay.ui.model.MiCashCreditInstallModel;
import com.xiaomi.shop.pay.ui.model.PaymentModel;
import com.xiaomi.shop.pay.ui.utils.PayStatUtils;
import com.xiaomi.shop.pay.ui.widget.RadioCheckButton;
import com.xiaomi.shop2.widget.MultiRowLayout;
import com.xiaomi.shop2.widget.MultipleRowsRadioGroup;

import java.util.List;

public class MiCashCreditInstallView extends LinearLayout {

    private View rootView;

    private ImageView ivPay;
    private TextView tvPayName;
    private TextView tvPayGenDesc;
    private TextView tvPayDesc;
    private TextView tvCompany;
    private TextView tvReductionDesc;
    private TextView tvDisclaimer;
    private RelativeLayout rlContainer;
    private RadioCheckButton radioCheckButton;
    private View llFold;
    private TextView tvArrowDesc;
    private ImageView ivArrow;
    private TextView tvRecommend;

    /**
     * Shared list adapter, also handed to every row; toggle, changeCheckedState and the rows call
     * notifyDataSetChanged on it after changing model state.
     */
    private PaymentAdapter mAdapter;

    /**
     * Same list object as mData.mMiCashCreditInstallModels; expand, collapse and
     * changeCheckedState change its elements in place.
     */
    private List<MiCashCreditInstallModel> mMiCashCreditInstallModels;

    /**
     * Last bound model, kept so the fold click handler can flip its fold flag.
     */
    private PaymentModel mData;

    private MultipleRowsRadioGroup multipleRowsRadioGroup;
    /**
     * Passed to each row only when the rows are built, so it must be set before bindView for new
     * rows to receive it.
     */
    private InstalmentGridAdapter.OnItemSelectedListener mOnItemSelectedListener;

    public MiCashCreditInstallView(Context context, PaymentAdapter adapter) {
        super(context);

        // initView runs before mAdapter is assigned, so nothing reached from initView may use the
        // adapter.
        initView();
        mAdapter = adapter;
    }

    private void initView() {

        // With attachToRoot true the inflated views become children of this LinearLayout, and
        // rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pay_lib_instalment_micashcredit_layout, this, true);

        ivPay = (ImageView) rootView.findViewById(R.id.iv_pay);
        tvPayName = (TextView) rootView.findViewById(R.id.tv_pay_name);
        tvPayGenDesc = (TextView) rootView.findViewById(R.id.tv_pay_gen_desc);
        tvPayDesc = (TextView) rootView.findViewById(R.id.tv_pay_desc);
        tvCompany = (TextView) rootView.findViewById(R.id.tv_company);
        tvReductionDesc = (TextView) rootView.findViewById(R.id.tv_reduction_desc);
        tvDisclaimer = (TextView) rootView.findViewById(R.id.tv_disclaimer);
        rlContainer = (RelativeLayout) rootView.findViewById(R.id.rl_container);
        radioCheckButton = (RadioCheckButton) rootView.findViewById(R.id.radio_check_button);

        multipleRowsRadioGroup = (MultipleRowsRadioGroup) rootView.findViewById(R.id.multi_row_radio_group);
        llFold = rootView.findViewById(R.id.ll_fold);
        tvArrowDesc = (TextView) rootView.findViewById(R.id.tv_arrow_desc);
        ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);

        tvRecommend = (TextView) rootView.findViewById(R.id.tv_recommend);

        expandViewTouchArea(rlContainer, radioCheckButton);
    }

    public void bindView(PaymentModel data) {
        // Null data leaves the previous binding on screen unchanged.
        if (data == null) {
            return;
        }

        dealMiCashCreditInstallView(data);
    }

    private void dealMiCashCreditInstallView(final PaymentModel data) {
        if (data == null) {
            return;
        }

        mData = data;

        mMiCashCreditInstallModels = data.mMiCashCreditInstallModels;


        // Must run before the rows are built: it sets every bank model's fold flag, which the loop
        // below uses to skip folded banks, and it sets the arrow label that toggle later reads.
        dealExpandOrCollapse(data);

        ivPay.setImageResource(R.drawable.icon_pay_credit);
        tvPayName.setText(data.mValue);
        tvRecommend.setVisibility(data.isRecommend ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(data.mGenDesc)) {
            tvPayGenDesc.setText(data.mGenDesc);
            tvPayGenDesc.setVisibility(View.VISIBLE);
        } else {
            tvPayGenDesc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.company)) {
            tvCompany.setText(data.company);
            tvCompany.setVisibility(View.VISIBLE);
        } else {
            tvCompany.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.mTip)) {
            tvPayDesc.setText(data.mTip);
            tvPayDesc.setVisibility(View.VISIBLE);
        } else {
            tvPayDesc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.mBestReductionDesc)) {
            tvReductionDesc.setText(data.mBestReductionDesc);
            tvReductionDesc.setVisibility(View.VISIBLE);
        } else {
            tvReductionDesc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.mDisclaimer)) {
            tvDisclaimer.setText(data.mDisclaimer);
            tvDisclaimer.setVisibility(View.VISIBLE);
        } else {
            tvDisclaimer.setVisibility(View.GONE);
        }

        // toggle works out the direction from the arrow label, so that label and mData.fold have
        // to stay in step.
        llFold.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        // The fold control appears only with more than three banks and the header button checked,
        // since collapse always keeps indices 0 to 2 visible; 4 banks with the button checked show
        // it, 3 banks never do.
        llFold.setVisibility(mMiCashCreditInstallModels.size() > 3 && radioCheckButton.isChecked() ? View.VISIBLE : View.GONE);

        // Rows are rebuilt on every bind, so listeners from earlier binds go away with their
        // views.
        multipleRowsRadioGroup.removeAllViews();

        if (data.mMiCashCreditInstallModels != null
                && !data.mMiCashCreditInstallModels.isEmpty()) {

            for (int i = 0; i < data.mMiCashCreditInstallModels.size(); i++) {

                final MiCashCreditInstallModel model = data.mMiCashCreditInstallModels.get(i);
                // Folded banks get no view at all; after collapse these are indices 3 and up.
                if (!model.fold) {

                    MiCashCreditItemView itemView = new MiCashCreditItemView(getContext(), mAdapter);

                    // The row's own button, which shadows the header field of the same name.
                    final RadioCheckButton radioCheckButton = (RadioCheckButton) itemView.findViewById(R.id.radio_check_button);
                    // The bank name's hash becomes the view id, and the checked listener compares
                    // it against each model's bank hash to find the chosen bank.
                    radioCheckButton.setId(model.bank.hashCode());
                    radioCheckButton.setChecked(model.bankChecked);
                    radioCheckButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            model.bankChecked = isChecked;
                            // Only checking, not unchecking, updates the other models: the chosen
                            // bank gets bankChecked true and every other bank false, keeping the
                            // choice exclusive.
                            if (isChecked) {

                                for (int index = 0; index < data.mMiCashCreditInstallModels.size(); index++) {
                                    MiCashCreditInstallModel tempModel = data.mMiCashCreditInstallModels.get(index);
                                    if (tempModel.bank.hashCode() == radioCheckButton.getId()) {
                                        tempModel.bankChecked = true;
                                    } else {
                                        tempModel.bankChecked = false;
                                    }
                                }

                                // Marks the banks again, this time by string equality, then
                                // refreshes the adapter.
                                changeCheckedState(model.bank);

                                PayStatUtils.onInstallmentBankEvent(model);

                            }
                        }
                    });

                    radioCheckButton.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Every touch event is consumed, so the button never toggles on its
                            // own. On release, an unchecked button is checked in code, which fires
                            // the listener above. A checked button stays checked, so tapping the
                            // selected bank cannot clear it.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                boolean isChecked = radioCheckButton.isChecked();

                                if (isChecked) {
                                    return true;
                                }

                                radioCheckButton.setChecked(!isChecked);
                                model.bankChecked = true;
                            }

                            return true;
                        }
                    });

                    itemView.setOnItemSelectedListener(mOnItemSelectedListener);

                    // When folded, only indices 0 and 1 get a divider, leaving index 2, the last
                    // visible row, without one. When expanded, every row but the last gets one.
                    // With 5 banks: folded puts dividers on rows 0 and 1, expanded on rows 0 to 3.
                    if (data.fold) {
                        itemView.bindView(model, !(i >= 2));
                    } else {
                        itemView.bindView(model, !(i >= mMiCashCreditInstallModels.size() - 1));
                    }

                    multipleRowsRadioGroup.addView(itemView, new MultiRowLayout.LayoutParams(
                            MultiRowLayout.LayoutParams.MATCH_PARENT,
                            MultiRowLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    private void dealExpandOrCollapse(PaymentModel data) {
        // The label and icon offer the opposite action: a folded list shows the expand text with a
        // down arrow.
        if (data.fold) {
            collapse();
            tvArrowDesc.setText(getContext().getString(R.string.pay_lib_expand));
            ivArrow.setImageResource(R.drawable.pay_lib_icon_arrow_down);
        } else {
            expand();
            tvArrowDesc.setText(getContext().getString(R.string.pay_lib_collapse));
            ivArrow.setImageResource(R.drawable.pay_lib_icon_arrow_up);
        }
    }

    private void toggle() {
        // The direction comes from the displayed label; a label matching neither string leaves
        // fold unchanged but still refreshes.
        String text = tvArrowDesc.getText().toString();

        if (getContext().getString(R.string.pay_lib_expand).equals(text)) {
            mData.fold = false;
        } else if (getContext().getString(R.string.pay_lib_collapse).equals(text)) {
            mData.fold = true;
        }

        // No view changes here; the new fold value takes effect on the next bindView, where
        // dealExpandOrCollapse reads it.
        mAdapter.notifyDataSetChanged();
    }

    private void expand() {
        // Unfolds every bank so all rows get built.
        for (int i = 0; i < mMiCashCreditInstallModels.size(); i++) {
            MiCashCreditInstallModel model = mMiCashCreditInstallModels.get(i);
            model.fold = false;
        }
    }

    private void collapse() {

        // Keeps indices 0, 1 and 2 visible and folds the rest; with 2 banks nothing is folded.
        for (int i = 0; i < mMiCashCreditInstallModels.size(); i++) {
            MiCashCreditInstallModel model = mMiCashCreditInstallModels.get(i);
            if (i <= 2) {
                model.fold = false;
            } else {
                model.fold = true;
            }
        }
    }

    private void expandViewTouchArea(final ViewGroup expandView,
                                     final View target) {

    }

    private void changeCheckedState(String checkedStateBank) {
        // With a null or empty list there is nothing to mark, and no refresh is done.
        if (mMiCashCreditInstallModels == null
                || mMiCashCreditInstallModels.isEmpty()) {
            return;
        }

        for (int index = 0; index < mMiCashCreditInstallModels.size(); index++) {
            MiCashCreditInstallModel tempModel = mMiCashCreditInstallModels.get(index);
            // Matches by equals, unlike the listener's hash comparison; each model's bank must be
            // non-null here.
            if (tempModel.bank.equals(checkedStateBank)) {
                tempModel.bankChecked = true;
            } else {
                tempModel.bankChecked = false;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    public void showMiCashCreditInstallView(boolean isShow) {
        // Hides only the bank rows; the header stays visible.
        if (multipleRowsRadioGroup != null) {
            multipleRowsRadioGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnItemSelectedListener(InstalmentGridAdapter.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Returns the top offset, inside the radio group, of the first row holding a checked
     * RadioCheckButton, or 0 when none is checked or the group is empty.
     */
    public int findCheckedChildViewScrollHeight() {
        final int offset = calculateScrollOffsetByDFS();
        return offset;
    }

    private int calculateScrollOffsetByDFS() {

        // Rows are scanned in order, so the first checked row wins.
        for (int i = 0; i < multipleRowsRadioGroup.getChildCount(); i++) {
            View view = multipleRowsRadioGroup.getChildAt(i);
            if (dfs(view)) {
                return view.getTop();
            }
        }
        return 0;
    }

    /**
     * Depth-first search of the subtree: returns true as soon as a checked RadioCheckButton is
     * found among the children, and a null view counts as not checked.
     */
    private boolean dfs(View view) {
        if (view == null) {
            return false;
        }

        boolean isChecked = false;

        if (view instanceof RadioCheckButton) {
            RadioCheckButton checkButton = (RadioCheckButton) view;
            isChecked = checkButton.isChecked();
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                isChecked = dfs(viewGroup.getChildAt(index));
                if (isChecked) {
                    return isChecked;
                }
            }
        }

        return isChecked;
    }
}
