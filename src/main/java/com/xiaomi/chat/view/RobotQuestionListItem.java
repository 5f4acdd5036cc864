/*
 * Binds one suggested question to a row by showing its name; the row holds no other state.
 */
package com.xiaomi.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.chat.model.QuestionInfo;
import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseListItem;

/**
 * Row for one question the robot suggests under its answer.
 */
public class RobotQuestionListItem extends BaseListItem<QuestionInfo> {
    private TextView mQuestionName;

    public RobotQuestionListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view can only be found after inflation. It must be looked up here, before bind is
        // called.
        mQuestionName = (TextView) findViewById(R.id.michat_robot_question_name);
    }

    @Override
    public void bind(QuestionInfo data) {
        // Only the question's name is shown; any other field of QuestionInfo is ignored by the
        // row.
        mQuestionName.setText(data.getQuestionName());
    }
}
