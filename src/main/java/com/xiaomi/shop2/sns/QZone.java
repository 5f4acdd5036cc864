/*
 * Shares a link with a title, summary and image URLs to QQ Zone through the Tencent SDK object
 * taken from ShopApp. childDo maps the share info onto sendToQZone. sendToQZone checks the context
 * and the SDK object, packs a Bundle and hands it to a background thread that calls shareToQzone.
 */
package com.xiaomi.shop2.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.shop2.ShopApp;

import java.util.ArrayList;

public class QZone extends Sns {
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	private Context mContext;

	private Tencent tencent;

	private static int shareType = 1;

	public void sendToQZone(Tencent t, String title, String shareSummary, String targetUrl, ArrayList<String> imageUrlList) {
		// Skips the share when the context is an Activity that is already closing.
		if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
			return;
		}

		if (t == null) {
			return;
		}

		Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", title);
		params.putString("summary", shareSummary);
		params.putString("targetUrl", targetUrl);
		params.putStringArrayList("imageUrl", imageUrlList);

		doShareToQzone(mContext, t, params);
	}

	private void doShareToQzone(Context context, final Tencent tencent, final Bundle params) {
		// The context must be an Activity; any other context fails this cast.
		final Activity activity = (Activity) context;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The listener's callbacks are all empty, so completion, cancel and errors are
				// ignored.
				tencent.shareToQzone(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Object response) {
					}

					@Override
					public void onError(UiError error) {
					}

				});
			}
		}).start();

	}

	public QZone(Context c) {
		super(c);
		mContext = c;
		setSnsInterface(this);
		tencent = ShopApp.getInstanceQQAPI();
	}

	@Override
	public void childDo(String type, final com.xiaomi.shop2.sns.SnsShareInfo info) {
		// The type argument is ignored; the WeChat title and description double as the QZone title
		// and summary.
		sendToQZone(tencent, info.wxTitle, info.wxDesc,
				info.commonUrlLink, info.qzoneImageList);
	}
}
