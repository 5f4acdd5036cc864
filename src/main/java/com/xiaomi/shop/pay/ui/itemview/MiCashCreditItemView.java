/*
 * Shows one bank's entry inside the credit payment option: its logo, title and descriptions and,
 * while its radio button is checked, a grid of instalment plans. bindView reads the button's
 * checked state, so the caller has to set that state before binding. Picking a plan stores its
 * index in the model's selection field and refreshes the shared PaymentAdapter; selectInstalment
 * is worked out again from that index on the next bind. The radio button's touch area is widened
 * to its whole container once layout has given the container a size.
 */
package com.xiaomi.shop.pay.ui.itemview;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;

public class MiCashCreditItemView extends LinearLayout {

    private View rootView;

    private ImageView ivPay;
    private TextView tvPayName;
    private TextView tvPayGenDesc;
    private TextView tvPayDesc;
    private TextView tvReductionDesc;
    private RelativeLayout rlContainer;
    private RadioCheckButton radioCheckButton;
    private GridView gridView;
    private View vDivider;

    /**
     * Assigned only by the constructor that takes a PaymentAdapter; refreshUI depends on it.
     */
    private PaymentAdapter mAdapter;

    /**
     * Receives instalment selections passed on from the grid adapter's listener.
     */
    private InstalmentGridAdapter.OnItemSelectedListener mOnItemSelectedListener;

    public MiCashCreditItemView(Context context, PaymentAdapter adapter) {
        super(context);

        initView();

        mAdapter = adapter;
    }

    public MiCashCreditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public MiCashCreditItemView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pay_lib_instalment_micashcredit_item_layout, this, true);

        ivPay = (ImageView) rootView.findViewById(R.id.iv_pay);
        tvPayName = (TextView) rootView.findViewById(R.id.tv_pay_name);
        tvPayGenDesc = (TextView) rootView.findViewById(R.id.tv_pay_gen_desc);
        tvPayDesc = (TextView) rootView.findViewById(R.id.tv_pay_desc);
        tvReductionDesc = (TextView) rootView.findViewById(R.id.tv_reduction_desc);
        rlContainer = (RelativeLayout) rootView.findViewById(R.id.rl_container);
        radioCheckButton = (RadioCheckButton) rootView.findViewById(R.id.radio_check_button);
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        vDivider = rootView.findViewById(R.id.v_divider);

        expandViewTouchArea(rlContainer, radioCheckButton);
    }

    public void bindView(final MiCashCreditInstallModel data, boolean showDivider) {
        if (data == null) {
            return;
        }

        // The logo is loaded again on every bind, fitted to the ImageView size.
        PicUtil.getInstance().load(data.url).fit().into(ivPay);

        // An unchecked bank shows neither the grid nor the total-cost line.
        if (radioCheckButton.isChecked()) {

            if (!ArrayUtils.checkArrayEmpty(data.detail)) {
                gridView.setVisibility(View.VISIBLE);
                // A new grid adapter is made on each bind; its selection listener rewrites the
                // total-cost line and passes the event on to the outer listener.
                final InstalmentGridAdapter gridAdapter = new InstalmentGridAdapter(getContext());
                gridAdapter.setOnItemSelectedListener(new InstalmentGridAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(View view, PaymentModel.Instalment instalment) {
                        tvPayGenDesc.setText(String.format(getContext()
                                        .getString(R.string.pay_lib_micashcredit_total_cost),
                                String.valueOf(instalment.mTotalCost)));

                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemSelected(view, instalment);
                        }
                    }
                });

                gridAdapter.addAll(data.detail);
                gridView.setAdapter(gridAdapter);

                // data.selection must be a valid index into data.detail, because the next line
                // reads that element; with 3 plans it must be 0 to 2.
                gridAdapter.setSelection(data.selection);

                // selectInstalment is worked out from selection on every checked bind, which keeps
                // the two in step.
                data.selectInstalment = data.detail.get(data.selection);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The click only updates the grid adapter and the model; refreshUI asks
                        // the shared adapter to refresh after that.
                        gridAdapter.setSelection(position);
                        data.selection = position;
                        refreshUI();

                        PayStatUtils.onCreditStageEvent(data, position);

                    }
                });
            } else {
                gridView.setVisibility(View.GONE);
            }

            // The total cost starts from the first plan and is replaced below by the selected
            // plan's cost when that plan has a description; with selection 2 and a described plan,
            // plan 2's total is shown.
            if (data.detail != null && !data.detail.isEmpty()) {
                tvPayGenDesc.setVisibility(View.VISIBLE);
                tvPayGenDesc.setText(String.format(
                        getContext().getString(R.string.pay_lib_micashcredit_total_cost),
                        String.valueOf(data.detail.get(0).mTotalCost)));
            }

            if (data.selectInstalment != null && !TextUtils.isEmpty(data.selectInstalment.mDesc)) {
                tvPayGenDesc.setText(String.format(getContext().getString(R.string.pay_lib_micashcredit_total_cost),
                        String.valueOf(data.selectInstalment.mTotalCost)));
            }
        } else {
            gridView.setVisibility(View.GONE);
            tvPayGenDesc.setVisibility(View.GONE);
        }

        tvPayName.setText(data.title);
        // Description priority: the selected plan's text while the grid is visible; otherwise the
        // bank's own desc, but only when unchecked; otherwise hidden. A checked bank without a
        // described plan shows no description.
        if (gridView.getVisibility() == View.VISIBLE && data.selectInstalment != null
                && !TextUtils.isEmpty(data.selectInstalment.mDesc)) {

            tvPayDesc.setText(data.selectInstalment.mDesc);
            tvPayDesc.setVisibility(View.VISIBLE);

        } else if (!radioCheckButton.isChecked() && !TextUtils.isEmpty(data.desc)) {

            tvPayDesc.setText(data.desc);
            tvPayDesc.setVisibility(View.VISIBLE);

        } else {
            tvPayDesc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.mReductionDesc)) {
            tvReductionDesc.setVisibility(View.VISIBLE);
            tvReductionDesc.setText(data.mReductionDesc);
        } else {
            tvReductionDesc.setVisibility(View.GONE);
        }

        // The parent decides which row ends its group and passes false for it.
        vDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    private void refreshUI() {
        mAdapter.notifyDataSetChanged();
    }

    private void expandViewTouchArea(final ViewGroup expandView,
                                     final View target) {

        if (expandView == null || target == null) {
            return;
        }

        // Sizes are zero before layout, so the delegate is built on the button's first layout
        // change, and the listener removes itself so this runs once.
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                target.removeOnLayoutChangeListener(this);

                // The bounds are in the container's coordinates and cover all of it, so a touch
                // anywhere on the row is passed to the radio button.
                Rect bounds = new Rect();

                bounds.top = 0;
                bounds.bottom = expandView.getHeight();
                bounds.left = 0;
                bounds.right = expandView.getWidth();

                TouchDelegate touchDelegate = new TouchDelegate(bounds, target);

                expandView.setTouchDelegate(touchDelegate);
            }
        });

    }

    public void setOnItemSelectedListener(InstalmentGridAdapter.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }
}
