/*
 * Holds one BaseUserCentralCounterInfo and tells java.util.Observable observers when it changes.
 */
package com.xiaomi.shop2.Listener;

import com.xiaomi.shop2.model.BaseUserCentralCounterInfo;

import java.util.Observable;

public class PointObservable extends Observable {

	private BaseUserCentralCounterInfo counterInfo;

	public BaseUserCentralCounterInfo getCounterInfo() {
		return counterInfo;
	}

	public void setCounterInfo(BaseUserCentralCounterInfo counterInfo) {
		// Compares references, so setting the same instance again sends nothing, while setting
		// null after a value does notify.
		if (this.counterInfo != counterInfo) {
			this.counterInfo = counterInfo;
			setChanged();
			notifyObservers();
		}
	}

	public void notifyChanged() {
		if (null != counterInfo) {
			setChanged();
			notifyObservers();
		}
	}
}
