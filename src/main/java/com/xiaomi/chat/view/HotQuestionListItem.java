/*
 * Shows a hot question's title in a list row; the title view is looked up once after inflation and
 * rewritten on every bind.
 */
package com.xiaomi.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.chat.model.AgentConfigInfo;
import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseListItem;

public class HotQuestionListItem extends BaseListItem<AgentConfigInfo.HotQuestionInfo.HotQuestion> {
	private TextView mSkillSetName;
	public HotQuestionListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// bind writes into this view, so bind only works after inflation has finished.
		mSkillSetName = (TextView) findViewById(R.id.michat_hot_question_name);
	}
	@Override
	public void bind(AgentConfigInfo.HotQuestionInfo.HotQuestion data) {
		mSkillSetName.setText(data.getTitle());
	}
}
