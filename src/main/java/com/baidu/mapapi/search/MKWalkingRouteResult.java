package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * 步行路线查询结果
 */
public class MKWalkingRouteResult {

	/**
	 * 规划结果的地址信息
	 */
	private MKRouteAddrResult addrResult;
	private ArrayList<MKRoutePlan> plans; // 路线规划方案
	private MKPlanNode start; // 步行起点信息
	private MKPlanNode end; // 步行终点信息
	private int taxiPrice; // 打车花费信息
	
	public MKWalkingRouteResult() {
	}
	
	/**
	 * 获取地址信息结果
	 * 
	 * @return 返回地址信息结果
	 */
	public MKRouteAddrResult getAddrResult() {
		// This may be null when no address result was set.
		return addrResult;
	}

	/**
	 * 获取步行结束点信息
	 * 
	 * @return 返回步行结束点信息
	 */
	public MKPlanNode getEnd() {
		return end;
	}

	/**
	 * 获取路线规划结果中路线（方案）条数
	 * 
	 * @return 返回路线（方案）条数
	 */
	public int getNumPlan() {
		// An unset plan list counts as zero plans.
		return plans != null ? plans.size() : 0;
	}

	/**
	 * 获取第i条路线（方案）
	 * 
	 * @param i
	 *            下标
	 * @return 返回第i条路线，下标无效时返回null
	 */
	public MKRoutePlan getPlan(int i) {
		// Valid indexes run from 0 to getNumPlan()-1. With 2 plans, only 0 and 1 return a plan;
		// other values return null.
		if (plans == null || i < 0 || i > plans.size() - 1)
			return null;
		return plans.get(i);
	}

	/**
	 * 获取步行开始点信息
	 * 
	 * @return 返回步行开始点信息
	 */
	public MKPlanNode getStart() {
		return start;
	}

	/**
	 * 获取打车费用
	 * 
	 * @return 返回打车费用
	 */
	public int getTaxiPrice() {
		return taxiPrice;
	}
}
