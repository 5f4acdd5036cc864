/*
 * Builds the online payment card: a vertical radio group with one row per payment method from
 * PaymentData, plus an optional expand control when some methods are folded away. bindView
 * rebuilds the rows. Each row's click, touch and checked listeners write the choice back into the
 * shared PaymentModel list, so only models whose key hash matches the chosen button stay checked,
 * and then notify the OnCheckedListener. Visible rows and the expand control report exposure and
 * click statistics. Expanding clears the fold flags in the data and asks the adapter to redraw, so
 * that data must be bound again to show every method.
 */
package com.xiaomi.shop.pay.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop.pay.ui.adapter.PaymentAdapter;
import com.xiaomi.shop.pay.ui.model.PaymentData;
import com.xiaomi.shop.pay.ui.model.PaymentModel;
import com.xiaomi.shop.pay.ui.utils.PayOrderSpmUtils;
import com.xiaomi.shop.pay.ui.widget.RadioCheckButton;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.widget.MultiRowLayout;
import com.xiaomi.shop2.widget.MultipleRowsRadioGroup;

import java.util.HashMap;
import java.util.List;

public class OnlinePayCardView extends LinearLayout {
    private View rootView;
    private MultipleRowsRadioGroup multipleRowsRadioGroup;
    /**
     * Set only by the constructor that takes an adapter; refreshUI relies on it.
     */
    private PaymentAdapter mAdapter;
    private View llFold;
    /**
     * Optional; while null, selection changes are not reported outward.
     */
    private PaymentAdapter.OnCheckedListener mOnCheckedListener;


    public OnlinePayCardView(Context context, PaymentAdapter adapter) {
        super(context);
        initView();
        mAdapter = adapter;
    }

    public OnlinePayCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OnlinePayCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot true the returned root is this view itself, so the lookups below
        // search its inflated children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pay_lib_online_pay_card_layout, this, true);
        multipleRowsRadioGroup = rootView.findViewById(R.id.multi_row_radio_group);
        multipleRowsRadioGroup.setOrientation(LinearLayout.VERTICAL);
        llFold = rootView.findViewById(R.id.ll_fold);
    }

    /**
     * Does nothing when data or its list is null or empty, so rows from an earlier bind stay in
     * place; otherwise it clears and rebuilds every row.
     */
    public void bindView(PaymentData data) {
        if (data == null || data.payments == null || data.payments.isEmpty()) {
            return;
        }

        final List<PaymentModel> payments = data.payments;
        multipleRowsRadioGroup.removeAllViews();
        boolean canFold = false;
        for (int i = 0; i < payments.size(); i++) {
            // 1-based position in the full list, counted before folded items are skipped: if the
            // second of three items is folded, the visible rows report 1 and 3.
            final String index = String.valueOf(i + 1);
            final PaymentModel model = payments.get(i);

            // While data.fold is set, any method not marked "N" is hidden and recorded in canFold;
            // after expanding, every method is "N" and shown.
            if (data.fold && !model.mIsFold.equals("N")) {
                canFold = true;
                continue;
            }
            OnlinePayItemView onlinePayItemView = new OnlinePayItemView(getContext());
            final RadioCheckButton radioCheckButton = (RadioCheckButton) onlinePayItemView.findViewById(R.id.radio_check_button);
            // The key's hash code becomes the button id, which the checked listener compares
            // against each model to find the chosen one; keys with equal hashes would all be
            // marked checked.
            radioCheckButton.setId(model.mKey.hashCode());
            radioCheckButton.setChecked(model.mChecked);
            // Tapping a row only ever checks its button; tapping an already checked row changes
            // nothing, so a row cannot deselect itself.
            onlinePayItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioCheckButton.isChecked()) {
                        return;
                    }
                    radioCheckButton.setChecked(!radioCheckButton.isChecked());
                }
            });
            radioCheckButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Runs on uncheck as well as check, so this row's model always mirrors its
                    // button.
                    model.mChecked = isChecked;
                    if (isChecked) {
                        // Rewrites every model in the list, including folded ones that have no
                        // button, so they are cleared when another method is chosen.
                        for (int i = 0; i < payments.size(); i++) {
                            PaymentModel _model = payments.get(i);
                            if (_model.mKey.hashCode() == radioCheckButton.getId()) {
                                _model.mChecked = true;
                            } else {
                                _model.mChecked = false;
                            }
                        }
                        if (mOnCheckedListener != null) {
                            mOnCheckedListener.onChecked(model.mKey);
                        }
                        // The whole card's content description becomes the chosen method's name,
                        // and focusing plus TYPE_VIEW_SELECTED lets accessibility services
                        // announce the new choice.
                        setContentDescription(model.mValue);
                        requestFocus();
                        requestFocusFromTouch();
                        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                    }
                    // Click statistics fire on every change, not only on check, and are tagged
                    // with this row's 1-based index.
                    StatService.onEvent(ShopApp.instance, "bpm=76.235.3624345."+index +"&cdm=&uni=&next=",
                            "支付平台");
                    PayOrderSpmUtils.onTouchSpm("payment_" + model.mKey, "", "支付方式", null);
                }
            });
            radioCheckButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for every event consumes the touch, so the button's own click
                    // toggling never runs; only ACTION_UP on an unchecked button checks it.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        boolean isChecked = radioCheckButton.isChecked();
                        if (isChecked) { //已经选中了，不再重复选择
                            return true;
                        }
                        radioCheckButton.setChecked(!isChecked);
                        model.mChecked = true;
                    }
                    return true;
                }
            });
            onlinePayItemView.bindView(model);
            // Exposure statistics are sent for every visible row each time bindView runs.
            StatService.onPostView("bpm=76.235.3624345."+index +"&cdm=&uni=&next=",
                    "支付平台", new HashMap<String, String>());
            PayOrderSpmUtils.onVisibleSpm("payment_" + model.mKey,"", "支付方式",null);
            multipleRowsRadioGroup.addView(onlinePayItemView, new MultiRowLayout.LayoutParams(MultiRowLayout.LayoutParams.MATCH_PARENT, MultiRowLayout.LayoutParams.WRAP_CONTENT));
        }

        // Shown only when this pass hid at least one method.
        llFold.setVisibility(canFold && data.fold ? VISIBLE : GONE);
        if (llFold.getVisibility()==VISIBLE){
            StatService.onPostView("bpm=76.235.3628471.1&cdm=&uni=&next=",
                    "更多支付方式", new HashMap<String, String>());
            PayOrderSpmUtils.onVisibleSpm("payment_expand","", "支付方式展开",null);
        }
        // The listener is replaced on each bind and captures this bind's data and list.
        llFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(ShopApp.instance, "bpm=76.235.3628471.1&cdm=&uni=&next=",
                        "更多支付方式");
                PayOrderSpmUtils.onTouchSpm("payment_expand", "", "支付方式展开",null);
                // Marking every method "N" and clearing data.fold means the next bind of this data
                // shows all methods and no expand control.
                for (int j = 0; j < payments.size(); j++) {
                    payments.get(j).mIsFold = "N";
                }
                data.fold = false;
                refreshUI();
            }
        });

    }

    private void refreshUI() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Can be set before or after bindView, because the listeners read this field at the moment of
     * each change.
     */
    public void setOnCheckedListener(PaymentAdapter.OnCheckedListener onCheckedListener) {
        this.mOnCheckedListener = onCheckedListener;
    }
}
