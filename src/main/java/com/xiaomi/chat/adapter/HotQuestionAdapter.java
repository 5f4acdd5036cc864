/*
 * Lists hot questions from the agent configuration, inflating one row layout per question and
 * letting HotQuestionListItem render it; the adapter adds nothing beyond inflating and binding.
 */
package com.xiaomi.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.chat.model.AgentConfigInfo;
import com.xiaomi.chat.view.HotQuestionListItem;
import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.BaseDataAdapter;

public class HotQuestionAdapter extends BaseDataAdapter<AgentConfigInfo.HotQuestionInfo.HotQuestion> {

    public HotQuestionAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, AgentConfigInfo.HotQuestionInfo.HotQuestion data, ViewGroup parent) {
        View resultView = LayoutInflater.from(context).inflate(
                R.layout.michat_hot_question_list_item, parent, false);
        return resultView;
    }

    @Override
    public void bindView(View view, int position, AgentConfigInfo.HotQuestionInfo.HotQuestion data) {
        // Only HotQuestionListItem views are bound and tagged; the tag carries the HotQuestion so
        // a click handler can get at the data from the view.
        if (view instanceof HotQuestionListItem) {
            ((HotQuestionListItem) view).bind(data);
            view.setTag(data);
        }
    }
}
