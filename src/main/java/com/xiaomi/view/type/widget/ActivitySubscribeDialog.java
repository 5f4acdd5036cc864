/*
 * Shows a centered dialog with the outcome of an activity subscription, either a won prize or a
 * no-prize message. The constructor inflates the layout through the overridden setContentView,
 * which caches the child views and wires both click listeners, so bindData can fill those views
 * afterward. bindData picks the HomeAction the button will run and fills text, images and the
 * button background from the item and result. Tapping the button runs that action and dismisses
 * the dialog.
 */
package com.xiaomi.view.type.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.SubScribeResult;

public class ActivitySubscribeDialog extends Dialog {
    private Context mContext;
    private ImageView mPrizeCrown;
    private TextView mTitle;
    private TextView mLotteryResult;
    private TextView mPrizeDesc;
    private ImageView mPrizeImg;
    private ImageView mCloseImg;
    private Button mBtnAction;
    /**
     * Chosen by bindData: the item's award action when a prize was won, its normal action
     * otherwise. It stays null until bindData sees a non-null result.
     */
    private HomeAction mAction;
    private TextView mActionDesc;

    public ActivitySubscribeDialog(@NonNull Context context) {
        super(context, R.style.Widget_Dialog);
        mContext = context;
        setContentView(R.layout.dialog_activity_subscribe_result);
        // Centering is applied through onWindowAttributesChanged, overriding whatever gravity the
        // dialog style gives.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        onWindowAttributesChanged(lp);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        mPrizeCrown = (ImageView) findViewById(R.id.iv_prizeCrown);
        mTitle = (TextView) findViewById(R.id.tv_subscribeTitle);
        mLotteryResult = (TextView) findViewById(R.id.tv_lottery_result);
        mPrizeDesc = (TextView) findViewById(R.id.tv_prizeDesc);
        mPrizeImg = (ImageView) findViewById(R.id.iv_prizeResult);
        mBtnAction = (Button) findViewById(R.id.btn_action);
        mActionDesc = (TextView) findViewById(R.id.tv_actionDesc);
        mCloseImg = (ImageView) findViewById(R.id.iv_close);
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null action or an empty path, performAction does nothing and the button
                // only closes the dialog.
                performAction(mAction);
                dismiss();
            }
        });
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void bindData(HomeSectionItem item, SubScribeResult result) {
        // A null result leaves every view at its layout defaults and mAction null. A non-null
        // result requires a non-null item.
        if(result == null) {
            return;
        }
        SubScribeResult.Prize prize = result.prize;
        // The prize branch needs both the lottery flag and a prize object; a flagged result
        // without a prize falls to the no-prize branch.
        if(result.is_lottery && prize != null) {
            mAction = item.mActionAward;
            mPrizeCrown.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            // Title and name are joined with a space: title "A" and name "B" give "A B", a title
            // alone gives "A " with a trailing space, and neither leaves the text empty.
            if(!TextUtils.isEmpty(prize.gift_title)) {
                stringBuilder.append(prize.gift_title + " ");
            }
            if(!TextUtils.isEmpty(prize.gift_name)) {
                stringBuilder.append(prize.gift_name);
            }
            mLotteryResult.setText(stringBuilder.toString());
            if(!TextUtils.isEmpty(prize.gift_desc)) {
                mPrizeDesc.setVisibility(View.VISIBLE);
                mPrizeDesc.setText(prize.gift_desc);
            }else {
                mPrizeDesc.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(prize.gift_img)) {
                // The default icon is the error image if loading the URL fails, and is set
                // directly when there is no URL.
                Drawable defaultDrawable = getContext().getResources().getDrawable(R.drawable.icon_prize_default);
                PicUtil.getInstance()
                        .load(prize.gift_img)
                        .error(defaultDrawable)
                        .into(mPrizeImg);
            }else {
                mPrizeImg.setImageResource(R.drawable.icon_prize_default);
            }
            // An empty button text keeps whatever text the button already shows.
            if(!TextUtils.isEmpty(item.mBtnTxt)) {
                mBtnAction.setText(item.mBtnTxt);
            }
            if(!TextUtils.isEmpty(item.award_desc)) {
                mActionDesc.setVisibility(View.VISIBLE);
                mActionDesc.setText(item.award_desc);
            }else {
                mActionDesc.setVisibility(View.GONE);
            }
        }else {
            mAction = item.mAction;
            mPrizeCrown.setVisibility(View.GONE);
            mLotteryResult.setText(getContext().getString(R.string.activity_subscribe_no_prize));
            mPrizeDesc.setVisibility(View.GONE);
            mPrizeImg.setImageResource(R.drawable.icon_subscribe_no_prize);
            if(!TextUtils.isEmpty(item.mActionTitle)) {
                mBtnAction.setText(item.mActionTitle);
            }
            mActionDesc.setVisibility(View.GONE);
        }
        // Applies in both branches. The string must be a form Color.parseColor accepts, such as
        // "#RRGGBB", or it throws IllegalArgumentException; an empty value keeps the layout's
        // background.
        if(!TextUtils.isEmpty(item.mBgColorSquare)) {
            int color = Color.parseColor(item.mBgColorSquare);
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setColor(color);
            bgDrawable.setCornerRadius(DensityUtil.dip2px(3));
            mBtnAction.setBackgroundDrawable(bgDrawable);
            mBtnAction.setGravity(Gravity.CENTER);
        }
    }

    private void performAction(HomeAction action) {
        if (action != null && !TextUtils.isEmpty(action.mPath)) {
            HomeThemeItemClick.handleAction(mContext, action, "");
        }
    }
}
