package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * 路线规划，包括若干条路线方案
 */
public class MKRoutePlan {

	private int distance; // 总距离
	private int time; // 总时间
	private ArrayList<MKRoute> routes; // 所有的路线

	/**
	 * 获取一条路线的总距离信息
	 * 
	 * @return 返回路线的总距离信息
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * 获取可供选择的路线条数
	 * 
	 * @return 返回路线的条数
	 */
	public int getNumRoutes() {
		// An unset list counts as zero routes rather than failing.
		return routes != null ? routes.size() : 0;
	}

	/**
	 * 获取该下标位置的路线
	 * 
	 * @param index
	 *            路线的下标
	 * @return 返回路线，下标无效时返回null
	 */
	public MKRoute getRoute(int index) {
		// With an empty list, size()-1 is -1, so every index returns null.
		if (routes == null || index < 0 || index > routes.size() - 1)
			return null;
		return routes.get(index);
	}

	/**
	 * 获取该条路线预计时间
	 * 
	 * @return 返回该路线的预计时间
	 */
	public int getTime() {
		return time;
	}
}
