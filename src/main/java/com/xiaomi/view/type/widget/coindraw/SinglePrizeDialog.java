/*
 * Shows one drawn prize as a full-screen popup over a translucent dark backdrop. The constructor
 * picks a layout from the prize type string, and initView looks up that layout's views and wires
 * the close and continue buttons, which both dismiss the popup. The type is kept so that bindData
 * can later fill the same views. Callers construct the dialog, call bindData with the prize and an
 * optional PrizeAction, then call show, which centres it on screen. When the action carries button
 * text, the check-prize button gets an outlined background and opens that action through
 * HomeThemeItemClick.
 */
package com.xiaomi.view.type.widget.coindraw;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.SinglePrize;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

public class SinglePrizeDialog extends PopupWindow {
    public static final String tag = "我的";
    /**
     * Type string given to the constructor. bindData switches on it again, and for a string not
     * handled there its empty default leaves every view untouched.
     */
    String mType;
    Context mContext;
    RelativeLayout mContainer;
    TextView mAmount;
    TextView mUnit;
    TextView mPrizeDesc;
    TextView mPrizeTitle;
    TextView mPrizeRule;
    ImageView mBg;
    ImageView mImg;
    ImageView mCloseDialog;
    TextView mCheckPrize;
    TextView mRaffleAgain;

    /**
     * The layout chosen here and the views found by initView must agree, because both switch on
     * the same strings. Adding a type means adding a case to the constructor, to initView and to
     * bindData.
     */
    public SinglePrizeDialog(Context context, String type) {
        super(context);
        mContext = context;
        mType = type;
        View v = null;
        switch (type) {
            case "product":
                v = LayoutInflater.from(context).inflate(R.layout.dialog_single_prize_product, null);
                break;
            // Coins reuse the red-packet layout, and initView then hides its amount and unit
            // views.
            case "coin":
                v = LayoutInflater.from(context).inflate(R.layout.dialog_single_prize_red_packet, null);
                break;
            case "coupon-cash":
            case "recharge-bus":
            case "recharge-phone":
                v = LayoutInflater.from(context).inflate(R.layout.dialog_single_prize_coupon, null);
                break;
            case "coupon-discount":
                v = LayoutInflater.from(context).inflate(R.layout.dialog_single_prize_coupon_discount, null);
                break;
            case "redpacket":
                v = LayoutInflater.from(context).inflate(R.layout.dialog_single_prize_red_packet, null);
                break;
            case "fcode":
                v = LayoutInflater.from(context).inflate(R.layout.dialog_single_prize_f_code, null);
                break;
            case "none":
                v = LayoutInflater.from(context).inflate(R.layout.dialog_no_luck, null);
                break;
            default:
                break;
        }
        // MATCH_PARENT on both axes makes the popup, and with it the translucent background below,
        // cover the whole window behind the prize card.
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB colour: alpha 0x90 (144 of 255, about 56% opaque) over black.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        setBackgroundDrawable(dw);
        // With clipping off, the popup may extend beyond the screen edges.
        setClippingEnabled(false);

        //点击外部关闭
        setOutsideTouchable(true);

        // Runs after setContentView, so it searches the same inflated view. For an unhandled type
        // v is null and the default case of initView does nothing.
        initView(v, type);

    }

    /**
     * Each case looks up only the views its layout has. Fields left unset stay null, so each
     * bindData case must read only the fields its matching case here assigned.
     */
    private void initView(View v, String type) {
        switch (type) {
            case "product":
                mContainer = v.findViewById(R.id.rl_dialog_container);
                mImg = v.findViewById(R.id.iv_product);
                mPrizeDesc = v.findViewById(R.id.tv_prize_desc);
                mCheckPrize = v.findViewById(R.id.tv_go_my_prize);
                mRaffleAgain = v.findViewById(R.id.tv_continue);
                mCloseDialog = v.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseDialog);
                setRaffleAgainClick(mRaffleAgain);
                break;
            // The coin prize shows no numeric amount, so the amount and unit views are both hidden
            // here. bindData's coin case never shows them again.
            case "coin":
                mUnit = v.findViewById(R.id.tv_discount_unit);
                mUnit.setVisibility(View.GONE);
                mContainer = v.findViewById(R.id.rl_dialog_container);
                mAmount = v.findViewById(R.id.tv_discount_num);
                mAmount.setVisibility(View.GONE);
                mBg = v.findViewById(R.id.iv_prize_bg);
                mPrizeDesc = v.findViewById(R.id.tv_prize_desc);
                mCheckPrize = v.findViewById(R.id.tv_go_my_prize);
                mRaffleAgain = v.findViewById(R.id.tv_continue);
                mCloseDialog = v.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseDialog);
                setRaffleAgainClick(mRaffleAgain);
                break;
            // The coupon, recharge and discount layouts also carry a title and a rule line. Only
            // this case and the discount case look them up, and only bindData's coupon branch
            // fills them.
            case "coupon-cash":
            case "recharge-bus":
            case "recharge-phone":
                mUnit = v.findViewById(R.id.tv_discount_unit);
                mContainer = v.findViewById(R.id.rl_dialog_container);
                mAmount = v.findViewById(R.id.tv_discount_num);
                mBg = v.findViewById(R.id.iv_prize_bg);
                mPrizeDesc = v.findViewById(R.id.tv_prize_desc);
                mPrizeRule = v.findViewById(R.id.tv_prize_rule);
                mPrizeTitle = v.findViewById(R.id.tv_prize_title);
                mCheckPrize = v.findViewById(R.id.tv_go_my_prize);
                mRaffleAgain = v.findViewById(R.id.tv_continue);
                mCloseDialog = v.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseDialog);
                setRaffleAgainClick(mRaffleAgain);
                break;
            case "coupon-discount":
                mUnit = v.findViewById(R.id.tv_discount_unit);
                mContainer = v.findViewById(R.id.rl_dialog_container);
                mAmount = v.findViewById(R.id.tv_discount_num);
                mBg = v.findViewById(R.id.iv_prize_bg);
                mPrizeDesc = v.findViewById(R.id.tv_prize_desc);
                mPrizeRule = v.findViewById(R.id.tv_prize_rule);
                mPrizeTitle = v.findViewById(R.id.tv_prize_title);
                mCheckPrize = v.findViewById(R.id.tv_go_my_prize);
                mRaffleAgain = v.findViewById(R.id.tv_continue);
                mCloseDialog = v.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseDialog);
                setRaffleAgainClick(mRaffleAgain);
                break;
            // Red packets have an amount and a unit, but no title or rule views are looked up.
            case "redpacket":
                mUnit = v.findViewById(R.id.tv_discount_unit);
                mContainer = v.findViewById(R.id.rl_dialog_container);
                mAmount = v.findViewById(R.id.tv_discount_num);
                mBg = v.findViewById(R.id.iv_prize_bg);
                mPrizeDesc = v.findViewById(R.id.tv_prize_desc);
                mCheckPrize = v.findViewById(R.id.tv_go_my_prize);
                mRaffleAgain = v.findViewById(R.id.tv_continue);
                mCloseDialog = v.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseDialog);
                setRaffleAgainClick(mRaffleAgain);
                break;
            case "fcode":
                mContainer = v.findViewById(R.id.rl_dialog_container);
                mImg = v.findViewById(R.id.iv_product);
                mPrizeDesc = v.findViewById(R.id.tv_prize_desc);
                mCheckPrize = v.findViewById(R.id.tv_go_my_prize);
                mRaffleAgain = v.findViewById(R.id.tv_continue);
                mCloseDialog = v.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseDialog);
                setRaffleAgainClick(mRaffleAgain);
                break;
            // The "none" layout has no check-prize button looked up, so mCheckPrize stays null for
            // this type. bindData's "none" case never touches it.
            case "none":
                mContainer = v.findViewById(R.id.rl_dialog_container);
                mPrizeDesc = v.findViewById(R.id.tv_prize_desc);
                mImg = v.findViewById(R.id.iv_product);
                mRaffleAgain = v.findViewById(R.id.tv_continue);
                mCloseDialog = v.findViewById(R.id.iv_close_dialog);
                setCloseDialogClick(mCloseDialog);
                setRaffleAgainClick(mRaffleAgain);
                break;
            default: break;
        }
    }

    /**
     * Fills the views found by initView from the prize. When action is non-null and has button
     * text, that text becomes the check-prize caption and the action becomes its click target.
     * Otherwise the caption is cleared and no click handler is attached here.
     */
    public void bindData(SinglePrize prize, PrizeAction action) {
        // A null prize shows a fixed drawable and message through mImg and mPrizeDesc. initView
        // assigns those two fields for the "product", "fcode" and "none" types.
        if(prize == null){
            mImg.setImageResource(R.drawable.dialog_sorry);
            mPrizeDesc.setText("很遗憾\n差一点就抽中了");
            return;
        }
        switch (mType) {
            case "coin":
                // The image is loaded only when a URL is present. Unlike the adapter, the view is
                // not cleared otherwise, so the layout's own image stays.
                if(!TextUtils.isEmpty(prize.detail_image)){
                    PicUtil.getInstance().load(prize.detail_image)
                            .fit().centerCrop().into(mBg);
                }
                if(!TextUtils.isEmpty(prize.name)){
                    mPrizeDesc.setText(prize.name);
                } else {
                    mPrizeDesc.setText("");
                }
                if(action != null && !TextUtils.isEmpty(action.mButtonText)){
                    mCheckPrize.setText(action.mButtonText);
                    setCheckPrizeClick(mCheckPrize, action);
                } else {
                    mCheckPrize.setText("");
                }
                break;
            // The three cash-like types and the discount type share this branch. Their initView
            // cases look up the same ids, so value "20" lands in the amount view with the unit
            // made visible beside it.
            case "coupon-cash":
            case "recharge-bus":
            case "recharge-phone":
            case "coupon-discount":
                mUnit.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(prize.value)){
                    mAmount.setText(prize.value);
                } else {
                    mAmount.setText("");
                }
                if(!TextUtils.isEmpty(prize.detail_image)){
                    PicUtil.getInstance().load(prize.detail_image)
                            .fit().centerCrop().into(mBg);
                }
                if(!TextUtils.isEmpty(prize.name)){
                    mPrizeDesc.setText(prize.name);
                } else {
                    mPrizeDesc.setText("");
                }
                if(!TextUtils.isEmpty(prize.title)){
                    mPrizeTitle.setText(prize.title);
                } else {
                    mPrizeTitle.setText("");
                }
                if(!TextUtils.isEmpty(prize.rule)){
                    mPrizeRule.setText(prize.rule);
                } else {
                    mPrizeRule.setText("");
                }
                if(action != null && !TextUtils.isEmpty(action.mButtonText)){
                    mCheckPrize.setText(action.mButtonText);
                    setCheckPrizeClick(mCheckPrize, action);
                } else {
                    mCheckPrize.setText("");
                }
                break;
            // Same as the coupon branch without title and rule, which initView does not look up
            // for red packets.
            case "redpacket":
                mUnit.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(prize.value)){
                    mAmount.setText(prize.value);
                } else {
                    mAmount.setText("");
                }
                if(!TextUtils.isEmpty(prize.detail_image)){
                    PicUtil.getInstance().load(prize.detail_image)
                            .fit().centerCrop().into(mBg);
                }
                if(!TextUtils.isEmpty(prize.name)){
                    mPrizeDesc.setText(prize.name);
                } else {
                    mPrizeDesc.setText("");
                }
                if(action != null && !TextUtils.isEmpty(action.mButtonText)){
                    mCheckPrize.setText(action.mButtonText);
                    setCheckPrizeClick(mCheckPrize, action);
                } else {
                    mCheckPrize.setText("");
                }
                break;
            // Both types load the detail image into the large product view rather than into a
            // background.
            case "product":
            case "fcode":
                if(!TextUtils.isEmpty(prize.detail_image)){
                    PicUtil.getInstance().load(prize.detail_image)
                            .fit().centerCrop().into(mImg);
                }
                if(!TextUtils.isEmpty(prize.name)){
                    mPrizeDesc.setText(prize.name);
                } else {
                    mPrizeDesc.setText("");
                }
                if(action != null && !TextUtils.isEmpty(action.mButtonText)){
                    mCheckPrize.setText(action.mButtonText);
                    setCheckPrizeClick(mCheckPrize, action);
                } else {
                    mCheckPrize.setText("");
                }
                break;
            // Sets the name without an emptiness check, and TextView.setText shows null as empty
            // text.
            case "none":
                if(!TextUtils.isEmpty(prize.detail_image)){
                    PicUtil.getInstance().load(prize.detail_image)
                            .fit().centerCrop().into(mImg);
                }
                mPrizeDesc.setText(prize.name);
                break;
            default: break;
        }
    }
    /**
     * This and setRaffleAgainClick both only call dismiss, so closing and continuing behave the
     * same inside this class.
     */
    private void setCloseDialogClick(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Styles the check-prize button as an outlined rounded rectangle and routes taps to
     * HomeThemeItemClick with this dialog's context and the given action. It is called from
     * bindData only when button text exists.
     */
    private void setCheckPrizeClick(View view, HomeAction route){
        GradientDrawable background = new GradientDrawable();
        // A 2 px stroke whose colour has alpha 0x7f, about half opaque. No fill colour is set, so
        // the inside stays transparent.
        background.setStroke(2, 0x7fff5900);
        background.setCornerRadius(DensityUtil.dip2px(22.0f));
        background.setShape(GradientDrawable.RECTANGLE);
        view.setBackgroundDrawable(background);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.handleAction(mContext, route, null);
            }
        });
    }
    private void setRaffleAgainClick(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Centres the popup with zero x and y offsets, using as the parent view mContainer, which
     * every case of initView assigns.
     */
    public void show() {
        showAtLocation(mContainer , Gravity.CENTER, 0, 0);
    }

}
