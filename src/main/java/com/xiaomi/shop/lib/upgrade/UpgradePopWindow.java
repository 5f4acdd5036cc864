/*
 * Shows a full-screen popup for an upgrade notice: the constructor inflates and wires the views,
 * and updateData must then fill them from the notice strategy before showPopupWindow displays the
 * window. The strategy decides the buttons: a forced update hides the close and small buttons and
 * shows the large one, and a weak update changes the close image. The upgrade button first tries a
 * market update through ApplicationMarketManager and falls back to UpgradeListener.upgrade().
 * Button exposures and taps are reported through statEvent, using an SPM B value chosen by the
 * reminder location.
 */
package com.xiaomi.shop.lib.upgrade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.ScreenInfo;

import java.io.File;

public class UpgradePopWindow extends PopupWindow implements View.OnClickListener {

    private TextView mTitleText;
    private TextView mTitleTextSub;
    private TextView mMobileText;
    private ImageView mCloseBtn;
    private ImageView mUpgradeLargeBtn;
    private ImageView mUpgradeBtn;
    private TextView mVersionText;

    private Context mContext;

    private SkyTreeUpgrade.SkyTreeNoticeStrategy mUpgradeInfo;//服务端下发数据
    /**
     * SPM C for the upgrade buttons, used for both exposure and tap events.
     */
    private String mSpmOk = "reminder_instantly";
    /**
     * Set in updateData: "design_ignore" for a weak update, "design_next_time" otherwise.
     */
    private String mSpmCancel;
    /**
     * Stays null when reminderLocation is neither HOME_PAGE nor MINE_PAGE.
     */
    private String mSpmB;

    private UpgradeListener mUpgradeListener;

    private boolean mIsForceUpgrade;
    /**
     * Set in updateData for a forced update; it keeps the popup open after a market update
     * succeeds.
     */
    private boolean isForceUpgrade;
    private String newVersion;

    public UpgradePopWindow(Context context, UpgradeListener upgradeListener) {
        mContext = context;
        View mPopView = View.inflate(context, R.layout.shop_upgrade_window, null);
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // With clipping off the full-screen window may extend past the screen edges.
        setClippingEnabled(false);

        initView(mPopView);
        mUpgradeListener = upgradeListener;
    }

    public void updateData(SkyTreeUpgrade.SkyTreeNoticeStrategy upgradeInfo, String filePath){
        // With no data the views stay unfilled and mUpgradeInfo stays null, so the change log
        // shows no rows.
        if (upgradeInfo == null || mContext == null) {
            return;
        }
        if(upgradeInfo.reminderLocation == SkyTreeUpgrade.HOME_PAGE){
            mSpmB = "home_12017";
        }else if(upgradeInfo.reminderLocation == SkyTreeUpgrade.MINE_PAGE){
            mSpmB = "account_center";
        }
        mUpgradeInfo = upgradeInfo;

        if(mUpgradeInfo.isWeakUpdate()){
            mCloseBtn.setImageResource(R.drawable.mine_upgrade_btn_next);
            mSpmCancel = "design_ignore";
        } else {
            mCloseBtn.setImageResource(R.drawable.mine_upgrade_btn_cancel);
            mSpmCancel = "design_next_time";
        }

        if (mUpgradeInfo.isForceUpdate()) {
            isForceUpgrade = true;
        }

        // Exposure events are logged when data is bound, before the window is shown.
        statEvent("VISIBLE",mSpmOk);
        statEvent("VISIBLE",mSpmCancel);

        // INVISIBLE rather than GONE keeps the layout in place; in a forced update the user has no
        // close button.
        mCloseBtn.setVisibility(mUpgradeInfo.isForceUpdate() ? View.INVISIBLE : View.VISIBLE);
        mUpgradeBtn.setVisibility(mUpgradeInfo.isForceUpdate() ? View.INVISIBLE : View.VISIBLE);
        mUpgradeLargeBtn.setVisibility(mUpgradeInfo.isForceUpdate() ? View.VISIBLE : View.INVISIBLE);

        newVersion = SkyTreeUtils.getVersionCode(upgradeInfo.newVersion);
        mVersionText.setText(newVersion);

        // The market check runs here with the new version, so goMarketUpdate can use its result
        // when the user taps.
        ApplicationMarketManager.checkMarketUpdate(ShopApp.getAppContext(),newVersion);//检测是否在市场里面更新

        if(NetworkUtil.isMobileConnected(mContext)){
            mMobileText.setText(mContext.getString(R.string.app_update_mobile_network_tip));//蜂窝网络下载提示
        }else {
            mMobileText.setText(mContext.getString(R.string.app_update_wifi_network_tip));//wifi网络下载提示
        }

        if(TextUtils.isEmpty(mUpgradeInfo.popTitle)){
            mTitleTextSub.setVisibility(View.GONE);
        }else {
            mTitleTextSub.setVisibility(View.VISIBLE);
            mTitleTextSub.setText(mUpgradeInfo.popTitle);
        }

        if(!TextUtils.isEmpty(filePath)){
            File file =new File(filePath);
            boolean isExit = file.exists();
        }

    }

    private void initView(View view) {
        mTitleText = view.findViewById(R.id.upgrade_title);
        mTitleTextSub = view.findViewById(R.id.upgrade_title_sub);
        mMobileText = view.findViewById(R.id.upgrade_tv_mobile_tips);
        mCloseBtn = view.findViewById(R.id.upgrade_icon_close);
        mVersionText = view.findViewById(R.id.upgrade_version);
        // The adapter reads mUpgradeInfo when it binds, so its rows come from what updateData
        // stored before the list is laid out.
        MaxHeightRecyclerView recyclerView = view.findViewById(R.id.upgrade_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mUpgradeBtn = view.findViewById(R.id.upgrade_btn);
        mUpgradeLargeBtn = view.findViewById(R.id.upgrade_btn_large);
        mUpgradeBtn.setOnClickListener(this);
        mUpgradeLargeBtn.setOnClickListener(this);
        recyclerView.setAdapter(new UpgradeLogAdapter());
        mTitleText.getPaint().setFakeBoldText(true);
        // Logs the cancel tap, then dismisses, which reaches the dismiss listener UpgradeManager
        // set.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statEvent("TOUCH", mSpmCancel);
                dismiss();
            }
        });
    }

    /**
     * 展示更新弹窗
     * @return 返回是否真的展示出来了
     */
    public boolean showPopupWindow() {
        // The title view is the anchor whose window token showAtLocation uses, so without it
        // nothing can be shown.
        if(mTitleText == null){
            return false;
        }
        if(mContext  == null){
            return false;
        }
        if(mContext instanceof Activity){
            Activity activity = (Activity)mContext;
            // A destroyed or finishing activity gives false, so the caller treats the popup as not
            // shown.
            if(activity.isDestroyed() || activity.isFinishing()){
                return false;
            }
        }
        if(!isWindowShowing()){
            // The app-wide flag is set only when this call really shows the window.
            ShopApp.instance.hasShowUpdateDialog = true;
            showAtLocation(mTitleText, Gravity.CENTER,0,0);
            return true;
        }
        return false;
    }

    public boolean isWindowShowing() {
        return isShowing();
    }

    @Override
    public void onClick(View v) {
        if (v == mUpgradeBtn || v == mUpgradeLargeBtn) {
            statEvent("TOUCH", mSpmOk);
            // If the market route is taken, a normal popup closes but a forced one stays;
            // otherwise the listener's own upgrade flow runs.
            if (ApplicationMarketManager.goMarketUpdate(ShopApp.getAppContext())) {//强制更新不要把升级消失掉
                if (!isForceUpgrade) {
                    dismiss();
                }
            } else {
                if (mUpgradeListener != null) {
                    mUpgradeListener.upgrade();
                }
            }
        }
    }

    public void statEvent(String type, String spm){
        // Tracking errors are printed and swallowed, so they never break the popup.
        try { YPDStatUtil.stat(type,new YPDTrackerSPM.SPMBuilder().type(type).SPM_B(mSpmB).SPM_C(spm).SPM_D("1").build()); } catch (Exception e) { e.printStackTrace();}
    }

    class UpgradeLogAdapter extends RecyclerView.Adapter<UpgradeViewHolder> {

        @NonNull
        @Override
        public UpgradeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final TextView v = new TextView(parent.getContext());
            v.setTextColor(Color.parseColor("#ff535353"));
            v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, getActualPxFromDp(6), 0, getActualPxFromDp(6));
            v.setLayoutParams(layoutParams);
            return new UpgradeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull UpgradeViewHolder holder, int position) {
            TextView ttv = (TextView) (holder.itemView);
            // Each row is the change-log line at the same position.
            ttv.setText(mUpgradeInfo.getUpdateLog().get(position));
        }

        @Override
        public int getItemCount() {
            // Null data or a null log gives zero rows.
            return (mUpgradeInfo != null && mUpgradeInfo.getUpdateLog() != null) ? mUpgradeInfo.getUpdateLog().size() : 0;
        }
    }

    static class UpgradeViewHolder extends RecyclerView.ViewHolder {

        public UpgradeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected int getActualPxFromDp(int dp) {
        // Scales against a 360-unit design width: at 1080 px wide, 6 gives 6 / 360 * 1080 = 18 px.
        // At 300 px wide, 1 gives 0.83, cut to 0, then raised to 1, so a nonzero value never
        // collapses to zero.
        int pixels = (int) (dp / 360f * ScreenInfo.getInstance().getScreenWidth());
        return pixels == 0 && dp != 0 ? 1 : pixels;
    }
}
