/*
 * Shows the awards a user has received as a list in a dialog, with a transparent window and a
 * close button. The constructor inflates the layout, sets fixed dp margins and attaches an adapter
 * that reads the dialog's listBean field directly. bindData triggers no adapter refresh, so it has
 * to run before show for the first layout to pick up the data. bindData also sizes the list by
 * award count, and each row shows an award name with its icon.
 */
package com.xiaomi.shop2.widget.dialog.AutoReceiveDialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.dorleno.ypdbase.utils.LogUtils;

public class GlobalReceiveDialog extends Dialog{
    private RecyclerView recyclerView;
    private View mCloseBtn;
    private RelativeLayout mContainer;
    /**
     * Shared with the inner Adapter, which reads it on every count and bind; null means an empty
     * list.
     */
    private AwardListBean listBean;
    private Adapter mAdapter;
    private String TAG = "GlobalCouponPop";
    private Activity mActivity;
    private LinearLayout mTitleContainer;

    public GlobalReceiveDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.coupon_dialog, null);
        recyclerView = contentView.findViewById(R.id.rv_item_coupon);
        mTitleContainer = contentView.findViewById(R.id.ll_title_container);
        // Assumes the title container sits in a RelativeLayout, since its params are cast to that
        // type; its top margin is 33dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        layoutParams.setMargins(0,DensityUtil.dip2px(33),0,0);
        mContainer = contentView.findViewById(R.id.global_pop_window_container);
        mCloseBtn = contentView.findViewById(R.id.btn_global_pop_window_close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        FrameLayout.LayoutParams itemLayoutParams = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        // The 36dp side margins are applied only when the container already has layout params.
        if(itemLayoutParams != null){
            itemLayoutParams.setMargins(DensityUtil.dip2px(36),0,DensityUtil.dip2px(36),0);
        }
        mAdapter = new Adapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);
        setContentView(contentView);
        // A transparent window background leaves only the inflated layout visible, instead of the
        // default dialog background.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * Sizes the list by count: 1 or 2 awards wrap content with a 21dp bottom margin, while 3 or
     * more get a fixed 251dp height. For example, 5 awards still take 251dp and scroll inside it.
     * Zero is never passed, because bindData skips empty lists.
     */
    private void updateRvHeight(int itemCount){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        if(itemCount == 1 || itemCount == 2 ){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(0,DensityUtil.dip2px(33),0,DensityUtil.dip2px(21));
        }else {
            layoutParams.height = DensityUtil.dip2px(251);
            layoutParams.setMargins(0,DensityUtil.dip2px(33),0,0);
        }
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void show() {
        super.show();
        LogUtils.d(TAG,"GlobalCouponPop");
    }

    public void bindData(AwardListBean listBean){
        this.listBean = listBean;
        // A null bean or an empty award list leaves the list's layout params as they were.
        if(listBean != null && listBean.award != null && listBean.award.size() > 0){
            updateRvHeight(listBean.award.size());
        }
        LogUtils.d(TAG,"bindData");
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder>{

        private String TAG = "GlobalCouponPop";

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LogUtils.d(TAG,"onCreateViewHolder");
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_receive_dailog, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // Without bound data the row is left as inflated.
            if(listBean == null){
                return;
            }
            LogUtils.d(TAG,"onBindViewHolder");
            LogUtils.d(TAG,"listBean ==" + String.valueOf(listBean));
            // Text is set and the icon shown only for a non-null award with a non-empty name;
            // other rows are not touched here.
            if(listBean.award != null && listBean.award.get(i) != null && !TextUtils.isEmpty(listBean.award.get(i).awardName)){
                viewHolder.desc.setText(listBean.award.get(i).awardName);
                viewHolder.icon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            LogUtils.d(TAG,"getItemCount");
            LogUtils.d(TAG,"listBean ==" + String.valueOf(listBean));
            // Returns 0 when either the bean or its award list is null, which keeps
            // onBindViewHolder from indexing a missing list.
            if(listBean == null){
                return 0;
            }
            if(listBean.award != null){
                return listBean.award.size();
            }
            return 0;
        }
    }

    /**
     * Holds the icon and description views of one row, so binding does not need to look them up
     * again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView desc;
        private ImageView icon;
        public ViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.item_icon);
            desc = view.findViewById(R.id.item_desc);
        }
    }
}
