/*
 * Shows question-and-answer entries in a list. newView inflates the qa_item layout, and bindView
 * hands each row to the public static publicBindView, which can also fill any view built from that
 * layout.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.QaListLoader;

public class QaListAdapter extends BaseDataAdapter<QaListLoader.QaInfo> {
    public QaListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, QaListLoader.QaInfo data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.qa_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, QaListLoader.QaInfo data) {
        publicBindView(view, data);
    }

    /**
     * Requires the view to contain q, a_view, a and q_user children, or the setText calls fail on
     * a null lookup.
     */
    public static void publicBindView(View view, QaListLoader.QaInfo data) {
        TextView q = (TextView) view.findViewById(R.id.q);
        View aView = view.findViewById(R.id.a_view);
        TextView a = (TextView) view.findViewById(R.id.a);
        TextView qUser = (TextView) view.findViewById(R.id.q_user);
        q.setText(data.content);
        // The answer block is GONE when reply is null or empty, and the text is set anyway so a
        // recycled row never shows an earlier reply.
        aView.setVisibility(TextUtils.isEmpty(data.reply) ? View.GONE : View.VISIBLE);
        a.setText(data.reply);
        // Two spaces separate name and time, so "u1" and "10:00" give "u1  10:00".
        qUser.setText(data.userName + "  " + data.time);
    }

    /**
     * Left empty so QA rows get no position-based background.
     */
    @Override
    protected void bindBackground(View view, int position) {
    }

    /**
     * Exposes the inherited mDataValid flag to callers.
     */
    public boolean isDataValid() {
        return mDataValid;
    }
}
