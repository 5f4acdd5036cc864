/*
 * Shows the result of a final draw as a full-screen popup whose layout, views and binding all
 * depend on a prize type string fixed at construction. The constructor inflates the layout for
 * that type, applies window settings and calls initView, which looks up only the views that layout
 * holds and wires its close icon to dismiss. bindData then fills those same views from a
 * SinglePrize and, when the action has button text, routes taps on the check-prize view through
 * HomeThemeItemClick. Callers construct, then call bindData, then show, using one of the type
 * strings matched in the switches.
 */
package com.xiaomi.view.type.widget.coindraw;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.SinglePrize;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

public class FinalPrizeDialog extends PopupWindow {

    /**
     * Anchor view passed to showAtLocation in show; every known type looks it up under the same
     * id.
     */
    RelativeLayout mContainer;
    /**
     * Looked up for every known type except none, and it gets a click listener only when bindData
     * receives an action with button text.
     */
    TextView mCheckIcon;
    ImageView mCloseIcon;
    /**
     * Receives mMaxNum in every branch of bindData.
     */
    TextView mMaxLuckyNum;
    /**
     * Unit label beside mAmount; initView hides it for coin, and bindData makes it visible for the
     * red packet and coupon types.
     */
    TextView mUnit;
    TextView mAmount;       // 价格
    ImageView mBG;           // 优惠券专用-背景图
    TextView mPrizeDesc;    // 文字描述
    TextView mPrizeTitle;   // 优惠券专用-标题
    TextView mPrizeRule;    // 优惠券专用-使用规则
    /**
     * Prize picture for product, coin, redpacket, fcode and none; coupon and recharge types load
     * their image into mBG, so mImg stays null for them.
     */
    ImageView mImg;
    /**
     * Chooses the layout in the constructor, the lookups in initView and the binding in bindData,
     * so a type must appear in all three switches to be shown fully.
     */
    String mType;
    Context mContext;
    /**
     * Text written unchanged into tv_lucky_value by every branch of bindData.
     */
    String mMaxNum;
    /**
     * type must not be null, because a switch on a null String throws NullPointerException before
     * any case is tried.
     */
    public FinalPrizeDialog(Context context, String type, String max) {
        super(context);

        mType = type;
        mContext = context;
        mType = type;
        mMaxNum = max;

        View dialogLayout = null;

        // 根据不同的type值显示不同的布局
        switch (mType) {
            // coin shares the red packet layout; initView later hides its amount and unit views,
            // which is what tells the two apart on screen.
            case "coin":
                dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_final_prize_red_packet, null);
                break;
            case "product":
                dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_final_prize_product, null);
                break;
            case "redpacket":
                dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_final_prize_red_packet, null);
                break;
            case "coupon-discount":
                dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_final_prize_coupon_discount, null);
                break;
            case "coupon-cash":
            case "recharge-bus":
            case "recharge-phone":
                dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_final_prize_coupon, null);
                break;
            case "fcode":
                dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_final_prize_f_code, null);
                break;
            case "none":
                dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_no_luck, null);
                break;
            // Any other type inflates nothing, so dialogLayout stays null and initView also
            // assigns no fields.
            default:
                break;
        }



        setContentView(dialogLayout);

        // Full-window size with clipping disabled lets the popup and its dim background extend
        // past the normal screen bounds and cover the whole window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setClippingEnabled(false);
        // With a background drawable set, touches outside the popup's bounds dismiss it.
        setOutsideTouchable(true);
        // This is the signed int form of 0x90000000: black at alpha 0x90, about 56% opacity.
        // MulPrizeDialog uses the same tint.
        setBackgroundDrawable(new ColorDrawable(-1879048192));

        // Passes the same type, so the views looked up match the layout just inflated above.
        initView(dialogLayout, mType);
    }

    // 不同type拿不同的View
    private void initView(View view, String type) {

        // Each branch only looks up ids its own layout contains. Fields that a branch does not
        // assign stay null, so bindData's branch for that type must use no others.
        switch (type) {
            case "product":
                mMaxLuckyNum = (TextView) view.findViewById(R.id.tv_lucky_value);
                mContainer = (RelativeLayout) view.findViewById(R.id.rl_dialog_container);
                mImg = (ImageView) view.findViewById(R.id.iv_product);
                mPrizeDesc = (TextView) view.findViewById(R.id.tv_prize_desc);
                mCheckIcon = (TextView) view.findViewById(R.id.tv_go_my_prize);
                mCloseIcon = (ImageView) view.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseIcon);
                break;
            case "coin":
                mMaxLuckyNum = (TextView) view.findViewById(R.id.tv_lucky_value);
                mUnit = (TextView) view.findViewById(R.id.tv_discount_unit);
                // Hidden here once; bindData's coin branch never shows them again, while
                // redpacket, which uses the same layout, makes the unit visible.
                mUnit.setVisibility(View.GONE);
                mContainer = (RelativeLayout) view.findViewById(R.id.rl_dialog_container);
                mAmount = (TextView) view.findViewById(R.id.tv_discount_num);
                mAmount.setVisibility(View.GONE);
                mImg = (ImageView) view.findViewById(R.id.iv_product);
                mPrizeDesc = (TextView) view.findViewById(R.id.tv_prize_desc);
                mCheckIcon = (TextView) view.findViewById(R.id.tv_go_my_prize);
                mCloseIcon = (ImageView) view.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseIcon);
                break;
            case "redpacket":
                mMaxLuckyNum = (TextView) view.findViewById(R.id.tv_lucky_value);
                mUnit = (TextView) view.findViewById(R.id.tv_discount_unit);
                mContainer = (RelativeLayout) view.findViewById(R.id.rl_dialog_container);
                mAmount = (TextView) view.findViewById(R.id.tv_discount_num);
                mImg = (ImageView) view.findViewById(R.id.iv_product);
                mPrizeDesc = (TextView) view.findViewById(R.id.tv_prize_desc);
                mCheckIcon = (TextView) view.findViewById(R.id.tv_go_my_prize);
                mCloseIcon = (ImageView) view.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseIcon);

                break;
            case "coupon-discount":
                mMaxLuckyNum = (TextView) view.findViewById(R.id.tv_lucky_value);
                mUnit = (TextView) view.findViewById(R.id.tv_discount_unit);
                mContainer = (RelativeLayout) view.findViewById(R.id.rl_dialog_container);
                mAmount = (TextView) view.findViewById(R.id.tv_discount_num);
                mBG = (ImageView) view.findViewById(R.id.iv_prize_bg);
                mPrizeDesc = (TextView) view.findViewById(R.id.tv_prize_desc);
                mPrizeRule = (TextView) view.findViewById(R.id.tv_prize_rule);
                mPrizeTitle = (TextView) view.findViewById(R.id.tv_prize_title);
                mCheckIcon = (TextView) view.findViewById(R.id.tv_go_my_prize);
                mCloseIcon = (ImageView) view.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseIcon);
                break;
            case "coupon-cash":
            case "recharge-bus":
            case "recharge-phone":
                mMaxLuckyNum = (TextView) view.findViewById(R.id.tv_lucky_value);
                mUnit = (TextView) view.findViewById(R.id.tv_discount_unit);
                mContainer = (RelativeLayout) view.findViewById(R.id.rl_dialog_container);
                mAmount = (TextView) view.findViewById(R.id.tv_discount_num);
                mBG = (ImageView) view.findViewById(R.id.iv_prize_bg);
                mPrizeDesc = (TextView) view.findViewById(R.id.tv_prize_desc);
                mPrizeRule = (TextView) view.findViewById(R.id.tv_prize_rule);
                mPrizeTitle = (TextView) view.findViewById(R.id.tv_prize_title);
                mCheckIcon = (TextView) view.findViewById(R.id.tv_go_my_prize);
                mCloseIcon = (ImageView) view.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseIcon);
                break;
            case "fcode":
                mMaxLuckyNum = (TextView) view.findViewById(R.id.tv_lucky_value);
                mContainer = (RelativeLayout) view.findViewById(R.id.rl_dialog_container);
                mImg = (ImageView) view.findViewById(R.id.iv_product);
                mPrizeDesc = (TextView) view.findViewById(R.id.tv_prize_desc);
                mCheckIcon = (TextView) view.findViewById(R.id.tv_go_my_prize);
                mCloseIcon = (ImageView) view.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseIcon);
                break;
            // The no-luck layout has no check-prize view here, so mCheckIcon stays null and
            // bindData's none branch never touches it.
            case "none":
                mMaxLuckyNum = (TextView) view.findViewById(R.id.tv_lucky_value);
                mContainer = (RelativeLayout) view.findViewById(R.id.rl_dialog_container);
                mPrizeDesc = (TextView) view.findViewById(R.id.tv_prize_desc);
                mImg = (ImageView) view.findViewById(R.id.iv_product);
                mCloseIcon = (ImageView) view.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseIcon);
                break;
            default:
                break;
        }
    }

    // 根据不同type绑定
    public void bindData(SinglePrize info, PrizeAction action) {

        // info must be non-null for every listed type because its fields are read without a check,
        // while a null action only leaves the check-prize view without a listener.
        switch (mType) {
            case "product":
            case "fcode":
                // product and fcode share one binding; here only a null image skips loading,
                // whereas the other branches also skip an empty string.
                mMaxLuckyNum.setText(mMaxNum);
                if (info.detail_image != null)
                    PicUtil.getInstance().load(info.detail_image).fit().centerCrop().into(mImg);
                if (!TextUtils.isEmpty(info.name)) {
                    mPrizeDesc.setText(info.name);
                } else {
                    mPrizeDesc.setText("");
                }
                // The listener is set only when the action carries button text; otherwise tapping
                // the view does nothing.
                if (action != null && !TextUtils.isEmpty(action.mButtonText)) {
                    setCheckPrizeClick(mCheckIcon, action);
                }

                break;
            case "coin":
                mMaxLuckyNum.setText(mMaxNum);

                if (!TextUtils.isEmpty(info.detail_image))
                    PicUtil.getInstance().load(info.detail_image).fit().centerCrop().into(mImg);
                if (!TextUtils.isEmpty(info.name)) {
                    mPrizeDesc.setText(info.name);
                } else {
                    mPrizeDesc.setText("");
                }
                if (action != null && !TextUtils.isEmpty(action.mButtonText)) {
                    setCheckPrizeClick(mCheckIcon, action);
                }
                break;
            case "none":
                mMaxLuckyNum.setText(mMaxNum);
                if (!TextUtils.isEmpty(info.detail_image))
                    PicUtil.getInstance().load(info.detail_image).fit().centerCrop().into(mImg);
                // This branch writes name without an empty check and sets no check-prize action,
                // since none has no such view.
                mPrizeDesc.setText(info.name);
                break;
            case "redpacket":

                // Needed because this layout is shared with coin, whose initView branch hides the
                // unit.
                mUnit.setVisibility(View.VISIBLE);

                mMaxLuckyNum.setText(mMaxNum);
                if (!TextUtils.isEmpty(info.value)) {
                    mAmount.setText(info.value);
                } else {
                    mAmount.setText("");
                }

                if (!TextUtils.isEmpty(info.detail_image))
                    PicUtil.getInstance().load(info.detail_image).fit().centerCrop().into(mImg);

                if (!TextUtils.isEmpty(info.name)) {
                    mPrizeDesc.setText(info.name);
                } else {
                    mPrizeDesc.setText("");
                }

                if (action != null && !TextUtils.isEmpty(action.mButtonText)) {
                    setCheckPrizeClick(mCheckIcon, action);
                }
                break;
            case "coupon-discount":
            case "coupon-cash":
            case "recharge-bus":
            case "recharge-phone":
                // The unit view starts visible or not according to its layout, and is forced
                // visible here for all four types.
                mUnit.setVisibility(View.VISIBLE);

                mMaxLuckyNum.setText(mMaxNum);
                if (!TextUtils.isEmpty(info.value)) {
                    mAmount.setText(info.value);
                } else {
                    mAmount.setText("");
                }

                if (!TextUtils.isEmpty(info.detail_image))
                    PicUtil.getInstance().load(info.detail_image).fit().centerCrop().into(mBG);

                if (!TextUtils.isEmpty(info.name)) {
                    mPrizeDesc.setText(info.name);
                } else {
                    mPrizeDesc.setText("");
                }

                // Title and rule exist only in the coupon layouts; each falls back to empty text
                // when the server value is empty.
                if (!TextUtils.isEmpty(info.title)) {
                    mPrizeTitle.setText(info.title);
                } else {
                    mPrizeTitle.setText("");
                }
                if (!TextUtils.isEmpty(info.rule)) {
                    mPrizeRule.setText(info.rule);
                } else {
                    mPrizeRule.setText("");
                }
                if (action != null && !TextUtils.isEmpty(action.mButtonText)) {
                    setCheckPrizeClick(mCheckIcon, action);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Every known type wires its close icon through here in initView, so tapping it always
     * dismisses the popup.
     */
    private void setCloseDialogClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * PrizeAction is passed here as a HomeAction. The tap hands it to
     * HomeThemeItemClick.handleAction with the dialog's context and a null third argument, and the
     * popup stays open afterwards because dismiss is not called.
     */
    private void setCheckPrizeClick(View view, final HomeAction route) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.handleAction(mContext, route, null);

            }
        });
    }

    /**
     * Centers the popup in the window with zero offsets, using mContainer as the anchor, so
     * initView must have set it for the constructed type.
     */
    public void show() {
        showAtLocation(mContainer, Gravity.CENTER, 0, 0);
    }
}
