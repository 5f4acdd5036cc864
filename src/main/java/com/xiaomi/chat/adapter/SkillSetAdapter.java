/*
 * Lists skill sets from the agent configuration, inflating one row layout per entry and leaving
 * the rendering to SkillSetListItem.
 */
package com.xiaomi.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.chat.model.AgentConfigInfo;
import com.xiaomi.chat.view.SkillSetListItem;
import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.BaseDataAdapter;

public class SkillSetAdapter extends BaseDataAdapter<AgentConfigInfo.SkillSetInfo.SkillSet> {

    public SkillSetAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, AgentConfigInfo.SkillSetInfo.SkillSet data, ViewGroup parent) {
        View resultView = LayoutInflater.from(context).inflate(
                R.layout.michat_skillset_list_item, parent, false);
        return resultView;
    }

    @Override
    public void bindView(View view, int position, AgentConfigInfo.SkillSetInfo.SkillSet data) {
        // Views of other classes are skipped; matching rows get the SkillSet as their tag so
        // whoever handles a click can read it straight from the view.
        if (view instanceof SkillSetListItem) {
            ((SkillSetListItem)view).bind(data);
            view.setTag(data);
        }
    }
}
