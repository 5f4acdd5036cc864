/*
 * Shows a list of won prizes in a full-screen dimmed popup as a five-column grid. The constructor
 * inflates one fixed layout, applies window settings and finds the views. bindData then installs
 * the adapter and cell spacing, and show displays the popup with a grow-in animation, so callers
 * construct, bind, then show.
 */
package com.xiaomi.view.type.widget.coindraw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type.model.SinglePrize;

import java.util.ArrayList;

public class MulPrizeDialog extends PopupWindow {

    Context mContext;
    ImageView closeDialog;
    RelativeLayout container;
    RecyclerView mRecyclerView;
    TextView checkPrize;

    public MulPrizeDialog(Context context) {
        super(context);
        mContext = context;

        View View = LayoutInflater.from(context).inflate(R.layout.dialog_10_prize, null);

        setContentView(View);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Translucent black with alpha 0x90, the same dim tint FinalPrizeDialog uses.
        setBackgroundDrawable(new ColorDrawable(0x90000000));
        setClippingEnabled(false);
        setOutsideTouchable(true);
        initView(View);
    }

    private void initView(View view) {
        container = (RelativeLayout) view.findViewById(R.id.rl_dialog_container);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_mul_prize);
        checkPrize = (TextView) view.findViewById(R.id.tv_go_my_prize);
        closeDialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
        setCloseDialogClick(closeDialog);

    }

    public void bindData(ArrayList<SinglePrize> list) {
        // The list goes to the adapter as given; its items become the grid cells.
        MultiPrizeAdapter multiPrizeAdapter = new MultiPrizeAdapter(list);
        // Five cells per row, so ten prizes fill two full rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        // Every call adds one more decoration on top of those already present, so the offsets of
        // repeated calls add up.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 3dp of left and 5dp of top spacing and none on the right or
                // bottom, with DensityUtil converting the dp values to pixels.
                outRect.set(DensityUtil.dip2px(3), DensityUtil.dip2px(5), DensityUtil.dip2px(0), DensityUtil.dip2px(0));
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(multiPrizeAdapter);
    }

    private void setCloseDialogClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setCheckPrizeClick(View view) {
        String pluginName = "com.xiaomi.shop.plugin.retailmember.extra.PrizeListFragment";
        BasePluginFragment.Fasade.startNewPluginActivity((Activity) mContext, "254", null, pluginName);
    }

    public void show() {
        // Returns without showing if initView found no container to anchor to.
        if (container == null) return;

        // 将Popupwindow显示在窗口的某个位置的方法showAtLocation
        showAtLocation(container, Gravity.CENTER, 0, 0);

        // dialog放大动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.8f, 1.0f,
                0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        // Grows the content view from 80% to full size about its center over 300 ms, starting
        // right after the popup appears.
        this.getContentView().startAnimation(scaleAnimation);
    }
}
