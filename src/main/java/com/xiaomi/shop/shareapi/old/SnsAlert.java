/*
 * Shows a centred share dialog with a grid of targets and runs the chosen share: Weibo, WeChat
 * chat, WeChat timeline or copying the link. Both list-building entry points lead into the
 * four-argument showAlert, which wires the grid through AlertAdapter and dispatches purely by the
 * clicked position, so any list passed in must keep that order. The Weibo and SendToWX helpers are
 * created on first click and kept in fields, so later clicks in any dialog from the same SnsAlert
 * reuse them.
 */
package com.xiaomi.shop.shareapi.old;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.sns.QZone;
import com.xiaomi.shop2.sns.SendToWX;
import com.xiaomi.shop2.sns.SnsShareInfo;
import com.xiaomi.shop2.util.ToastUtil;

import java.util.ArrayList;

public class SnsAlert {

    private Context mContext;
    private SendToWX mWX;
    private Weibo mWeibo;
    private QZone mQzone;
    /**
     * Built when the SnsAlert is created and reads its strings through ShopApp.instance, so the
     * application object must already exist; this list always includes the copy-link entry.
     */
    private ArrayList<SnsInfo> mInviteListInfo = new ArrayList<SnsInfo>() {
        {
            add(new SnsInfo(ShopApp.instance.getString(R.string.weibo), R.drawable.sina));
            add(new SnsInfo(ShopApp.instance.getString(R.string.wx), R.drawable.wx));
            add(new SnsInfo(ShopApp.instance.getString(R.string.wx_timeline), R.drawable.wx_timeline));
            add(new SnsInfo(ShopApp.instance.getString(R.string.copy_link), R.drawable.copy));
        }
    };

    public SnsAlert(Context context) {
        mContext = context;
    }

    /**
     * Uses the fixed four-entry list and no cancel listener.
     */
    public Dialog showInviteSnsAlert(SnsShareInfo shareInfo, String wxImageType) {
        return showAlert(mInviteListInfo, shareInfo, null, wxImageType);
    }


    /**
     * Example: with canSharelink false the grid has three cells at positions 0 to 2, so the
     * copy-link branch at position 3 can never be clicked.
     */
    public Dialog showAlert(boolean canSharelink, SnsShareInfo shareInfo, String wxImageType) {
        ArrayList<SnsInfo> alertList = new ArrayList<SnsInfo>();
        alertList.add(new SnsInfo(mContext.getString(R.string.weibo), R.drawable.sina));
        alertList.add(new SnsInfo(mContext.getString(R.string.wx), R.drawable.wx));
        alertList.add(new SnsInfo(mContext.getString(R.string.wx_timeline), R.drawable.wx_timeline));
        if(canSharelink) {
            alertList.add(new SnsInfo(mContext.getString(R.string.copy_link), R.drawable.copy));
        }

        return showAlert(alertList, shareInfo, null, wxImageType);
    }

    /**
     * The info list must follow the order Weibo, WeChat, timeline, copy-link, because clicks are
     * handled by index; a click at a position past 3 only dismisses the dialog.
     */
    public Dialog showAlert(ArrayList<SnsInfo> info, final SnsShareInfo shareInfo,
                            DialogInterface.OnCancelListener onCancelListener, final String wxImageType) {
        final Dialog dlg = new Dialog(mContext, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.sns_dialog, null);
        final ImageView cancel = (ImageView) layout.findViewById(R.id.snsdialog_cancel);
        final GridView grid = (GridView) layout.findViewById(R.id.snsdialog_gridview);
        TextView title = (TextView) layout.findViewById(R.id.snsdialog_title);
        title.setText(mContext.getString(R.string.share_title));

        AlertAdapter alertAdapter = new AlertAdapter(mContext, info);
        grid.setAdapter(alertAdapter);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    if (mWeibo == null) {
                        mWeibo = new Weibo(mContext);
                    }
                    // When the helper exposes no listener, the click shares nothing, but the
                    // dialog is still dismissed below.
                    if (mWeibo.mSnslistener != null) {
                        mWeibo.mSnslistener.doShare("weibo_image", shareInfo);
                    }
                } else if (position == 1) {
                    if (mWX == null) {
                        mWX = new SendToWX(mContext);
                    }
                    if (mWX.mSnslistener != null) {
                        // One SendToWX helper serves both WeChat cells; the timeline flag on
                        // shareInfo is set before each share, so positions 1 and 2 differ only in
                        // this value.
                        shareInfo.setWXTimeLine(false);
                        mWX.mSnslistener.doShare(wxImageType, shareInfo);
                    }
                } else if (position == 2) {
                    if (mWX == null) {
                        mWX = new SendToWX(mContext);
                    }
                    if (mWX.mSnslistener != null) {
                        shareInfo.setWXTimeLine(true);
                        mWX.mSnslistener.doShare(wxImageType, shareInfo);
                    }
                } else if (position == 3) {
                    // Copying needs no helper object; the toast confirms the copy to the user.
                    setClipboard(mContext, shareInfo.commonUrlLink);
                    ToastUtil.show(ShopApp.instance.getString(R.string.toast_copy_link_already));
                }
                // Every click closes the dialog, whichever branch ran.
                dlg.dismiss();
                grid.requestFocus();
            }
        });

        Window window = dlg.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(wl);
        // Touching outside does not close the dialog. The cancel icon calls cancel, so
        // onCancelListener runs for it, but not for grid clicks, which use dismiss.
        dlg.setCanceledOnTouchOutside(false);
        if (onCancelListener != null) {
            dlg.setOnCancelListener(onCancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    /**
     * Does nothing for a null context; otherwise it replaces the text on the system clipboard with
     * content.
     */
    public static void setClipboard(Context context, String content) {
        if (context == null) return;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
    }
}
