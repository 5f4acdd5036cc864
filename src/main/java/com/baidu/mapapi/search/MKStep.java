package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 路段信息类，表示路线中的一段，包括起点、到下一站点间的导航指引、距离、时间等信息
 */
public class MKStep {
	private String content; // 本段的信息描述
	/**
	 * distance and time have package access so the package can set them directly.
	 */
	int distance; // 本段的距离
	private String instruction; // 到下一站点的导航指引信息
	private GeoPoint point; // 点坐标
	private int stepType;
	int time; // 步的时间

	/**
	 * These package-private accessors and setters let the package fill in and read a step without
	 * exposing setters publicly.
	 */
	int getStepType() {
		return stepType;
	}

	void setPoint(GeoPoint point) {
		this.point = point;
	}

	void setContent(String content) {
		this.content = content;
	}

	String getInstruction() {
		return instruction;
	}

	/**
	 * 取本段信息描述
	 * @return 返回本段信息描述
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 取本段距离
	 * @return 返回本段距离
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * 取点坐标
	 * @return 返回点坐标
	 */
	public GeoPoint getPoint() {
		return point;
	}

	/**
	 * 取步的时间
	 * @return 返回步的时间
	 */
	public int getTime() {
		return time;
	}
}
