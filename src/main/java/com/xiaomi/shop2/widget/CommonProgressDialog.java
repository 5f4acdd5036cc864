/*
 * Progress dialog with its own style and layout that stays open when the user touches outside it.
 * setMessage sets the text either from a string or from a string resource id.
 */
package com.xiaomi.shop2.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.xiaomi.shop2.R;

public class CommonProgressDialog extends Dialog {
	private TextView mMessageView;

	public CommonProgressDialog(Context context) {
		super(context, R.style.Widget_Dialog_Progress);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.common_progress_dialog);
		mMessageView = (TextView) findViewById(R.id.message_view);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}

	public void setMessage(int rId) {
		mMessageView.setText(rId);
	}
}
