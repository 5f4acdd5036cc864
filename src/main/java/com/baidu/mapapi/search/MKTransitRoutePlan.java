package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 公交路线方案
 */
public class MKTransitRoutePlan {

	private int distance; // 总的路程
	private int time; // 总的时间
	private ArrayList<MKLine> lines; // 交通线路
	private GeoPoint start; // 起始位置坐标
	private GeoPoint end; // 终点坐标
	private ArrayList<MKRoute> routes; // 公交换乘的路段
	private String content; // content内容

	/**
	 * 取content内容
	 * 
	 * @return 返回content内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 取总的路程
	 * 
	 * @return 返回路程
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * 取终点坐标
	 * 
	 * @return 返回终点坐标
	 */
	public GeoPoint getEnd() {
		return end;
	}

	/**
	 * 获取该下标位置的交通线路
	 * 
	 * @param index
	 *            交通线路的下标
	 * @return 返回该下标位置的交通线路，下标无效时返回null
	 */
	public MKLine getLine(int index) {
		// With an empty or unset list, every index returns null.
		if (lines == null || index < 0 || index > lines.size() - 1)
			return null;
		return lines.get(index);
	}

	/**
	 * 获取所有的交通线路条数
	 * 
	 * @return 返回所有的交通线路条数
	 */
	public int getNumLines() {
		return lines != null ? lines.size() : 0;
	}

	/**
	 * 获取公交换乘的路段个数
	 * 
	 * @return 返回所有的公交换乘的路段个数
	 */
	public int getNumRoute() {
		return routes != null ? routes.size() : 0;
	}

	/**
	 * 获取对应下标位置的公交换乘的路段
	 * 
	 * @param index
	 *            下标
	 * @return 返回对应下标位置的公交换乘的路段
	 */
	public MKRoute getRoute(int index) {
		// Unlike getLine, this does no range check. Callers must keep index within
		// 0..getNumRoute()-1, or ArrayList throws IndexOutOfBoundsException.
		return routes != null ? routes.get(index) : null;
	}

	/**
	 * 取起始位置坐标
	 * 
	 * @return 返回起始位置坐标
	 */
	public GeoPoint getStart() {
		return start;
	}

	/**
	 * 取总的时间
	 * 
	 * @return 返回时间
	 */
	public int getTime() {
		return time;
	}

	/**
	 * This stores the caller's list itself, so later changes to that list show through here.
	 * Passing null makes getNumLines return 0 and getLine return null.
	 */
	public void setLine(ArrayList<MKLine> value) {
		this.lines = value;
	}
}
