package com.baidu.mapapi.search;

/**
 * 线路结果类
 */
public class MKBusLineResult {

	private String busCompany; // 公交公司信息
	private String busName; // 线路名称
	private String endTime; // 结束时间
	private int monTicket; // 是否有月票
	private String startTime; // 开始时间
	private MKRoute busRoute; // 该线路中的规划路线。

	/**
	 * busRoute starts as an empty MKRoute rather than null, so a fresh result reports zero
	 * stations.
	 */
	public MKBusLineResult() {
		busRoute = new MKRoute();
	}

	/**
	 * 获取公交公司信息
	 * 
	 * @return 返回公交公司信息
	 */
	public String getBusCompany() {
		return busCompany;
	}

	/**
	 * 获取线路名称
	 * 
	 * @return 返回线路名称
	 */
	public String getBusName() {
		return busName;
	}

	/**
	 * 获取该线路中的规划路线
	 * 
	 * @return 返回路线信息
	 */
	public MKRoute getBusRoute() {
		return busRoute;
	}

	/**
	 * 获取结束时间
	 * 
	 * @return 返回结束时间
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * 获取开始时间
	 * 
	 * @return 返回开始时间
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * 获取该下标位置的站点
	 * 
	 * @param index
	 *            站点的下标 从0开始
	 * @return 返回站点信息，下标无效时返回null
	 */
	public MKStep getStation(int index) {
		// Valid indexes run from 0 to getNumSteps()-1. With 3 steps, only 0, 1 and 2 return a
		// station; anything else returns null.
		if (busRoute == null || busRoute.getNumSteps() <= 0 || index < 0
				|| index > busRoute.getNumSteps() - 1)
			return null;
		return busRoute.getStep(index);
	}

	/**
	 * 获取是否有月票优惠
	 * 
	 * @return 返回月票信息
	 */
	public int isMonTicket() {
		return monTicket;
	}

}
