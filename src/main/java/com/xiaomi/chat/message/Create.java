package com.xiaomi.chat.message;

import java.util.Map;

/**
 * This class represents a create room request: the user asks for a room in an agent queue.
 */
public class Create extends RequestModel {
	private static final long serialVersionUID = 1L;

	private String miliao;
	private String queueId;
	private String platform;
	private String region;
	private Map<String, Object> tag;
	private String iRobotSessionId;

	public void setMiliao(String miliao) {
		this.miliao = miliao;
	}

	public String getMiliao() {
		return miliao;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	public String getQueueId() {
		return queueId;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPlatform() {
		return platform;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion() {
		return region;
	}

	public void setTag(Map<String, Object> tag) {
		this.tag = tag;
	}

	public Map<String, Object> getTag() {
		return tag;
	}

	public void setiRobotSessionId(String iRobotSessionId) {
		this.iRobotSessionId = iRobotSessionId;
	}

	public String getiRobotSessionId() {
		return iRobotSessionId;
	}
}
