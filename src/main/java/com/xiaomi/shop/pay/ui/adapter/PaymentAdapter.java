/*
 * Shows payment groups as cards, an online group and an instalment group, and picks the card view
 * from each group's type string. Checked state lives in the `mChecked` flags of the `PaymentModel`
 * items across all groups. `changeCheckedState` makes one key checked everywhere and rebinds.
 * `updateData` loads the two groups and records a default online payment, then `setDefaultPayType`
 * can preselect a payment by key, bank and stage. After a delay it scrolls to the instalment card
 * and to the checked row inside it. `getSelectedPayment` and `getSelectedMiCashCreditPayment` read
 * those flags back.
 */
package com.xiaomi.shop.pay.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xiaomi.shop.pay.ui.itemview.InstalmentPayCardView;
import com.xiaomi.shop.pay.ui.itemview.OnlinePayCardView;
import com.xiaomi.shop.pay.ui.model.MiCashCreditInstallModel;
import com.xiaomi.shop.pay.ui.model.PaymentData;
import com.xiaomi.shop.pay.ui.model.PaymentModel;
import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.util.ArrayUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class PaymentAdapter extends ArraysAdapter<PaymentData> {
    private InstalmentGridAdapter.OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Used both as a group index and as an item index within a group, meaning the first item of
     * the first group.
     */
    private static final int DEFAULT_INDEX = 0;
    private ListView mListView;
    /**
     * Fallback that `getSelectedPayment` returns when no flag is set, and null until `updateData`
     * finds online payments.
     */
    private PaymentModel mDefaultPayment;

    public PaymentAdapter(Context context, ListView listView) {
        super(context);
        mListView = listView;
    }

    @Override
    protected View newView(int position, PaymentData data, ViewGroup parent) {
        // The constant is compared first, so a null type simply matches nothing, and any unknown
        // type yields a null view.
        if ("online".equals(data.type)) {
            return new OnlinePayCardView(getContext(), this);
        }

        if ("installment".equals(data.type)) {
            return new InstalmentPayCardView(getContext(), this);
        }

        return null;
    }

    @Override
    protected void bindView(View view, int position, PaymentData data) {
        if (data == null) {
            return;
        }
        if (view instanceof OnlinePayCardView) {
            final OnlinePayCardView onlinePayCardView = (OnlinePayCardView)view;
            // A new listener is set on each bind because card views are reused. The online card
            // also notifies the item listener, with a null instalment.
            onlinePayCardView.setOnCheckedListener(new OnCheckedListener() {
                @Override
                public void onChecked(String key) {
                    changeCheckedState(key);
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(onlinePayCardView, null);
                    }
                }
            });
            onlinePayCardView.bindView(data);
            return;
        }
        if (view instanceof InstalmentPayCardView) {
            final InstalmentPayCardView installmentPayCardView = (InstalmentPayCardView) view;
            // The instalment card gets the outer listener directly, so its instalment rows report
            // their own selection.
            installmentPayCardView.setOnItemSelectedListener(mOnItemSelectedListener);
            installmentPayCardView.setOnCheckedListener(new OnCheckedListener() {
                @Override
                public void onChecked(String key) {
                    changeCheckedState(key);
                }
            });
            installmentPayCardView.bindView(data);
            return;
        }
    }

    public void setOnItemSelectedListener(InstalmentGridAdapter.OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Insertion order fixes the online group at position 0 and the instalment group at 1, which
     * the scroll check in `setDefaultPayType` relies on. `onlinePayment` must be non-null, since
     * its payments are read.
     */
    public void updateData(PaymentData onlinePayment, PaymentData instalmentPayment) {
        clear();
        add(onlinePayment);
        add(instalmentPayment);
        getDefaultPayment(onlinePayment.payments);
    }

    /**
     * Remembers the checked online payment; if none is checked, checks the first one.
     */
    private void getDefaultPayment(List<PaymentModel> paymentModels) {
        mDefaultPayment = null;
        if (paymentModels == null || paymentModels.isEmpty()) {
            return;
        }
        for (PaymentModel paymentModel : paymentModels) {
            if (paymentModel.mChecked) {
                mDefaultPayment = paymentModel;
                break;
            }
        }
        // mDefaultPayment is reset on each call, so the first item is checked when none is.
        if (mDefaultPayment == null) {
            // This writes into the caller's model, so the fallback also appears checked on screen.
            paymentModels.get(DEFAULT_INDEX).mChecked = true;
            mDefaultPayment = paymentModels.get(DEFAULT_INDEX);
        }
    }

    public PaymentModel getSelectedPayment() {
        // Groups and items are scanned in order and the first checked item wins. With nothing
        // checked the result is `mDefaultPayment`, which may be null.
        for (int i = 0; i < getCount(); i++) {
            PaymentData paymentData = getItem(i);
            for (int j = 0; j < paymentData.payments.size(); j++) {
                if (paymentData.payments.get(j).mChecked) {
                    return paymentData.payments.get(j);
                }
            }
        }
        return mDefaultPayment;
    }

    /**
     * Among the selected payment's banks, returns the first with `bankChecked`, or null when there
     * is no selection, no banks or no checked bank.
     */
    public MiCashCreditInstallModel getSelectedMiCashCreditPayment() {
        PaymentModel checkedPaymentModel = getSelectedPayment();
        if (checkedPaymentModel == null) {
            return null;
        }
        List<MiCashCreditInstallModel> miCashCreditInstallModels = checkedPaymentModel.mMiCashCreditInstallModels;
        if (miCashCreditInstallModels == null || miCashCreditInstallModels.isEmpty()) {
            return null;
        }
        for (MiCashCreditInstallModel model : miCashCreditInstallModels) {
            if (model.bankChecked) {
                return model;
            }
        }
        return null;
    }

    /**
     * Every item whose `mKey` equals `key` becomes checked and all others unchecked, across both
     * groups, so `mKey` must be non-null. For example, with key "a", items "a" and "b" end as true
     * and false.
     */
    private void changeCheckedState(String key) {
        for (int i = 0; i < getCount(); i++) {
            PaymentData itemData = getItem(i);
            for (int j = 0; j < itemData.payments.size(); j++) {
                if (itemData.payments.get(j).mKey.equals(key)) {
                    itemData.payments.get(j).mChecked = true;
                } else {
                    itemData.payments.get(j).mChecked = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setDefaultPayType(final String payType, String bank, int stage) {
        // A final holder is needed because the anonymous `Runnable` reads a value the loop assigns
        // later. -1 means no match.
        final AtomicReference<Integer> scrollPositonRef = new AtomicReference<Integer>(-1);
        if (!TextUtils.isEmpty(payType)) {
            boolean hasVirtualAccount = false;
            for (int groupIndex = 0; groupIndex < getCount(); groupIndex++) {
                PaymentData paymentData = getItem(groupIndex);
                int listSize = paymentData.payments.size();
                for (int itemIndex = 0; itemIndex < listSize; itemIndex++) {
                    // Each matching item is checked and the scroll target becomes its group index,
                    // so the last match decides the group.
                    if (paymentData.payments.get(itemIndex).mKey.equals(payType)) {
                        setPaymentDataByDefaultPayType(paymentData.payments.get(itemIndex), payType, bank,stage);
                        hasVirtualAccount = true;
                        scrollPositonRef.set(groupIndex);
                    } else {
                        paymentData.payments.get(itemIndex).mChecked = false;
                    }
                }
            }

            // With no matching key, the first item of group 0 is checked, and any other flags were
            // already cleared by the loop.
            if (!hasVirtualAccount) {
                if (getItem(DEFAULT_INDEX) != null
                        && !ArrayUtils.checkArrayEmpty(getItem(DEFAULT_INDEX).payments)) {
                    getItem(DEFAULT_INDEX).payments.get(DEFAULT_INDEX).mChecked = true;
                }
            }
            notifyDataSetChanged();
            // Scroll to the instalment group once the list has been laid out
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (scrollPositonRef != null && scrollPositonRef.get() == 1 && mListView != null) {
                            mListView.setSelection(scrollPositonRef.get() + 1);
                            scrollToChildView();
                        }
                    } catch (Exception e) {
                    }
                }
            },200);
        }
    }

    private void scrollToChildView() {
        // The offset comes from the card's checked row and is applied over 250 ms.
        int childViewScrollHeight = calculateInstallViewScrollHeight();
        mListView.smoothScrollBy(childViewScrollHeight, 250);
    }

    // Scroll offset of the checked item inside the InstalmentPayCardView at list child 2
    private int calculateInstallViewScrollHeight(){
        // Child index 2 matches the position passed to `setSelection` in `run()`. If that child is
        // not an instalment card, the offset is 0 and no extra scroll happens.
        int mViewIndex = 2;
        if (mListView.getChildAt(mViewIndex) instanceof InstalmentPayCardView) {
            InstalmentPayCardView mInstalmentPayCardView = (InstalmentPayCardView) mListView.getChildAt(mViewIndex);
            return mInstalmentPayCardView.findCheckedChildViewScrollHeight();
        }
        return 0;
    }

    private void setPaymentDataByDefaultPayType(PaymentModel paymentModel, String payType, String bank, int stage) {
        // The payment is checked before its sub-selection, so an unmatched bank or stage still
        // leaves it selected.
        paymentModel.mChecked = true;

        if ("micashcreditinstallment_app".equals(payType)) {
            if (paymentModel.mMiCashCreditInstallModels == null || paymentModel.mMiCashCreditInstallModels.isEmpty()) {
                return;
            }
            int modelCount = paymentModel.mMiCashCreditInstallModels.size();
            for (int i = 0; i < modelCount; i++) {
                MiCashCreditInstallModel model = paymentModel.mMiCashCreditInstallModels.get(i);
                // `model.bank` must be non-null. Every bank other than the requested one is
                // explicitly unchecked.
                if (model.bank.equals(bank)) {
                    model.bankChecked = true;

                    setMiCashCreditInstalmentByStage(model, stage);
                    // For example, a match at index 3 sets `fold` false, while indices 0 to 2 set
                    // it true.
                    if (i > 2) {
                        // Unfold when the checked bank is beyond the first three
                        paymentModel.fold = false;
                    } else {
                        paymentModel.fold = true;
                    }
                } else {
                    model.bankChecked = false;
                }
            }
        } else {
            setInstalmentByStage(paymentModel, stage);
        }

    }

    /**
     * Sets `selection` to the index of the first instalment whose stage equals `stage`. For
     * example, stages 3, 6, 12 with stage 6 give 1, and no match leaves `selection` unchanged.
     */
    private void setMiCashCreditInstalmentByStage(MiCashCreditInstallModel model, int stage) {
        if (model.detail != null) {
            int selection = 0;
            for (PaymentModel.Instalment instalment : model.detail) {
                if (instalment.mStage == stage) {
                    model.selection = selection;
                    return ;
                }
                selection ++;
            }
        }
    }

    /**
     * Same search over `mInstalments`: stages 3, 6, 12 with stage 12 give 2, and a null list or no
     * match changes nothing.
     */
    private void setInstalmentByStage(PaymentModel paymentModel, int stage){
        if (paymentModel.mInstalments != null) {
            int selection = 0;
            for (PaymentModel.Instalment instalment : paymentModel.mInstalments) {
                if (instalment.mStage == stage) {
                    paymentModel.selection = selection;
                    return ;
                }
                selection ++;
            }
        }
    }

    public interface OnCheckedListener {
        /**
         * Card views pass the key of the payment the user checked.
         */
        void onChecked(String key);
    }
}
