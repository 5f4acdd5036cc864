/*
 * Builds and shows a centred share dialog with a title, a close button and a grid of share targets
 * backed by AlertAdapter. Tapping a cell reports its position to the caller's OnAlertSelectId and
 * then dismisses the dialog. The close button cancels the dialog instead, which fires the optional
 * cancel listener.
 */
package com.xiaomi.shop.sns;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.widget.BaseGridView;

import java.util.ArrayList;

public final class SnsAlert {

    /**
     * Private constructor; the class only offers static methods.
     */
    private SnsAlert() {
    }

    /**
     * Default targets in fixed order: the weibo, wx and wx_timeline entries at positions 0, 1 and
     * 2. Callers must map the position passed to onClick against this order. No cancel listener is
     * set.
     */
    public static Dialog showAlert(final Context con, String title, final OnAlertSelectId alertDo) {
        ArrayList<SnsInfo> listInfo = new ArrayList<SnsInfo>();
        listInfo.add(new SnsInfo(con.getString(R.string.weibo), R.drawable.sina));
        listInfo.add(new SnsInfo(con.getString(R.string.wx), R.drawable.wx));
        listInfo.add(new SnsInfo(con.getString(R.string.wx_timeline), R.drawable.wx_timeline));
        return showAlert(con, title, listInfo, alertDo, null);
    }

    public static Dialog showAlert(final Context con, String title, final ArrayList<SnsInfo> listInfo,
            final OnAlertSelectId alertDo, final DialogInterface.OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(con, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.sns_dialog, null);
        ImageView cancleImg = (ImageView) layout.findViewById(R.id.sns_dialog_cancel);
        final BaseGridView grid = (BaseGridView) layout.findViewById(R.id.grid_view);
        TextView titleView = (TextView) layout.findViewById(R.id.sns_dialog_title);
        titleView.setText(title);
        AlertAdapter adapter = new AlertAdapter(con, listInfo);
        grid.setAdapter(adapter);

        cancleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, unlike dismiss, triggers the OnCancelListener registered below.
                dlg.cancel();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before the dialog closes, and position indexes the list given
                // to the adapter.
                alertDo.onClick(position);
                dlg.dismiss();
                grid.requestFocus();
            }
        });
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centres the dialog; onWindowAttributesChanged applies the edited params to the window.
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        // Taps outside the dialog never cancel it, so the close button is the on-screen way to
        // cancel.
        dlg.setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }

        // The content view is set before show, so the dialog appears with the inflated layout
        // already in place.
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    public interface OnAlertSelectId {
        /**
         * Receives the zero-based position of the tapped grid cell.
         */
        public void onClick(int which);
    }
}
