/*
 * Lists QuestionInfo items and picks a top, middle or bottom background for each row from its
 * position. It also holds a message id through its constructor and accessors, which binding never
 * reads.
 */
package com.xiaomi.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.chat.model.QuestionInfo;
import com.xiaomi.chat.view.RobotQuestionListItem;
import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.BaseDataAdapter;

public class RobotQuestionAdapter extends BaseDataAdapter<QuestionInfo> {

    /**
     * Only stored and returned; nothing in this adapter uses it for display.
     */
    private String mMsgId;

    public RobotQuestionAdapter(Context context) {
        super(context);
    }

    public RobotQuestionAdapter(Context context, String mMsgId) {
        super(context);
        this.mMsgId = mMsgId;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public void setMsgId(String mMsgId) {
        this.mMsgId = mMsgId;
    }

    @Override
    public View newView(Context context, QuestionInfo data, ViewGroup parent) {
        View resultView = LayoutInflater.from(context).inflate(
                R.layout.michat_robot_question_list_item, parent, false);
        return resultView;
    }

    @Override
    public void bindView(View view, int position, QuestionInfo data) {
        if (view instanceof RobotQuestionListItem) {
            ((RobotQuestionListItem)view).bind(data);
            view.setTag(data);
        }
    }

    @Override
    protected void bindBackground(View view, int position) {
        // A single row takes the top background; with three rows, position 0 gets top, 1 middle
        // and 2 bottom, so the middle drawable appears only when there are at least three rows.
        if (getCount() == 1) {
            view.setBackgroundResource(R.drawable.michat_list_item_top_bg);
        } else if (position == 0) {
            view.setBackgroundResource(R.drawable.michat_list_item_top_bg);
        } else if (position == getCount() - 1) {
            view.setBackgroundResource(R.drawable.michat_list_item_bottom_bg);
        } else {
            view.setBackgroundResource(R.drawable.michat_list_item_middle_bg);
        }
    }
}
