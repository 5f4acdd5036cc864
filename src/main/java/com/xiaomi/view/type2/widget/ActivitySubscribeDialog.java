/*
 * Shows the outcome of a booking lottery in a centred dialog: a "no prize" layout or a prize
 * layout with title, description, image and reward note. The constructor inflates the layout
 * through the overridden setContentView, which caches every view and wires the action and close
 * buttons. bindData picks the branch and stores the action to run. The action button then runs
 * that action and dismisses the dialog. Call bindData before show: until then mAction is null, and
 * performAction ignores a null action.
 */
package com.xiaomi.view.type2.widget;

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

import androidx.annotation.NonNull;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.SubScribeResult;

/**
 * 活动预约弹窗
 */
public class ActivitySubscribeDialog extends Dialog {

    private Context mContext;
    /**
     * Set by bindData to item.mAction when there is no prize or to item.mActionAward when a prize
     * was won, and read only when the action button is clicked.
     */
    private HomeAction mAction;

    private ImageView mPrizeCrown;
    private TextView mTitle;    // 弹窗标题
    private TextView mLotteryResult;    // 抽奖结果
    private TextView mPrizeDesc;    // 奖品描述（中奖）
    private ImageView mPrizeImg;    // 奖品图片
    private Button mBtnAction;  // 按钮
    private TextView mActionDesc;   // 奖励描述 (仅中奖显示)
    private ImageView mCloseImg;

    public ActivitySubscribeDialog(@NonNull Context context) {
        super(context, R.style.Widget_Dialog);

        mContext = context;
        // Goes through the overridden setContentView below, so all view fields exist and both
        // click listeners are attached before the constructor returns.
        setContentView(R.layout.recycler_dialog_subscribe_result);

        // center
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Centre gravity is applied by passing the changed attributes back through
        // onWindowAttributesChanged rather than setting them on the window again.
        lp.gravity = Gravity.CENTER;
        this.onWindowAttributesChanged(lp);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated first, or every findViewById below returns null.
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
                // path跳转
                performAction(mAction);
                // Dismisses whether or not the action had a path to follow.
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

    /**
     * item must be non-null, because both branches read it; a null result returns early and leaves
     * the earlier binding on screen. Each branch sets the visibility of the crown, description and
     * reward note, so a reused dialog does not keep the previous prize's views. Button text and
     * background only change when the item supplies them, so earlier values stay otherwise.
     */
    protected void bindData(HomeSectionItem item, SubScribeResult subScribeResult) {

        if (subScribeResult == null)
            return;

        SubScribeResult.Prize prize = subScribeResult.prize;
        // Counts as a loss when the draw was not a lottery win or when no prize object came back,
        // even if is_lottery is true.
        if (!subScribeResult.is_lottery || prize == null) {
            // 未中奖
            mAction = item.mAction;
            mPrizeCrown.setVisibility(View.GONE);
            mLotteryResult.setText(getContext().getString(R.string.activity_subscribe_no_prize));
            mPrizeDesc.setVisibility(View.GONE);
            mPrizeImg.setImageResource(R.drawable.icon_subscribe_no_prize);

            if (!TextUtils.isEmpty(item.mActionTitle)) {
                mBtnAction.setText(item.mActionTitle);
            }
            mActionDesc.setVisibility(View.GONE);
        } else {
            // 抽中奖了
            mAction = item.mActionAward;
            mPrizeCrown.setVisibility(View.VISIBLE);
            // Example: gift_title "First prize" and gift_name "Headphones" give "First prize
            // Headphones"; with only a name it is "Headphones"; with neither the result line is
            // empty.
            StringBuilder str = new StringBuilder();
            if (!TextUtils.isEmpty(prize.gift_title))
                str.append(prize.gift_title + " ");
            if (!TextUtils.isEmpty(prize.gift_name))
                str.append(prize.gift_name);
            mLotteryResult.setText(str.toString());
            if (!TextUtils.isEmpty(prize.gift_desc)) {
                mPrizeDesc.setVisibility(View.VISIBLE);
                mPrizeDesc.setText(prize.gift_desc);
            } else {
                mPrizeDesc.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(prize.gift_img)) {
                // The default prize icon is the error fallback when the remote image fails, and it
                // is shown directly when there is no image URL.
                Drawable s = getContext().getResources().getDrawable(R.drawable.icon_prize_default);
                PicUtil.getInstance()
                        .load(prize.gift_img)
                        .error(s)
                        .into(mPrizeImg);
            } else {
                mPrizeImg.setImageResource(R.drawable.icon_prize_default);
            }

            if (!TextUtils.isEmpty(item.mBtnTxt)) {
                mBtnAction.setText(item.mBtnTxt);
            }
            if (!TextUtils.isEmpty(item.award_desc)) {
                mActionDesc.setVisibility(View.VISIBLE);
                mActionDesc.setText(item.award_desc);
            } else {
                mActionDesc.setVisibility(View.GONE);
            }
        }

        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws on anything it
        // cannot parse. The 3dp corner radius is converted to pixels for the current density.
        if (!TextUtils.isEmpty(item.mBgColorSquare)) {

            int color = Color.parseColor(item.mBgColorSquare);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(color);
            gd.setCornerRadius(DensityUtil.dip2px(3.0F));
            mBtnAction.setBackgroundDrawable(gd);
            mBtnAction.setGravity(Gravity.CENTER);
        }
    }

    private void performAction(HomeAction action) {
        // Only actions with a non-empty path are dispatched; an empty string is passed as the
        // third argument.
        if (action != null && !TextUtils.isEmpty(action.mPath)) {
            HomeThemeItemClick.handleAction(mContext, action, "");
        }
    }
}
