/*
 * Builds the list of instalment payment rows from PaymentData, one child view per non-null
 * PaymentModel, and keeps the models' mChecked flags so that only the key the user picks stays
 * true. bindView builds a MiCashCreditInstallView for a model carrying a non-empty credit
 * instalment list and an InstalmentPayItemView otherwise. It wires the same click, check-change
 * and touch handlers to that row's RadioCheckButton and adds the row to the
 * MultipleRowsRadioGroup. A selection rewrites the shared list, passes the key to the
 * OnCheckedListener, logs stats and moves accessibility focus to the card.
 * findCheckedChildViewScrollHeight later walks the built rows to get a scroll offset for a checked
 * credit row.
 */
package com.xiaomi.shop.pay.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop.pay.ui.adapter.InstalmentGridAdapter;
import com.xiaomi.shop.pay.ui.adapter.PaymentAdapter;
import com.xiaomi.shop.pay.ui.model.PaymentData;
import com.xiaomi.shop.pay.ui.model.PaymentModel;
import com.xiaomi.shop.pay.ui.utils.PayOrderSpmUtils;
import com.xiaomi.shop.pay.ui.widget.RadioCheckButton;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.MultiRowLayout;
import com.xiaomi.shop2.widget.MultipleRowsRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class InstalmentPayCardView extends RelativeLayout {

    private View rootView;
    /**
     * Holds one row per payment model; bindView empties it before rebuilding, so rows never
     * accumulate across binds.
     */
    private MultipleRowsRadioGroup multipleRowsRadioGroup;
    /**
     * Handed to each row while it is built, so it must be set before bindView; rows built earlier
     * keep the old listener.
     */
    private InstalmentGridAdapter.OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Read from the field when a check happens, so it can be set before or after bindView.
     */
    private PaymentAdapter.OnCheckedListener mOnCheckedListener;
    /**
     * Only the two-argument constructor assigns this; the XML constructors leave it null. Each row
     * receives it for its own refreshes.
     */
    private PaymentAdapter mAdapter;

    public InstalmentPayCardView(Context context, PaymentAdapter paymentAdapter) {
        super(context);
        initView();
        mAdapter = paymentAdapter;
    }

    public InstalmentPayCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InstalmentPayCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * With attachToRoot true, inflate returns this view itself, so rootView is the card rather
     * than the layout's top element.
     */
    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pay_lib_instalment_pay_card_layout, this, true);
        multipleRowsRadioGroup = (MultipleRowsRadioGroup) rootView.findViewById(R.id.multi_row_radio_group);
    }

    /**
     * Null or empty data hides the card and returns before removeAllViews, so any rows from an
     * earlier bind stay in the hidden group.
     */
    public void bindView(PaymentData paymentData) {
        if (paymentData == null || paymentData.payments == null || paymentData.payments.isEmpty()) {
            this.setVisibility(GONE);
            return;
        }
        final ArrayList<PaymentModel> list = paymentData.payments;
        setVisibility(VISIBLE);
        multipleRowsRadioGroup.removeAllViews();
        // The counter is advanced before the null check, so skipping a null model cannot loop
        // forever and later rows keep their positions.
        for (int i = 0; i < list.size(); ) {
            // index is 1-based: for the third model i goes from 2 to 3, index becomes "3" and
            // get(i - 1) reads position 2. It is used in the stat event strings.
            String index = String.valueOf(++i);

            PaymentModel model = list.get(i - 1);

            if (model == null) {
                continue;
            }


            // Credit models are told apart by their extra instalment list, not by their key.
            if (isMiCashCreditInstal(model)) {
                dealMiCashCreditView(list, model, index);
            } else {
                dealInstalmentPayItemView(list, model, index);
            }
        }
    }

    /**
     * 除信用分期的其他分期
     */
    private void dealInstalmentPayItemView(final ArrayList<PaymentModel> list, final PaymentModel model, final String index) {

        final InstalmentPayItemView itemView = new InstalmentPayItemView(getContext(), mAdapter);
        final RadioCheckButton radioCheckButton = (RadioCheckButton) itemView.findViewById(R.id.radio_check_button);


        // The button id is the key's hashCode; the check listener compares each model's key hash
        // with this id to decide which model stays checked.
        radioCheckButton.setId(model.mKey.hashCode());
        // Set before the listeners are attached, so restoring the initial state sends no callback,
        // stats or focus change.
        radioCheckButton.setChecked(model.mChecked);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on an already checked row does nothing; the user can switch a row on but
                // never off.
                if (radioCheckButton.isChecked()) {
                    return;
                }
                radioCheckButton.setChecked(!radioCheckButton.isChecked());
            }
        });

        radioCheckButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.mChecked = isChecked;
                if (isChecked) {
                    // Rewrites every model's flag: with keys A, B, C, checking B leaves A false, B
                    // true and C false. Only the models change here; other rows' buttons are left
                    // as they are.
                    for (int i = 0; i < list.size(); i++) {
                        PaymentModel otherModel = list.get(i);
                        if (otherModel.mKey.hashCode() == radioCheckButton.getId()) {
                            otherModel.mChecked = true;
                        } else {
                            otherModel.mChecked = false;
                        }
                    }

                    if (mOnCheckedListener != null) {
                        mOnCheckedListener.onChecked(model.mKey);
                    }

                    // The 1-based index makes the event identify the row's position in the list.
                    StatService.onEvent(ShopApp.instance, "bpm=76.235.3624346." + index + "&cdm=&uni=&next=", "分期支付");

                    PayOrderSpmUtils.onTouchSpm("payment_" + model.mKey, "", "支付方式", null);

                    // Uses the payment name as the card's description, then takes focus and sends
                    // TYPE_VIEW_SELECTED so accessibility services announce the new choice.
                    InstalmentPayCardView.this.setContentDescription(model.mValue);
                    InstalmentPayCardView.this.requestFocus();
                    InstalmentPayCardView.this.requestFocusFromTouch();
                    InstalmentPayCardView.this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                }
            }
        });

        // Returns true for every touch, so the button's own click handling never runs. On
        // ACTION_UP an unchecked button is checked, which fires the check listener above, and then
        // mChecked is set again.
        radioCheckButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean isChecked = radioCheckButton.isChecked();
                    if (isChecked) {
                        return true;
                    }
                    radioCheckButton.setChecked(!isChecked);
                    model.mChecked = true;
                }

                return true;
            }
        });

        // Must come before bindView, because the row passes this listener on to the instalment
        // adapter it creates while binding.
        itemView.setOnItemSelectedListener(mOnItemSelectedListener);
        // Bind model.
        itemView.bindView(model);
        // The view event and visible SPM are reported on every bind, once per row built.
        StatService.onPostView("bpm=76.235.3624346." + index + "&cdm=&uni=&next=", "分期支付", new HashMap<String, String>());
        PayOrderSpmUtils.onVisibleSpm("payment_" + model.mKey, "", "支付方式", null);

        multipleRowsRadioGroup.addView(itemView, new MultiRowLayout.LayoutParams(MultiRowLayout.LayoutParams.MATCH_PARENT, MultiRowLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 信用分期的view
     */
    private void dealMiCashCreditView(final ArrayList<PaymentModel> list, final PaymentModel model, final String index) {
        if (null == model) return;
        final MiCashCreditInstallView itemView = new MiCashCreditInstallView(getContext(), mAdapter);

        final RadioCheckButton radioCheckButton = (RadioCheckButton) itemView.findViewById(R.id.radio_check_button);

        radioCheckButton.setId(model.mKey.hashCode());
        radioCheckButton.setChecked(model.mChecked);
        // Shows or hides the credit row's inner section to match the initial checked state; later
        // check changes do not call this here.
        itemView.showMiCashCreditInstallView(model.mChecked);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (radioCheckButton.isChecked()) {
                    return;
                }
                radioCheckButton.setChecked(!radioCheckButton.isChecked());
            }
        });

        // Same selection handling as the ordinary row: all other models are unchecked by key hash,
        // then the listener, stats and accessibility steps run.
        radioCheckButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.mChecked = isChecked;
                if (isChecked) {
                    for (int i = 0; i < list.size(); i++) {
                        PaymentModel otherModel = list.get(i);
                        if (otherModel.mKey.hashCode() == radioCheckButton.getId()) {
                            otherModel.mChecked = true;
                        } else {
                            otherModel.mChecked = false;
                        }
                    }

                    if (mOnCheckedListener != null) {
                        mOnCheckedListener.onChecked(model.mKey);
                    }

                    StatService.onEvent(ShopApp.instance, "bpm=76.235.3624346." + index + "&cdm=&uni=&next=", "分期支付");

                    PayOrderSpmUtils.onTouchSpm("payment_" + model.mKey, "", "支付方式", null);

                    InstalmentPayCardView.this.setContentDescription(model.mValue);
                    InstalmentPayCardView.this.requestFocus();
                    InstalmentPayCardView.this.requestFocusFromTouch();
                    InstalmentPayCardView.this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                }
            }
        });

        // Same touch handling as the ordinary row: all events are consumed and only an unchecked
        // button changes on ACTION_UP.
        radioCheckButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean isChecked = radioCheckButton.isChecked();
                    if (isChecked) {
                        return true;
                    }
                    radioCheckButton.setChecked(!isChecked);
                    model.mChecked = true;
                }

                return true;
            }
        });

        itemView.setOnItemSelectedListener(mOnItemSelectedListener);
        // Bind model.
        itemView.bindView(model);
        StatService.onPostView("bpm=76.235.3624346." + index + "&cdm=&uni=&next=", "分期支付", new HashMap<String, String>());
        PayOrderSpmUtils.onVisibleSpm("payment_" + model.mKey, "", "支付方式", null);

        multipleRowsRadioGroup.addView(itemView, new MultiRowLayout.LayoutParams(MultiRowLayout.LayoutParams.MATCH_PARENT, MultiRowLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 判断是不是小米信用分期<br>
     * 因为信用分期的数据集和其他的不同
     */
    private boolean isMiCashCreditInstal(PaymentModel model) {
        // A model whose credit list is null or empty is handled as an ordinary instalment row.
        return null != model
                && null != model.mMiCashCreditInstallModels
                && !model.mMiCashCreditInstallModels.isEmpty();
    }

    public void setOnItemSelectedListener(InstalmentGridAdapter.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnCheckedListener(PaymentAdapter.OnCheckedListener onCheckedListener) {
        mOnCheckedListener = onCheckedListener;
    }

    /**
     * 查找VIEW中已选择分期元素在view树中的位置 判断它距离顶部距离
     */
    public int findCheckedChildViewScrollHeight() {

        // The value comes only from credit rows; see calculateScrollOffsetByDFS.
        return calculateScrollOffsetByDFS();
    }

    /**
     * 计算滑动到顶部的距离,返回MiCashCreditInstallView的getTop距离 就是遍历全部子view,
     * 调用MiCashCreditInstallView里面的getTop方法获取子view的距离,然后递归加上
     */
    private int calculateScrollOffsetByDFS() {
        // Only MiCashCreditInstallView children are checked, in order, and the first one holding a
        // checked RadioCheckButton anywhere below it gives the result. Example: top 300px, inner
        // offset 120px, plus 10dp. Ordinary rows never count, and with no match the result is 0.
        for (int i = 0; i < multipleRowsRadioGroup.getChildCount(); i++) {
            View view = multipleRowsRadioGroup.getChildAt(i);
            if (view instanceof MiCashCreditInstallView && dfs(view)) {
                return view.getTop()
                        // 计算小米信用分期支付方式选择框从顶部到当前分期已选分期label距离
                        + ((MiCashCreditInstallView) view).findCheckedChildViewScrollHeight()
                        // 额外增加的偏移
                        + DensityUtil.dip2px(10.0F);
            }
        }
        return 0;
    }

    /**
     * 通过深度遍历所有子view,判断已选中的子view
     */
    private boolean dfs(View v) {
        // Returns true when v or any descendant is a checked RadioCheckButton; null gives false.
        boolean result = false;
        if (null == v) return false;
        if (v instanceof RadioCheckButton) {
            final boolean isChecked = ((RadioCheckButton) v).isChecked();
            if (isChecked) {
                result = true;
            }
        }

        if (v instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // Each child's result replaces the previous one, and the loop stops at the first
                // true, so one checked descendant is enough.
                result = dfs(viewGroup.getChildAt(i));
                if (result) {
                    break;
                }
            }
        }
        return result;

    }
}
