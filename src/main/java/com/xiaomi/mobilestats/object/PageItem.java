/*
 * Mutable record of one page visit, read and written only through plain getters and setters. It
 * holds the page name, start and end times, a duration and an attached map of extra values.
 */
package com.xiaomi.mobilestats.object;

import java.util.HashMap;

public class PageItem {
	
	private String pageName = null;
	
	private long startTime = 0;
	
	private long endTime = 0;
	
	/**
	 * Stored as given by setDuration; nothing here computes it from startTime and endTime.
	 */
	private long duration = 0;
	
	/**
	 * Raw, untyped map that stays null until setMap is called; toString leaves it out.
	 */
	private HashMap map = null;

	public long getDuration() {
		return duration;
	}

	public long getEndTime() {
		return endTime;
	}

	public HashMap getMap() {
		return map;
	}

	public String getPageName() {
		return pageName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setMap(HashMap map) {
		this.map = map;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public String toString() {
		return "PageItem [pageName=" + pageName + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", duration=" + duration + "]";
	}
	
	
	
	
}
