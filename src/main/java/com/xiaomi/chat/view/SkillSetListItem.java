package com.xiaomi.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.chat.model.AgentConfigInfo;
import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseListItem;

/**
 * Row for one skill set (a kind of service a customer can ask an agent for).
 */
public class SkillSetListItem extends BaseListItem<AgentConfigInfo.SkillSetInfo.SkillSet> {
    private TextView mSkillSetName;

    public SkillSetListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSkillSetName = (TextView) findViewById(R.id.michat_skill_set_name);
    }

    @Override
    public void bind(AgentConfigInfo.SkillSetInfo.SkillSet data) {
        mSkillSetName.setText(data.getName());
    }
}
