/*
 * Wraps a list of suggestion entries, with null-safe access by index and count.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * 查询建议结果类，存储MKSuggestionInfo列表
 */
public class MKSuggestionResult {
	private ArrayList<MKSuggestionInfo> suggestions; // 存储关键字
	private int suggestionCount = 0; // 建议搜索列表的个数

	/**
	 * 获取建议搜索列表的所有信息
	 * 
	 * @return 返回一个存储了所有建议搜索信息的数组
	 */
	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return suggestions;
	}

	/**
	 * 获取第i个建议搜索结果
	 * 
	 * @param i
	 *            获取该下标位置的数据
	 * @return 返回第i个建议搜索结果
	 */
	public MKSuggestionInfo getSuggestion(int i) {
		// Valid indexes are 0 to size-1. With 3 entries, index 3 returns null instead of throwing.
		if (suggestions == null || i < 0 || i > suggestions.size() - 1) {
			return null;
		}
		return suggestions.get(i);
	}

	/**
	 * 获取建议搜索列表的个数
	 * 
	 * @return 返回列表中个数
	 */
	public int getSuggestionNum() {
		if (suggestions != null) {
			// The count is recomputed from the list on every call, so the field only mirrors the
			// last call.
			suggestionCount = suggestions.size();
		} else {
			suggestionCount = 0;
		}
		return suggestionCount;
	}
}
