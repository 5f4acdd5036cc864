package com.xiaomi.youpin.share.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.youpin.common.util.TitleBarUtil;
import com.xiaomi.youpin.share.R;
import com.xiaomi.youpin.share.ShareUtil;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.dorleno.toast.YPDToast;

// 粘贴口令指引
public class CommandShareActivity extends FragmentActivity implements View.OnClickListener {

    public static final String INTENT_INPUTTEXT = "inputText";
    public static final String INTENT_ACTIONID = "INTENT_ACTIONID";

    private TextView mInptutTV;
    private RelativeLayout jumpBtn;
    private Button mCloseBtn;

    private String mInputStr;
    private String mActionId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.yp_command_share_activity);
        initView();
        initData();
    }

    private void initView() {
        mInptutTV = findViewById(R.id.yp_command_text_input);
        jumpBtn = findViewById(R.id.yp_share_command_jump);
        mCloseBtn = findViewById(R.id.yp_share_command_close_btn);

        TitleBarUtil.enableTranslucentStatus(getWindow());
    }

    private void initData() {
        mInputStr = getIntent().getStringExtra(INTENT_INPUTTEXT);
        // The action id is optional and only controls whether a touch is recorded when the user
        // clicks.
        mActionId = getIntent().getStringExtra(INTENT_ACTIONID);
        // With no text there is nothing to paste, so the activity closes. finish does not return
        // from the method, so the text and listeners are still set.
        if (TextUtils.isEmpty(mInputStr)) {
            finish();
        }
        mInptutTV.setText(mInputStr);
        jumpBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yp_share_command_jump) {
            // A touch is recorded under the page "$Fission$_" + action id only when an id was
            // passed in.
            if (!TextUtils.isEmpty(mActionId)) {
                YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage("$Fission$_" + mActionId, "wechat_paste", "0", "");
            }
            copyToClipperAndJumpToWx(mInputStr);
            // The activity closes after a jump attempt even when the app is missing and only the
            // toast was shown.
            finish();
        } else if (id == R.id.yp_share_command_close_btn) {
            finish();
        }
    }

    /**
     * Every close path, including the one in initData, comes through here, so no path plays an
     * exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        //取消退出动画
        overridePendingTransition(0, 0);
    }

    /**
     * When the app is installed, the text goes to the system clipboard and to the share
     * dependency's setClipper before the app opens, so it is ready to paste. When it is not
     * installed, nothing is copied and only a toast appears.
     */
    private void copyToClipperAndJumpToWx(String text) {
        if (ShareUtil.isWechatInstall()) {
            ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple_text", text);
            cmb.setPrimaryClip(clip);

            Intent wxIntent = this.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            YouPinShareApi.getShareConfig().getShareDependency().setClipper(text);
            this.startActivity(wxIntent);
        } else {
            YPDToast.getInstance().toast(this, R.string.device_shop_share_no_weixin);
        }
    }
}
