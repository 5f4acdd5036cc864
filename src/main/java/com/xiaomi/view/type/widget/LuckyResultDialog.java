/*
 * Shows a lucky-draw result from a LuckyDrawModel in a centred dialog. Building the dialog
 * inflates the layout, binds the view fields and hides the root view. setData reveals the root and
 * picks either the winning or the losing title set, plus the action button's text and click
 * handler. Each button handler logs the action's log code with a suffix, and dismiss hides the
 * root again so a reused dialog shows nothing until the next setData.
 */
package com.xiaomi.view.type.widget;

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
import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.LuckyDrawModel;

public class LuckyResultDialog extends Dialog {

    protected RelativeLayout mRootView;

    protected LinearLayout mContainer;

    protected ImageView mIconClose;

    protected TextView mTextTitleLuckyNo;

    protected TextView mTextTitleLuckyYes;

    protected TextView mTextTitleLuckyGoods;

    protected TextView mBtnAction;

    /**
     * The window gravity is set to CENTER and applied through onWindowAttributesChanged.
     */
    public LuckyResultDialog(@NonNull Context context) {
        super(context, R.style.Widget_Dialog);
        setContentView(R.layout.lucky_draw_result_dialog);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        onWindowAttributesChanged(wlp);
    }

    /**
     * Overridden so every content change rebinds the fields. The root starts GONE so nothing shows
     * before setData, and the close icon dismisses the dialog.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        mContainer = (LinearLayout) findViewById(R.id.container);
        mTextTitleLuckyNo = (TextView) findViewById(R.id.text_title_lucky_no);
        mTextTitleLuckyYes = (TextView) findViewById(R.id.text_title_lucky_yes);
        mTextTitleLuckyGoods = (TextView) findViewById(R.id.text_title_lucky_goods);
        mIconClose = (ImageView) findViewById(R.id.icon_close);
        mBtnAction = (TextView) findViewById(R.id.btn_action);
        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        mRootView.setVisibility(View.GONE);
        mIconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null model leaves the root hidden. A win shows the prize name, and its button falls back
     * to the default "yes" string when mWinPrizeText is empty.
     */
    public void setData(final LuckyDrawModel model) {
        if (model != null) {
            mRootView.setVisibility(View.VISIBLE);
            if (model.mHasPrize) {
                mTextTitleLuckyNo.setVisibility(View.GONE);
                mTextTitleLuckyYes.setVisibility(View.VISIBLE);
                mTextTitleLuckyGoods.setVisibility(View.VISIBLE);
                mTextTitleLuckyGoods.setText(model.mPrizeName);
                if (TextUtils.isEmpty(model.mWinPrizeText)) {
                    mBtnAction.setText(R.string.str_lucky_draw_dialog_btn_yes);
                } else {
                    mBtnAction.setText(model.mWinPrizeText);
                }
                mBtnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.mAction != null) {
                            // Suffix "03" marks a click on the winning button, which is also the
                            // only path that runs the model's action, passing it an empty Bundle.
                            StatService.onEvent(getContext(), model.mAction.mLogCode + "03", "");
                            Bundle args = new Bundle();
                            HomeThemeItemClick.handleAction(getContext(), model.mAction, args, "");
                        }
                        dismiss();
                    }
                });
            } else {
                mTextTitleLuckyNo.setVisibility(View.VISIBLE);
                mTextTitleLuckyYes.setVisibility(View.GONE);
                mTextTitleLuckyGoods.setVisibility(View.GONE);
                // A loss with draws remaining uses actionTextNo or the default "no" string; with
                // no draws left it uses actionTextYes or the default "yes" string.
                if (model.mRemainNum > 0) {
                    if (TextUtils.isEmpty(model.actionTextNo)) {
                        mBtnAction.setText(R.string.str_lucky_draw_dialog_btn_no);
                    } else {
                        mBtnAction.setText(model.actionTextNo);
                    }
                } else {
                    if (TextUtils.isEmpty(model.actionTextYes)) {
                        mBtnAction.setText(R.string.str_lucky_draw_dialog_btn_yes);
                    } else {
                        mBtnAction.setText(model.actionTextYes);
                    }
                }
                mBtnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.mAction != null) {
                            // Suffix "04" marks the losing button. This path logs and dismisses
                            // but runs no action.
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
        mRootView.setVisibility(View.GONE);
    }
}
