/*
 * A chat list row that shows a message, a link label and a timestamp, and opens a hot-question
 * detail fragment when the link area is tapped. The constructor inflates the layout into the row
 * itself and wires the click listener. bind stores the node as the view's tag, and the listener
 * later reads it back from there, so a tap only works after bind has run with non-null data.
 */
package com.xiaomi.chat.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.chat.activity.MiChatActivity;
import com.xiaomi.chat.model.ChatMessageInfo;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseListItem;

public class MessageJumpItem extends BaseListItem<ChatMessageInfo.JumpNode> {

    private TextView mChatContentView;
    private TextView mJumpTextView;
    private TextView mChatDateView;
    private View mJumpView;

    public MessageJumpItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.michat_message_jump_item, this, true);
        mChatContentView = (TextView) findViewById(R.id.michat_msg_chatcontent);
        mJumpTextView = (TextView) findViewById(R.id.michat_jump_text);
        mChatDateView = (TextView) findViewById(R.id.michat_msg_date);
        mJumpView = findViewById(R.id.michat_jump_item);
        mJumpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is whatever bind last stored, so it holds the node of the row's current
                // binding.
                ChatMessageInfo.JumpNode node = (ChatMessageInfo.JumpNode) getTag();
                // The cast requires the row to be created with a MiChatActivity as its context.
                MiChatActivity activity = (MiChatActivity) getContext();
                Bundle bundle = new Bundle();
                bundle.putString("extra_michat_hot_question_url", node.getUrl());
                activity.showFragment("tag_hot_question_detail", bundle, true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void bind(ChatMessageInfo.JumpNode data) {
        // Null data is ignored, leaving the previous tag and texts shown.
        if (data != null) {
            setTag(data);
            mChatContentView.setText(data.getChatContent());
            mJumpTextView.setText(data.getText());
            // The clock time at the moment of binding is shown, not a time taken from the node.
            mChatDateView.setText(Utils.DateTime.getCurrentTime());
        }
    }
}
