/*
 * Base share page. onCreate shows a NewShareView and registers a receiver for SDK share results,
 * and onPostCreate then starts one ShareAsyncTask for mShareUrl, so subclasses must set mShareUrl
 * before onPostCreate or nothing loads. The loaded ShareObject reaches the overridable
 * onPostExecute only while the task is not cancelled and the page is not finishing. A success
 * result sends a success event with mShareType and finishes the page, any other result sends a
 * fail event carrying the intent's error code and message, and onDestroy cancels the task and
 * unregisters the receiver.
 */
package com.xiaomi.youpin.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.youpin.share.R;
import com.xiaomi.youpin.share.ShareAsyncTask;
import com.xiaomi.youpin.share.ShareEventUtil;
import com.xiaomi.youpin.share.ShareObject;
import com.dorleno.toast.YPDToast;

/**
 * 分享页的基类：显示分享面板，由子类给出的 mShareUrl 取得分享内容后交给 onPostExecute，
 * 并把 SDK 带回的分享结果转成成功/失败事件。
 */
public abstract class NewShareBaseActivity extends BaseActivity {

    protected NewShareView vNewShare;
    protected String mShareUrl;
    protected String mShareType;
    /** 正在分享时挡住重复点击 */
    protected boolean mIsSharing;

    private ShareAsyncTask mTask;

    private final BroadcastReceiver mSdkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is cleared before either branch, so after a failed share the user can pick
            // a channel again.
            mIsSharing = false;
            if (ShareEventUtil.isShareSuccess(intent)) {
                ShareEventUtil.sendShareSuccessEvent(mContext, mShareType);
                finishPage();
            } else {
                ShareEventUtil.sendShareFailEvent(mContext, mShareType,
                        ShareEventUtil.getErrorCode(intent), ShareEventUtil.getErrorMsg(intent));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vNewShare = new NewShareView(this);
        setContentView(vNewShare);
        ShareEventUtil.registerSDKShareEvent(this, mSdkReceiver);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The mTask == null check stops a second load from starting on the same instance. An empty
        // url skips loading entirely.
        if (mTask == null && !isFinishing() && !TextUtils.isEmpty(mShareUrl)) {
            mTask = new ShareAsyncTask() {
                @Override
                protected void onPostExecute(ShareObject shareObject) {
                    // A result is dropped once onDestroy has cancelled the task or the page is
                    // finishing, so subclasses never receive content for a page on its way out.
                    if (!isCancelled() && !isFinishing()) {
                        NewShareBaseActivity.this.onPostExecute(shareObject);
                    }
                }
            };
            mTask.execute(mShareUrl);
        }
    }

    protected void onPostExecute(ShareObject shareObject) {
        // The base class only reports a null result, with a failure toast. An override that does
        // not call super loses that toast.
        if (shareObject == null) {
            YPDToast.getInstance().toast(this, R.string.device_shop_dl_share_failed);
        }
    }

    protected void finishPage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mTask != null) {
            mTask.cancel(false);
        }
        ShareEventUtil.unregisterShareEvent(this);
        super.onDestroy();
    }
}
