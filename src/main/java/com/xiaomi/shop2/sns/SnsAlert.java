/*
 * Shows the share dialog: a grid of targets built from SnsInfo entries, where a tap picks Weibo, a
 * WeChat chat, WeChat Moments or copying the link by position. Share objects are created on first
 * use and kept for later dialogs from the same SnsAlert. Each share goes through the target's
 * mSnslistener with the given SnsShareInfo, and every tap closes the dialog.
 */
package com.xiaomi.shop2.sns;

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
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.wb.Weibo;

import java.util.ArrayList;

public class SnsAlert {
	private QZone mQzone;
	private SendToWX mWX;
	private Weibo mWeibo;

	/**
	 * An anonymous subclass whose initializer fills the fixed four-item invite list; it uses
	 * ShopApp strings because it runs before the constructor sets mContext.
	 */
	private ArrayList<SnsInfo> mInviteListInfo = new ArrayList<SnsInfo>(){
		{
			add(new SnsInfo(ShopApp.instance.getString(R.string.weibo), R.drawable.sina));
			add(new SnsInfo(ShopApp.instance.getString(R.string.wx), R.drawable.wx));
			add(new SnsInfo(ShopApp.instance.getString(R.string.wx_timeline), R.drawable.wx_timeline));
			add(new SnsInfo(ShopApp.instance.getString(R.string.copy_link), R.drawable.copy));
		}
	};

	private Context mContext;

	public SnsAlert(Context c) {
		mContext = c;
	}

	public Dialog showInviteSnsAlert(SnsShareInfo info, String wxType){
		return showAlert(mInviteListInfo, info, null, wxType);
	}

	public Dialog showAlert(boolean showCopy, SnsShareInfo info, String wxType) {
		ArrayList<SnsInfo> listInfo = new ArrayList<SnsInfo>();
		listInfo.add(new SnsInfo(mContext.getString(R.string.weibo), R.drawable.sina));
		listInfo.add(new SnsInfo(mContext.getString(R.string.wx), R.drawable.wx));
		listInfo.add(new SnsInfo(mContext.getString(R.string.wx_timeline), R.drawable.wx_timeline));
		if (showCopy) {
			// The copy item comes last so that, when present, it sits at position 3 as the click
			// handler expects.
			listInfo.add(new SnsInfo(mContext.getString(R.string.copy_link), R.drawable.copy));
		}
		return showAlert(listInfo, info, null, wxType);
	}
	
	
	public Dialog showAlert(ArrayList<SnsInfo> listInfo, final SnsShareInfo info,
			DialogInterface.OnCancelListener cancelListener, final String wxType){
		final Dialog dlg = new Dialog(mContext, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.sns_dialog, null);
		ImageView cancleImg = (ImageView) layout.findViewById(R.id.snsdialog_cancel);
		final GridView grid = (GridView) layout.findViewById(R.id.snsdialog_gridview);
		TextView titleView = (TextView) layout.findViewById(R.id.snsdialog_title);
		titleView.setText(mContext.getString(R.string.share_title));
		AlertAdapter adapter = new AlertAdapter(mContext, listInfo);
		grid.setAdapter(adapter);

		cancleImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		// Clicks are routed by positions 0 to 3, so listInfo must keep the Weibo, chat, Moments,
		// copy order; any further items only close the dialog.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0) {
					if (mWeibo == null) {
						mWeibo = new Weibo(mContext);
					}
					if (mWeibo.mSnslistener != null) {
						mWeibo.mSnslistener.doShare(Sns.WEIBO_TYPE_IMAGE, info);
					}
				} else if (position == 1) {
					if (mWX == null) {
						mWX = new SendToWX(mContext);
					}
					if (mWX.mSnslistener != null) {
						// The chat and Moments items share one SendToWX. Setting the flag on info
						// just before sharing picks the scene, and it stays set on the caller's
						// object.
						info.setWXTimeLine(false);
						mWX.mSnslistener.doShare(wxType, info);
					}
				} else if (position == 2) {
					if (mWX == null) {
						mWX = new SendToWX(mContext);
					}
					if (mWX.mSnslistener != null) {
						info.setWXTimeLine(true);
						mWX.mSnslistener.doShare(wxType, info);
					}
				} else if (position == 3) {
					setClipboard(mContext, info.commonUrlLink);
					ToastUtil.show(ShopApp.instance.getString(R.string.toast_copy_link_already));
				}
				// Reached after every item, including those past position 3, so any tap closes the
				// dialog.
				dlg.dismiss();
				grid.requestFocus();
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// Touches outside don't close it; only the cancel image, the back key or a tap on an item
		// does.
		dlg.setCanceledOnTouchOutside(false);

		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}

		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	public static void setClipboard(Context context, String text) {
		if (context != null) {
			ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// A null context is skipped silently, so nothing is copied.
			clip.setText(text);
		}
	}
	
	
}
