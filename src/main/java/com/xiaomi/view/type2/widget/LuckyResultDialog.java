/*
 * Shows a centred dialog with a draw result from a LuckyDrawModel. The constructor sets the
 * layout, and the overridden setContentView binds the views and hides the root, so nothing shows
 * until setData runs with a non-null model. setData chooses the win or no-win titles, the button
 * text and the button action. Every dismiss hides the root again, so a dialog reused without new
 * data stays blank.
 */
package com.xiaomi.view.type2.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.view.type2.model.LuckyDrawModel;

public class LuckyResultDialog extends Dialog {
    protected LinearLayout mContainer;
    protected TextView mTextTitleLuckyNo;
    protected TextView mTextTitleLuckyYes;
    protected TextView mTextTitleLuckyGoods;
    protected ImageView mIconClose;
    protected TextView mBtnAction;
    protected RelativeLayout mRootView;

    public LuckyResultDialog(@NonNull Context context) {
        super(context, R.style.Widget_Dialog);
        setContentView(R.layout.recycler_lucky_draw_result_dialog);
        // The window gravity is set to centre and applied through onWindowAttributesChanged.
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.gravity= Gravity.CENTER;
        onWindowAttributesChanged(params);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        mContainer=(LinearLayout) findViewById(R.id.container);
        mTextTitleLuckyNo=(TextView)findViewById(R.id.text_title_lucky_no);
        mTextTitleLuckyYes=(TextView)findViewById(R.id.text_title_lucky_yes);
        mTextTitleLuckyGoods=(TextView)findViewById(R.id.text_title_lucky_goods);
        mIconClose=(ImageView)findViewById(R.id.icon_close);
        mBtnAction=(TextView) findViewById(R.id.btn_action);
        mRootView=(RelativeLayout) findViewById(R.id.root_view);
        // The root stays hidden until setData receives a model, so a shown dialog with no data
        // appears empty.
        mRootView.setVisibility(View.GONE);
        mIconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setData(final LuckyDrawModel model){
        if (model!=null){
            mRootView.setVisibility(View.VISIBLE);
            // In the win branch, the "yes" title and the prize name show. The button uses the
            // model's win text, or a default string when that text is empty.
            if (model.mHasPrize){
                //中奖
                mTextTitleLuckyNo.setVisibility(View.GONE);
                mTextTitleLuckyYes.setVisibility(View.VISIBLE);
                mTextTitleLuckyGoods.setVisibility(View.VISIBLE);
                mTextTitleLuckyGoods.setText(model.mPrizeName);
                if (TextUtils.isEmpty(model.mWinPrizeText)){
                    mBtnAction.setText(R.string.str_lucky_draw_dialog_btn_yes);
                }else{
                    mBtnAction.setText(model.mWinPrizeText);
                }
                mBtnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.mAction!=null) {
                            // The stat event code is the action's log code with "03" added for a
                            // click after a win. For example, a log code of 12 gives 1203.
                            StatService.onEvent(getContext(), model.mAction.mLogCode + "03", "");
                            Bundle bundle = new Bundle();
                            // The dialog is dismissed after the action is handled, and is
                            // dismissed even when the model has no action.
                            HomeThemeItemClick.handleAction(getContext(), model.mAction, bundle, "");
                        }
                        dismiss();
                    }
                });
            }else{
                //没中奖
                mTextTitleLuckyNo.setVisibility(View.VISIBLE);
                mTextTitleLuckyYes.setVisibility(View.GONE);
                mTextTitleLuckyGoods.setVisibility(View.GONE);
                // With draws left, the button shows the "no" text, or its default. With none left,
                // it shows the "yes" text, or the "yes" default string.
                if (model.mRemainNum>0){
                    if (TextUtils.isEmpty(model.actionTextNo)){
                        mBtnAction.setText(R.string.str_lucky_draw_dialog_btn_no);
                    }else{
                        mBtnAction.setText(model.actionTextNo);
                    }
                }else{
                    if (TextUtils.isEmpty(model.actionTextYes)){
                        mBtnAction.setText(R.string.str_lucky_draw_dialog_btn_yes);
                    }else{
                        mBtnAction.setText(model.actionTextYes);
                    }
                }
                mBtnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.mAction!=null) {
                            // The no-win click logs the log code with "04" added, and sends no
                            // action.
                            StatService.onEvent(getContext(), model.mAction.mLogCode + "04", "");
                        }
                        dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The root is hidden on each dismiss, so showing the dialog again needs another setData
        // call to make the content visible.
        mRootView.setVisibility(View.GONE);
    }
}
