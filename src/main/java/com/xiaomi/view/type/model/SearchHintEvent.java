/*
 * A serializable event that carries a list of input hint entries, stored by reference as passed in
 * and not copied.
 */
package com.xiaomi.view.type.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHintEvent implements Serializable {

	public ArrayList<InputHintInfo> mInputHintList;

	public SearchHintEvent() {

	}

	public SearchHintEvent(ArrayList<InputHintInfo> inputHintList) {
		mInputHintList = inputHintList;
	}

}
