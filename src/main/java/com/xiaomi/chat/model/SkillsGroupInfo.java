/*
 * Turns a JSON reply into a list of skill groups. Each group carries an id, a title, a top flag
 * and an ordered list of SkillSetInfo entries. fromJSONObject is the only builder: it walks every
 * object under the skills-group key inside data, reads each one's content array into SkillSetInfo
 * items, and fills the group through its setters. The returned list is new on every call and is
 * left empty when the reply fails the result check or lacks data or the skills-group object.
 */
package com.xiaomi.chat.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillsGroupInfo {
	/**
	 * ID
	 * (例：0)
	 */
	private String mId;
	
	
	/**
	 * 标题（例：新手引导）
	 */
	private String mTitle;
	
	/**
	 * 是否置顶
	 */
	private boolean mTop;
	
	
	/**
	 * 技能组 分类
	 */
	private ArrayList<SkillSetInfo> mSkillSets;
	
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public boolean isTop() {
		return mTop;
	}
	public void setTop(boolean top) {
		this.mTop = top;
	}

	public ArrayList<SkillSetInfo> getSkillSets() {
		return mSkillSets;
	}

	public void setSkillSets(ArrayList<SkillSetInfo> skillSets) {
		this.mSkillSets = skillSets;
	}

	public SkillsGroupInfo() {}

	public static ArrayList<SkillsGroupInfo> fromJSONObject(JSONObject object) throws JSONException {
		ArrayList<SkillsGroupInfo> skillsGroupInfos = new ArrayList<SkillsGroupInfo>();

		// A reply that fails Tags.isJSONResultOK produces the empty list, not an exception.
		if (Tags.isJSONResultOK(object)) {
			JSONObject data = object.optJSONObject(Tags.DATA);
			if (data != null) {
				// 取SkillsGroup
				 JSONObject skillsGroup = data.optJSONObject(Tags.SkillSet.SKILLSGROUP);
				 if (skillsGroup != null) {
					 Iterator<?> it = skillsGroup.keys();

					 while(it.hasNext()) {
						 SkillsGroupInfo skillsGroupInfo = new SkillsGroupInfo();
						 String key = it.next().toString();
						 JSONObject value = skillsGroup.optJSONObject(key);
						 // A key whose value is not a JSON object adds no group; for example {"a":
						 // 1} is skipped, and the group built just above it is dropped.
						 if (value == null) {
							 continue;
						 }


						 JSONArray content = value.optJSONArray(Tags.SkillSet.CONTENT);
						 ArrayList<SkillSetInfo> contentList = new ArrayList<SkillSetInfo>();

						 // When content is missing, the loop runs zero times, so the group still
						 // gets an empty, non-null skill-set list.
						 for (int i = 0; content != null && i < content.length(); i++) {
							 JSONObject skillSetItem = content.optJSONObject(i);
							 SkillSetInfo skillSetInfo = new SkillSetInfo();
							 skillSetInfo.setChildGroupId(skillSetItem.optString(Tags.SkillSet.CHILDGROUPID));
							 // Missing fields fall back to the org.json defaults: an empty string
							 // for optString, 0 for optInt and false for optBoolean.
							 skillSetInfo.setCode(skillSetItem.optInt(Tags.SkillSet.CODE));
							 skillSetInfo.setLeaf(skillSetItem.optBoolean(Tags.SkillSet.LEAF));
							 skillSetInfo.setName(skillSetItem.optString(Tags.SkillSet.NAME));
							 skillSetInfo.setImage(skillSetItem.optString(Tags.SkillSet.IMG));
							 contentList.add(skillSetInfo);
						 }

						 skillsGroupInfo.setSkillSets(contentList);
						 // The group's id comes from the id field inside the value, not from the
						 // key the value was found under.
						 skillsGroupInfo.setId(value.optString(Tags.SkillSet.ID));
						 skillsGroupInfo.setTop(value.optBoolean(Tags.SkillSet.TOP));
						 skillsGroupInfo.setTitle(value.optString(Tags.SkillSet.TITLE));
						 // Each key whose value is an object adds exactly one group, in the order
						 // the key iterator yields them.
						 skillsGroupInfos.add(skillsGroupInfo);
					 }
				 }
			}
		}
		return skillsGroupInfos;

	}
	
	/**
	 * 此处设置技能组分类 
	 */
	public static class SkillSetInfo {
		/**
		 * 子技能组ID
		 */
		private String mChildGroupId;
		
		/**
		 * 技能组代码
		 */
		private int mCode;
		
		/**
		 * 是否叶子技能组
		 */
		private boolean mLeaf;
		
		/**
		 * 标题（例：销售）
		 */
		private String mName;
		
		/**
		 * 图标链接
		 */
		private String mImage;

		public String getChildGroupId() {
			return mChildGroupId;
		}

		public void setChildGroupId(String childGroupId) {
			this.mChildGroupId = childGroupId;
		}

		public int getCode() {
			return mCode;
		}

		public void setCode(int code) {
			this.mCode = code;
		}

		public boolean getLeaf() {
			return mLeaf;
		}

		public void setLeaf(boolean leaf) {
			this.mLeaf = leaf;
		}

		public String getName() {
			return mName;
		}

		public void setName(String name) {
			this.mName = name;
		}

		public String getImage() {
			return mImage;
		}

		public void setImage(String image) {
			this.mImage = image;
		}
	}
}
