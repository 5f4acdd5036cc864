/*
 * Shows one non-credit instalment payment row: an icon chosen by key, the name, general
 * description, company, a description line, a reduction label and a recommend tag. While its radio
 * button is checked and the model has instalments, it also shows a two-column grid of instalment
 * options. bindView reads the button's current checked state, so the caller sets it first. Picking
 * an option stores the position in model.selection and notifies the PaymentAdapter given to the
 * constructor. The reduction label's view event is reported once per process through a static
 * flag.
 */
package com.xiaomi.shop.pay.ui.itemview;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop.pay.ui.adapter.InstalmentGridAdapter;
import com.xiaomi.shop.pay.ui.adapter.InstalmentRecyclerAdapter;
import com.xiaomi.shop.pay.ui.adapter.PaymentAdapter;
import com.xiaomi.shop.pay.ui.model.PaymentModel;
import com.xiaomi.shop.pay.ui.utils.DensityWithContextUtil;
import com.xiaomi.shop.pay.ui.utils.PayStatUtils;
import com.xiaomi.shop.pay.ui.widget.RadioCheckButton;
import com.xiaomi.shop2.util.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

public class InstalmentPayItemView extends RelativeLayout {

    private View rootView;
    private ImageView ivPay;
    private TextView tvPayName;
    private TextView tvPayGenDesc;
    private TextView tvCompany;
    private TextView tvPayDesc;
    private TextView tvReductionDesc;
    private RelativeLayout rlContainer;
    private RadioCheckButton radioCheckButton;
    private RecyclerView recyclerView;
    private InstalmentGridAdapter.OnItemSelectedListener mOnItemSelectedListener;

    private PaymentAdapter mAdapter;
    /**
     * Number of grid columns; the item decoration also relies on it for the first-row test.
     */
    private final int DEFAULT_COLUMN = 2;
    /**
     * Gap between grid cells in dp, converted to pixels for each item.
     */
    private final int DEFAULT_DIVIDER = 10;
    private TextView tvRecommend;

    public InstalmentPayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InstalmentPayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only this constructor supplies the adapter that refreshUI notifies.
     */
    public InstalmentPayItemView(Context context, PaymentAdapter adapter) {
        super(context);
        initView();
        this.mAdapter = adapter;
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pay_lib_instalment_pay_item_layout, this, true);
        ivPay = (ImageView) rootView.findViewById(R.id.iv_pay);

        tvPayName = (TextView) rootView.findViewById(R.id.tv_pay_name);
        tvPayGenDesc = (TextView) rootView.findViewById(R.id.tv_pay_gen_desc);
        tvCompany = (TextView) rootView.findViewById(R.id.tv_company);
        tvPayDesc = (TextView) rootView.findViewById(R.id.tv_pay_desc);
        tvReductionDesc = (TextView) rootView.findViewById(R.id.tv_reduction_desc);
        rlContainer = (RelativeLayout) rootView.findViewById(R.id.rl_container);
        radioCheckButton = (RadioCheckButton) rootView.findViewById(R.id.radio_check_button);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        tvRecommend = (TextView) rootView.findViewById(R.id.tv_recommend);
        expandViewTouchArea(rlContainer, radioCheckButton);

    }

    public void bindView(final PaymentModel model) {
        if (null == model) {
            return;
        }
        // Keys not listed here keep whatever image the layout gives the icon.
        switch (model.mKey) {
            case "mifinanceinstal_app":
                ivPay.setImageResource(R.drawable.icon_pay_mi_instalment);
                break;
            case "antinstal_app":
                ivPay.setImageResource(R.drawable.icon_pay_ant);
                break;
            case "micashcreditinstallment_app":
                ivPay.setImageResource(R.drawable.icon_pay_credit);
                break;
            case "baitiao_wap":
                ivPay.setImageResource(R.drawable.icon_pay_baitiao);
                break;
            default:
                break;
        }
        // Reads the button's state as the caller left it, so setChecked must run before bindView,
        // as InstalmentPayCardView does.
        if (radioCheckButton.isChecked()) {
            if (!ArrayUtils.checkArrayEmpty(model.mInstalments)) {
                recyclerView.setVisibility(VISIBLE);
                // A fresh adapter is made on each bind, highlighting model.selection, which must
                // be a valid index into mInstalments because it is also read on the next line.
                final InstalmentRecyclerAdapter adapter = new InstalmentRecyclerAdapter(model.mInstalments, R.layout.pay_lib_payment_check_instalment_item_layout);
                adapter.setOnItemSelectedListener(mOnItemSelectedListener);
                adapter.setSelection(model.selection);
                setupRecyclerView();
                recyclerView.setAdapter(adapter);
                // selectInstalment follows the stored selection and feeds the description line
                // below.
                model.selectInstalment = model.mInstalments.get(model.selection);
                // A tap records the stat, moves the highlight, stores the position in the model
                // and notifies the outer adapter. tvPayDesc and selectInstalment change only when
                // bindView runs again.
                adapter.setOnItemClickListener((item, position, data) -> {
                    PayStatUtils.onInstallmentStageEvent(model, position);
                    adapter.setSelection(position);
                    model.selection = position;
                    refreshUI();
                });
            } else {
                recyclerView.setVisibility(GONE);
            }
        } else {
            recyclerView.setVisibility(GONE);
        }

        tvPayName.setText(model.mValue);
        if (!TextUtils.isEmpty(model.mGenDesc)) {
            tvPayGenDesc.setText(model.mGenDesc);
            tvPayGenDesc.setVisibility(View.VISIBLE);
        } else {
            tvPayGenDesc.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.company)) {
            tvCompany.setText(model.company);
            tvCompany.setVisibility(View.VISIBLE);
        } else {
            tvCompany.setVisibility(View.GONE);
        }
        // Description priority: the selected instalment's text while the grid shows, else the tip
        // only while unchecked, else hidden. Example: checked with no instalments hides the grid,
        // skips the tip and hides the line.
        if (recyclerView.getVisibility() == View.VISIBLE && model.selectInstalment != null && !TextUtils.isEmpty(model.selectInstalment.mDesc)) {
            tvPayDesc.setText(model.selectInstalment.mDesc);
            tvPayDesc.setVisibility(View.VISIBLE);
        } else {
            if (!radioCheckButton.isChecked() && !TextUtils.isEmpty(model.mTip)) {
                tvPayDesc.setText(model.mTip);
                tvPayDesc.setVisibility(View.VISIBLE);
            } else {
                tvPayDesc.setVisibility(View.GONE);
            }
        }
        if (model.mInstalmentExtend != null && !TextUtils.isEmpty(model.mInstalmentExtend.mLongTitle)) {
            tvReductionDesc.setText(model.mInstalmentExtend.mLongTitle);
            tvReductionDesc.setVisibility(VISIBLE);
            // Reported only when the reduction label is actually shown; statVisible then limits it
            // to the first time.
            statVisible(model);
        } else {
            tvReductionDesc.setVisibility(GONE);
        }

        if (model.isRecommend) {
            tvRecommend.setVisibility(VISIBLE);
        } else {
            tvRecommend.setVisibility(GONE);
        }
    }

    /**
     * The layout manager is replaced on each bind, but the decoration is added only once, since
     * stacking decorations on rebind would add the gaps again.
     */
    private void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), DEFAULT_COLUMN);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (recyclerView.getItemDecorationCount() > 0) {
            return;
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                final int position = parent.getChildLayoutPosition(view);
                // Positions from 2 on, every row after the first, get a top gap. Even positions,
                // the left column, get a right gap. Position 2 gets both, position 3 only the top
                // gap.
                if (position > (DEFAULT_COLUMN - 1)) {
                    outRect.top = DensityWithContextUtil.dip2px(getContext(), DEFAULT_DIVIDER);
                }
                if (position % 2 == 0) {
                    outRect.right = DensityWithContextUtil.dip2px(getContext(), DEFAULT_DIVIDER);
                }
            }
        });
    }

    private void expandViewTouchArea(final ViewGroup expandedView, final View smallView) {
    }

    /**
     * Static, so it is shared by every row in the process: once any row reports, no other row
     * reports while it stays true.
     */
    public static boolean mVisibleReported = false;

    private void statVisible(PaymentModel model) {
        if (mVisibleReported) {
            return;
        }
        mVisibleReported = true;
        HashMap<String, String> params = new HashMap<>();
        // Only reached after bindView has confirmed mInstalmentExtend is non-null.
        params.put("amount_discount_type", String.valueOf(model.mInstalmentExtend.mDiscountType));
        params.put("discount_amount", String.valueOf(model.mInstalmentExtend.mDiscountAmount));
        StatService.onPostView("bpm=76.235.3851148.1452", "小米分期本金立减利益点埋点曝光", params);
    }

    public void setOnItemSelectedListener(InstalmentGridAdapter.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }


    /**
     * Uses the adapter from the two-argument constructor, so rows built through the XML
     * constructors have none to notify.
     */
    private void refreshUI() {
        mAdapter.notifyDataSetChanged();
    }
}
