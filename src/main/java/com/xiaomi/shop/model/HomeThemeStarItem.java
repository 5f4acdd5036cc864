/*
 * Serializable holder for one list of HomeThemeItem entries; it has no SerializedName mapping.
 */
package com.xiaomi.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeThemeStarItem implements Serializable {
	private static final long serialVersionUID = -7937902964410925782L;
	public ArrayList<HomeThemeItem> mStartItems;
}
