/*
 * Shows a nine-cell prize grid where a highlight runs around the eight outer cells while a draw is
 * requested from the server, then shows the won prize in a dialog. bind builds the winner ticker
 * and the cell-ordered prize list once, fills the button texts and stat codes, and wires the
 * clicks. A single draw waits for the server, then spins to the returned prize; a multi draw
 * starts a long spin at once, polls for its result on a background handler, and finishes with a
 * short second spin. The centre cell holds the lucky value, which each draw response updates.
 * prePos and animator are shared by every animation, and disableDraw/resetDraw bracket each draw
 * so the buttons stay off until a dialog, timeout or error ends it.
 */
package com.xiaomi.view.type.widget.coindraw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.ButtonInfo;
import com.xiaomi.view.type.model.CoinDrawLogCode;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.LuckyValueInfo;
import com.xiaomi.view.type.model.SinglePrize;
import com.xiaomi.view.type.widget.IHomeItemView;

import java.util.ArrayList;

/**
 * The context passed in is cast to Activity when opening the rule, prize-list and upgrade pages,
 * so it must be an Activity.
 */
public class CoinDrawView extends RelativeLayout implements IHomeItemView {

    /**
     * draw_type values sent to the member_draw endpoint and compared against each button's
     * draw_type string in bind.
     */
    public static final int TYPE_SINGLE_DRAW = 1;
    public static final int TYPE_MUL_DRAW = 2;
    public static final int TYPE_LUCKY_DRAW = 3;

    Context mContext;
    ImageView finalBubble;
    ViewFlipper mPrizeTextFlipper;
    HomeSectionBody data;
    /**
     * Cell index (0..8) of the highlighted cell, not a ring step; every animation converts it with
     * indexArrayReverse to find its starting step.
     */
    int prePos = 0;
    /**
     * Prizes in cell order for the adapter; filled only on the first bind, and index 4 (the
     * centre) is always the lucky-value entry.
     */
    ArrayList<SinglePrize> prizes = new ArrayList<>();
    CreditLuckyDrawAdapter adapter;
    /**
     * Adapter hooks for the lucky value: open the final prize, block drawing when full, or restore
     * the buttons afterwards.
     */
    CreditLuckyDrawAdapter.FullLuckyValueCallback fullLuckyValueCallback;
    ImageView mGoRule;
    ImageView mGoPrizeList;
    LinearLayout mGoRuleContainer;
    LinearLayout mGoPrizeContainer;
    LinearLayout mRaffleOnceContainer;
    LinearLayout mRaffleConsecutiveContainer;
    TextView mDrawOnce;
    TextView mDrawOnceCost;
    TextView mDrawConsecutive;
    TextView mDrawCount;
    TextView mDrawConsecutiveDelete;
    RecyclerView mRecyclerView;
    RelativeLayout mLdContainer;
    HomeThemeListAdapter.OnLoginListener mOnLoginListener;
    // Cells of the 3x3 grid in clockwise ring order (centre last), and the inverse mapping
    private final int[] indexArray = {0, 1, 2, 5, 8, 7, 6, 3, 4};
    /**
     * Example: cell 3 maps to ring step 7 because indexArray[7] is 3; cell 4, the centre, maps to
     * step 8, which the ring animations never reach.
     */
    private final int[] indexArrayReverse = {0, 1, 2, 7, 8, 3, 6, 5, 4};
    CoinDrawLogCode logCodes;
    String mLogCodeRule;
    String mLogCodeDrawOnce;
    String mLogCodeDrawConsecutive;
    String mLogCodePrize;
    /**
     * Background thread whose looper runs the delayed multi-draw result polls posted through
     * handler.
     */
    HandlerThread handlerThread = new HandlerThread("CoinDraw");
    Handler handler;
    MiCreditCallback mMiCreditCallback;
    /**
     * Cleared on detach so delayed Runnables stop showing dialogs or starting the second spin on a
     * view that is gone.
     */
    boolean viewVisible = true;
    /**
     * The main spin; kept so multi-draw code can cancel it and read how long it has played.
     */
    ValueAnimator animator;

    public void setMiCreditCallback(MiCreditCallback callback){
        mMiCreditCallback = callback;
    }

    public interface MiCreditCallback{
        /**
         * Receives the new credit string from each successful draw response so the host can update
         * its display.
         */
        void RefreshMiCredit(String callback);
    }

    public CoinDrawView(Context context, HomeThemeListAdapter.OnLoginListener listener) {
        super(context);
        mContext = context;
        mOnLoginListener = listener;
        // The views are inflated before the handler thread starts, so handler is only usable once
        // the constructor returns.
        initView(mContext);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.section_lucky_draw, this, true);
        mGoRule = findViewById(R.id.iv_go_rule);
        mGoRuleContainer = findViewById(R.id.ll_go_rule);
        mGoPrizeList = findViewById(R.id.iv_go_prize_list);
        mGoPrizeContainer = findViewById(R.id.ll_go_prize_list);
        mRaffleOnceContainer = findViewById(R.id.ll_raffle_once_container);
        mRaffleConsecutiveContainer = findViewById(R.id.ll_raffle_consecutive_container);
        mDrawOnce = findViewById(R.id.tv_raffle_one);
        mDrawOnceCost = findViewById(R.id.tv_raffle_once_cost);
        mDrawConsecutive = findViewById(R.id.tv_raffle_consecutive_cost);
        mDrawCount = findViewById(R.id.tv_raffle_consecutive_count);
        mDrawConsecutiveDelete = findViewById(R.id.tv_raffle_consecutive_origin);
        mPrizeTextFlipper = (ViewFlipper) findViewById(R.id.vf_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_lucky_draw);
        finalBubble = findViewById(R.id.iv_full_lucky_bubble);
        mLdContainer = findViewById(R.id.ld_container);
        finalBubble.setVisibility(GONE);

        // Three columns with nine prizes give the 3x3 grid that indexArray walks.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 3dp on its left and 5dp on top and nothing on the right or
                // bottom.
                outRect.set(DensityUtil.dip2px(3), DensityUtil.dip2px(5), DensityUtil.dip2px(0),
                        DensityUtil.dip2px(0));
            }
        });

        fullLuckyValueCallback = new CreditLuckyDrawAdapter.FullLuckyValueCallback() {
            @Override
            public void openFinalPrize() {
                // Buttons are dimmed with the translucent background before the lucky draw request
                // (draw_type 3) is sent, so no other draw can start meanwhile.
                disableDraw(true);
                startDraw(TYPE_LUCKY_DRAW);
            }

            @Override
            public void disableLuckyDraw() {
                // The bubble marks the full lucky value; drawing stays blocked until reset runs.
                finalBubble.setVisibility(VISIBLE);
                disableDraw(true);
            }

            @Override
            public void reset() {
                finalBubble.setVisibility(GONE);
                // true restores the active gradient that disableDraw(true) replaced.
                resetDraw(true);
            }
        };

        adapter = new CreditLuckyDrawAdapter(prizes, fullLuckyValueCallback);
        mRecyclerView.setAdapter(adapter);
    }


    public void setVisible(boolean isVisible) {
        // The margins are changed on the existing layout params object in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLdContainer.getLayoutParams();
        if (!isVisible) {
            mGoRuleContainer.setVisibility(GONE);
            mGoPrizeContainer.setVisibility(GONE);
            // With the rule and prize-list links hidden, the top margin drops from 42dp to 10dp so
            // the grid moves up into their space.
            params.setMargins(DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(10));
        } else {
            mGoRuleContainer.setVisibility(VISIBLE);
            mGoPrizeContainer.setVisibility(VISIBLE);
            params.setMargins(DensityUtil.dip2px(10), DensityUtil.dip2px(42), DensityUtil.dip2px(10), DensityUtil.dip2px(10));
        }
    }

    @Override
    public void bind(HomeSection section, int position, int itemCount) {
        // A section with no body keeps the previously bound data, so a later rebind still has
        // prizes and buttons.
        if (section.mBody != null) {
            data = section.mBody;
        }
        if (data == null) {
            return;
        }
        // The grid and ticker are built only while prizes is empty, so rebinding does not add
        // flipper views or cells twice.
        if (ArrayUtils.checkArrayEmpty(prizes)) {
            if (!ArrayUtils.checkArrayEmpty(data.msg_list)) {
                for (int i = 0; i < data.msg_list.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_flipper_contents, null);
                    TextView textView = view.findViewById(R.id.tv_winner_cycle);
                    textView.setText(data.msg_list.get(i));
                    mPrizeTextFlipper.addView(view);
                }
            }
            // Left with default fields when lucky_info or now_num is missing, but still used as
            // the centre cell.
            SinglePrize luckyPrize = new SinglePrize();
            if (null != data.lucky_info && !TextUtils.isEmpty(data.lucky_info.now_num)) {
                luckyPrize.value = data.lucky_info.now_num;
                luckyPrize.maxLuckyValue = data.lucky_info.lucky_num;
                luckyPrize.type = "lucky-value";
            }

            // Eight ring prizes plus this entry make nine; the loop below expects the list to hold
            // nine by then.
            if(data.prize_list.size() == 8) {
                data.prize_list.add(luckyPrize);
            }
            for (int i = 0; i < data.prize_list.size(); i++) {
                // Cell i gets the prize at its ring step, e.g. cell 3 takes prize_list[7] and cell
                // 4 takes prize_list[8], the lucky entry appended above.
                prizes.add(data.prize_list.get(indexArrayReverse[i]));
            }
        }

        if (!ArrayUtils.checkArrayEmpty(data.button_list)) {
            for (ButtonInfo buttonInfo : data.button_list) {
                // draw_type arrives as a string; Integer.parseInt throws NumberFormatException if
                // it is not numeric.
                if (Integer.parseInt(buttonInfo.draw_type) == TYPE_SINGLE_DRAW) {
                    if (!TextUtils.isEmpty(buttonInfo.name)) {
                        mDrawOnce.setText(buttonInfo.name);
                    }
                    if (!TextUtils.isEmpty(buttonInfo.info)) {
                        mDrawOnceCost.setText(buttonInfo.info);
                    }
                } else if (Integer.parseInt(buttonInfo.draw_type) == TYPE_MUL_DRAW) {
                    if (!TextUtils.isEmpty(buttonInfo.name)) {
                        mDrawCount.setText(buttonInfo.name);
                    }
                    if (!TextUtils.isEmpty(buttonInfo.info)) {
                        mDrawConsecutive.setText(buttonInfo.info);
                    }
                    if(!TextUtils.isEmpty(buttonInfo.desc)){
                        mDrawConsecutiveDelete.setText(buttonInfo.desc);
                    }
                    // The desc text is shown struck through as the original price beside the
                    // multi-draw cost.
                    mDrawConsecutiveDelete.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }
        // Each stat code falls back to an empty string when absent, and a view event is sent only
        // for codes that are present.
        logCodes = data.coinDrawLogCode;
        if (logCodes != null) {
            if (!TextUtils.isEmpty(logCodes.logCodeRule)) {
                mLogCodeRule = logCodes.logCodeRule;
                StatService2.onView(mLogCodeRule, "查看规则", null);
            } else {
                mLogCodeRule = "";
            }

            if (!TextUtils.isEmpty(logCodes.logCodePrizeList)) {
                mLogCodePrize = logCodes.logCodePrizeList;
                StatService2.onView(mLogCodePrize, "中奖记录", null);
            } else {
                mLogCodePrize = "";
            }
            if (!TextUtils.isEmpty(logCodes.logCodeDrawOnce)) {
                mLogCodeDrawOnce = logCodes.logCodeDrawOnce;
                StatService2.onView(mLogCodeDrawOnce, "单次抽奖", null);
            } else {
                mLogCodeDrawOnce = "";
            }
            if (!TextUtils.isEmpty(logCodes.logCodeDrawConsecutive)) {
                mLogCodeDrawConsecutive = logCodes.logCodeDrawConsecutive;
                StatService2.onView(mLogCodeDrawConsecutive, "连续抽奖", null);
            } else {
                mLogCodeDrawConsecutive = "";
            }
        }
        // Listeners are set again on every bind and read data and the stat codes at click time, so
        // they always use the latest bound values.
        mGoRuleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService2.onEvent(mLogCodeRule, "查看规则", null);
                goRulePage(data.activity_rules);
            }
        });

        mGoPrizeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().hasLogin()){
                    ToastUtil.show("亲，请先登录~");
                }else {
                    StatService2.onEvent(mLogCodePrize, "中奖记录", null);
                    goPrizeListFragment();
                }
            }
        });

        mRaffleOnceContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().hasLogin()){
                    ToastUtil.show("亲，请先登录~");
                }else {
                    // false keeps the normal look while blocking repeated taps; startDraw's
                    // response or error re-enables the buttons.
                    disableDraw(false);
                    StatService2.onEvent(mLogCodeDrawOnce, "单次抽奖", null);
                    startDraw(TYPE_SINGLE_DRAW);
                }
            }
        });

        mRaffleConsecutiveContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().hasLogin()){
                    ToastUtil.show("亲，请先登录~");
                }else {
                    disableDraw(false);
                    StatService2.onEvent(mLogCodeDrawConsecutive, "连续抽奖", null);
                    // Click time is passed along so the result polls can stop 5000ms after the
                    // tap.
                    long startTime = System.currentTimeMillis();
                    startMultiDraw(startTime);
                    // The long spin starts together with the request, so the grid is moving while
                    // the server prepares the multi-draw result.
                    startAnimation(false, null, null);
                }
            }
        });
        mPrizeTextFlipper.startFlipping();
        adapter.notifyDataSetChanged();
    }

    /**
     * Spins the highlight from the current cell: 3 laps and the prize for a single draw, 6 laps
     * ending on step 4 for a multi draw, at 100ms per step. Example: prePos cell 0 (step 0) and
     * prize id 3 give 2 + 24 = 26, a 2600ms run ending on step 2, cell 2. A multi spin from step 0
     * runs to 52, taking 5200ms.
     */
    private void startAnimation(boolean isSingleDraw, final SinglePrize prize, final PrizeAction action) {
        int times = isSingleDraw ? 3 : 6;
        int finalIndex = isSingleDraw ? prize.id - 1 : 4;
        finalIndex = finalIndex + times * 8;
        int duration = (finalIndex - indexArrayReverse[prePos]) * 100;
        animator = ValueAnimator.ofInt(indexArrayReverse[prePos], finalIndex).setDuration(duration);
        if(!isSingleDraw)
            animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                // val % 8 keeps the value on the eight outer steps, and indexArray turns the step
                // into the cell to light.
                setCurrentPos(indexArray[val % 8]);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Restores the plain background of the cell that was lit when the spin was
                // stopped.
                mRecyclerView.getChildAt(prePos).setBackgroundResource(R.drawable.bg_lucky_box);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A multi spin ends without a dialog here; its result is shown by ShowPrizeDialog
                // after the second spin.
                if (isSingleDraw) {
                    final SinglePrizeDialog dialog = new SinglePrizeDialog(mContext, prize.type);
                    dialog.bindData(prize, action);
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The 500ms pause lets the highlight rest on the prize; the dialog is
                            // skipped if the view was detached meanwhile.
                            if (viewVisible)
                                dialog.show();
                        }
                    }, 500);
                    dialog.mCloseDialog.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Both dialog buttons end the draw the same way, re-enabling the
                            // buttons and clearing the highlight.
                            resetDraw(false);
                        }
                    });
                    dialog.mRaffleAgain.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            resetDraw(false);
                        }
                    });
                }
            }
        });
        animator.start();
    }

    /**
     * Second spin for a multi draw where every prize is "none": runs from the step after the
     * current one to 12, at 110ms per step, ending on step 4 (cell 8). Example: prePos cell 5
     * (step 3) runs 4..12 in (12 - 3) * 110 = 990ms.
     */
    private void startSecondStepAnimation(final SinglePrizeDialog dialog) {
        int duration = (12 - indexArrayReverse[prePos]) * 110;
        ValueAnimator animator = ValueAnimator.ofInt((indexArrayReverse[prePos] + 1) % 8, 12).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            setCurrentPos(indexArray[val % 8]);
        });
        float INTERPOLATOR_MAX_TIME = 2000.0f;
        animator.getInterpolator().getInterpolation(INTERPOLATOR_MAX_TIME);
        animator.getCurrentPlayTime();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AndroidUtil.runOnUIThread(() -> {
                    dialog.show();
                    // The dialog appears 500ms after the highlight stops, and the buttons are
                    // re-enabled at the same time.
                    resetDraw(false);
                }, 500);
            }
        });
        animator.start();
    }

    /**
     * Second spin for a multi draw with at least one real prize: it lands on the first won prize,
     * one lap or less from the current step. Example: first prize id 6 gives 8 + 5 = 13, ending on
     * step 5, cell 7; from step 2 the run takes (13 - 2) * 110 = 1210ms.
     */
    private void startSecondStepAnimation(final ArrayList<SinglePrize> array, final MulPrizeDialog dialog) {
        int finalPrizeId = array.get(0).id - 1;
        int finalPrizeIndex = 8 + finalPrizeId;
        int duration = (finalPrizeIndex - indexArrayReverse[prePos]) * 110;
        ValueAnimator animator = ValueAnimator.ofInt((indexArrayReverse[prePos] + 1) % 8, finalPrizeIndex).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            setCurrentPos(indexArray[val % 8]);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AndroidUtil.runOnUIThread(() -> {
                    dialog.show();
                    resetDraw(false);
                }, 500);
            }
        });
        animator.start();
    }

    private void setCurrentPos(int currentPos) {
        // Clears the previous highlight before moving it; the lookup by child index relies on all
        // nine cells being laid out as children in cell order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mRecyclerView.getChildAt(prePos).setBackgroundResource(R.drawable.bg_lucky_box);
        prePos = currentPos;
        mRecyclerView.getChildAt(currentPos).setBackgroundResource(R.drawable.bg_selected);
    }

    @Override
    public void draw(HomeSection section) {

    }

    private void startDraw(final int buttonType) {
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setShouldCache(false)
                .setTag(this)
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI.concat("retailmember/member_draw"))
                .addParams("draw_type", buttonType)
                .setClass(DrawPrizes.class)
                .setListner(new Response.SimpleListener<DrawPrizes>() {
                    @Override
                    public void onSuccess(DrawPrizes drawPrizes, boolean isCache) {
                        super.onSuccess(drawPrizes, isCache);
                        // The buttons stay as disableDraw left them when the response body is
                        // null.
                        if (drawPrizes == null) {
                            return;
                        }
                        if (drawPrizes.luckyInfo != null && !TextUtils.isEmpty(drawPrizes.luckyInfo.now_num) && !TextUtils.isEmpty(drawPrizes.luckyInfo.lucky_num)) {
                            // Index 4 is the centre lucky cell; the new counts show once resetDraw
                            // or the lucky reset calls notifyDataSetChanged.
                            prizes.get(4).value = drawPrizes.luckyInfo.now_num;
                            prizes.get(4).maxLuckyValue = drawPrizes.luckyInfo.lucky_num;
                        }
                        if (!TextUtils.isEmpty(drawPrizes.miCredit)) {
                            if (mMiCreditCallback != null)
                                mMiCreditCallback.RefreshMiCredit(drawPrizes.miCredit);
                        }
                        // No prize won: the buttons are re-enabled without any spin.
                        if (ArrayUtils.checkArrayEmpty(drawPrizes.winPrizeList)) {
                            resetDraw(false);
                            return;
                        }
                        switch (buttonType) {
                            case TYPE_SINGLE_DRAW:
                                SinglePrize singlePrize = drawPrizes.winPrizeList.get(0);
                                // The spin starts only now, after the server has chosen the prize,
                                // so it can stop on that prize's step.
                                startAnimation(true, singlePrize, drawPrizes.action);
                                break;
                            case TYPE_LUCKY_DRAW:
                                SinglePrize luckyPrize = drawPrizes.winPrizeList.get(0);
                                LuckyValueInfo info = drawPrizes.luckyInfo;
                                // "1000" is the fallback maximum when the response carries no
                                // lucky info.
                                String maxLuckyValue = info != null ? info.lucky_num : "1000";
                                FinalPrizeDialog finalPrizeDialog = new FinalPrizeDialog(mContext, luckyPrize.type, maxLuckyValue);
                                finalPrizeDialog.bindData(luckyPrize, drawPrizes.action);
                                finalPrizeDialog.show();
                                finalPrizeDialog.mCloseIcon.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finalPrizeDialog.dismiss();
                                    }
                                });
                                if (fullLuckyValueCallback != null)
                                    fullLuckyValueCallback.reset();
                                break;
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        if (volleyError instanceof ShopApiError) {
                            ShopApiError apiError = (ShopApiError) volleyError;
                            if (apiError.getApiBaseResult() != null) {
                                // API code 1302 leads to the upgrade prompt instead of an error
                                // toast; errors that are not ShopApiError show no toast.
                                if (apiError.getApiBaseResult().mCode == 1302) {
                                    getUpgradeInfo();
                                } else {
                                    ToastUtil.showApiError(volleyError);
                                }
                            }
                        }
                        // Runs for every error so the buttons never stay disabled after a failed
                        // request.
                        resetDraw(false);
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    private void startMultiDraw(final long currentTime) {
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setShouldCache(false)
                .setTag(this)
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI.concat("retailmember/member_draw"))
                .addParams("draw_type", TYPE_MUL_DRAW)
                .setClass(DrawPrizes.class)
                .setListner(new Response.SimpleListener<DrawPrizes>() {
                    @Override
                    public void onSuccess(DrawPrizes drawPrizes, boolean isCache) {
                        super.onSuccess(drawPrizes, isCache);
                        // Credit and lucky value are refreshed even though the prizes arrive later
                        // through the result poll.
                        if (!TextUtils.isEmpty(drawPrizes.miCredit)) {
                            if (mMiCreditCallback != null)
                                mMiCreditCallback.RefreshMiCredit(drawPrizes.miCredit);
                        }
                        if (drawPrizes.luckyInfo != null && !TextUtils.isEmpty(drawPrizes.luckyInfo.now_num) && !TextUtils.isEmpty(drawPrizes.luckyInfo.lucky_num)) {
                            prizes.get(4).value = drawPrizes.luckyInfo.now_num;
                            prizes.get(4).maxLuckyValue = drawPrizes.luckyInfo.lucky_num;
                        }
                        // The multi-draw result is fetched separately by task id; without a task
                        // id no poll starts.
                        if (!TextUtils.isEmpty(drawPrizes.taskId))
                            startRoundQuery(drawPrizes.taskId, currentTime);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        if (volleyError instanceof ShopApiError) {
                            ShopApiError apiError = (ShopApiError) volleyError;
                            if (apiError.getApiBaseResult() != null && apiError.getApiBaseResult().mCode == 1302) {
                                // Each error stops the spin that began on the click and re-enables
                                // the buttons.
                                cancelAnimation();
                                getUpgradeInfo();
                            }else{
                                ToastUtil.showApiError(volleyError);
                                cancelAnimation();
                            }
                        }
                        cancelAnimation();
                        resetDraw(false);
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * Polls the multi-draw result every 500ms on the handler thread until the server marks it
     * finished or 5000ms have passed since the click. The timeout falls inside the 5200ms multi
     * spin started from step 0, so the spin is still running when it is cancelled.
     */
    private void startRoundQuery(final String taskId, final long currentTime) {
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setShouldCache(false)
                .setTag(this)
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI.concat("retailmember/member_multidraw_result"))
                .addParams("task_id", taskId)
                .setClass(DrawPrizes.class)
                .setListner(new Response.SimpleListener<DrawPrizes>() {
                    @Override
                    public void onSuccess(DrawPrizes drawPrizes, boolean isCache) {
                        super.onSuccess(drawPrizes, isCache);
                        if (!drawPrizes.isFinish) {
                            long newCurrentTime = System.currentTimeMillis();
                            if(newCurrentTime - currentTime > 5000){
                                // Timeout: stop the spin, drop any queued poll and show an empty
                                // "none" dialog.
                                cancelAnimation();
                                resetDraw(false);
                                removeHandlerMsg();
                                SinglePrizeDialog dialog = new SinglePrizeDialog(mContext, "none");
                                dialog.bindData(null, null);
                                dialog.show();
                                resetDraw(false);
                                return;
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startRoundQuery(taskId, currentTime);
                                }
                            }, 500);
                        } else {
                            // Drops any poll still queued before the result is shown.
                            removeHandlerMsg();
                            ShowPrizeDialog(drawPrizes);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        ToastUtil.showApiError(volleyError);
                        cancelAnimation();
                        resetDraw(false);
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * Chooses the dialog: a single "none" dialog when every won prize is "none", otherwise a list
     * dialog. Each path waits until the long spin has played 5100ms, e.g. a result arriving 1800ms
     * into the spin waits 3300ms. It then starts the second spin from the current cell and cancels
     * the first spin.
     */
    private void ShowPrizeDialog(DrawPrizes drawPrizes) {
        ArrayList<SinglePrize> array = drawPrizes.winPrizeList;
        if (checkPrize(array)) {
            final SinglePrizeDialog dialog = new SinglePrizeDialog(mContext, "none");
            dialog.bindData(array.get(0), drawPrizes.action);
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (viewVisible) {
                        startSecondStepAnimation(dialog);
                        cancelAnimation();
                    }
                }
            }, 5100 - animator.getCurrentPlayTime());
        } else {
            final MulPrizeDialog dialog = new MulPrizeDialog(mContext);
            dialog.bindData(array);
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (viewVisible) {
                        startSecondStepAnimation(array, dialog);
                        cancelAnimation();
                    }
                }
            }, 5100 - animator.getCurrentPlayTime());
            // Either button ends the draw: the first also opens the prize list, and both dismiss
            // and re-enable.
            dialog.checkPrize.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPrizeListFragment();
                    dialog.dismiss();
                    resetDraw(false);
                }
            });
            dialog.closeDialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    resetDraw(false);
                }
            });
        }
    }

    private long getDelay(long startTime) {
        long currentDuration = System.currentTimeMillis() - startTime;
        if (currentDuration < 1000) {
            return 4000;
        } else if (currentDuration < 2000) {
            return 3000;
        } else if (currentDuration < 3000) {
            return 2000;
        } else {
            return 500;
        }
    }

    /**
     * Fetches the upgrade float window (is_visit 0) and shows it; a failed fetch shows nothing.
     */
    private void getUpgradeInfo() {
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setShouldCache(false)
                .setTag(this)
                .addParams("is_visit", 0)
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI.concat("retailmember/float_info"))
                .setClass(UpGradeInfo.class)
                .setListner(new Response.SimpleListener<UpGradeInfo>() {
                    @Override
                    public void onSuccess(UpGradeInfo upGradeInfo, boolean isCache) {
                        super.onSuccess(upGradeInfo, isCache);
                        showUpgradeDialog(upGradeInfo);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    private void removeHandlerMsg() {
        // A null token removes every pending poll Runnable on the background handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true only when every prize has type "none"; an empty list also gives true.
     */
    private boolean checkPrize(ArrayList<SinglePrize> prizes) {
        for (SinglePrize prize : prizes) {
            if (!prize.type.equals("none")) {
                return false;
            }
        }
        return true;
    }

    private void cancelAnimation() {
        // Cancelling fires onAnimationCancel, which clears the lit cell's background.
        if (animator != null)
            animator.cancel();
    }

    /**
     * Blocks both draw buttons; with true they also get a translucent orange rounded background,
     * one drawable shared by both views.
     */
    public void disableDraw(boolean showDisabledBackground) {
        mRaffleOnceContainer.setEnabled(false);
        mRaffleConsecutiveContainer.setEnabled(false);
        if (showDisabledBackground) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(DensityUtil.dip2px(20));
            gradientDrawable.setColor(Color.parseColor("#57ff6600"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mRaffleOnceContainer.setBackground(gradientDrawable);
                mRaffleConsecutiveContainer.setBackground(gradientDrawable);
            }
        }
    }

    /**
     * Re-enables the buttons, clears the highlight at prePos and redraws the grid. With false the
     * background is left as it was, so a dimmed look from disableDraw(true) stays until a call
     * with true.
     */
    public void resetDraw(boolean showActiveBackground) {
        mRaffleOnceContainer.setEnabled(true);
        mRaffleConsecutiveContainer.setEnabled(true);
        mRecyclerView.getChildAt(prePos).setBackgroundResource(R.drawable.bg_lucky_box);
        adapter.notifyDataSetChanged();
        if (showActiveBackground) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(DensityUtil.dip2px(20));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A top-to-bottom orange gradient on both buttons, applied only on API 16 and
                // later.
                gradientDrawable.setColors(new int[]{Color.parseColor("#FFFF942D"), Color.parseColor("#FFFF2E00")});
                gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                mRaffleOnceContainer.setBackground(gradientDrawable);
                mRaffleOnceContainer.setEnabled(true);
                mRaffleConsecutiveContainer.setBackground(gradientDrawable);
                mRaffleConsecutiveContainer.setEnabled(true);
            }
        }
    }

    private void goPrizeListFragment() {
        Bundle bundle = new Bundle();
        BasePluginFragment.Fasade.startNewPluginActivity((Activity) mContext, "254", bundle, "com.xiaomi.shop.plugin.retailmember.extra.PrizeListFragment");
    }

    private void goRulePage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("show_cart", false);
        BasePluginFragment.Fasade.startNewPluginActivity((Activity) mContext, "111", bundle, "com.xiaomi.shop2.plugin.webview.RootFragment");
    }

    void goUpdatePage() {
        Bundle bundle = new Bundle();
        BasePluginFragment.Fasade.startNewPluginActivity((Activity) mContext, "254", bundle, "com.xiaomi.shop.plugin.retailmember.credit.CreditChangeFragment");
    }

    void showUpgradeDialog(UpGradeInfo upGradeInfo) {
        final BottomDialog updateDialog = new BottomDialog(mContext, R.style.MyDialog);
        String confirm = "";
        // The confirm label comes from the first button in the float window, or stays empty when
        // there are none.
        if (!ArrayUtils.checkArrayEmpty(upGradeInfo.floatWindow.btnList)) {
            confirm = upGradeInfo.floatWindow.btnList.get(0).btnTxt;
        }
        updateDialog.updateData(upGradeInfo.floatWindow.title, upGradeInfo.floatWindow.desc, confirm);
        updateDialog.confirmTv.setTextColor(Color.parseColor("#B4000000"));
        updateDialog.confirmTv.getPaint().setFakeBoldText(true);
        updateDialog.setConfirmListener(new BottomDialog.DialogListener() {
            @Override
            public void confirm() {
                goUpdatePage();
                updateDialog.dismiss();
            }
        });
        updateDialog.setCanceledOnTouchOutside(true);
        updateDialog.show();
        // The draw was aborted by the upgrade prompt, so the buttons are re-enabled while the
        // dialog is up.
        resetDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching allows delayed dialogs to show again.
        viewVisible = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPrizeTextFlipper.stopFlipping();
        // Stops the ticker and drops pending result polls, and the flag stops delayed Runnables
        // from touching dialogs after detach.
        removeHandlerMsg();
        viewVisible = false;
    }
}
