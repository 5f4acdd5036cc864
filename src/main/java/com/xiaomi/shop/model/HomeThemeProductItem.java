/*
 * One entry of HomeThemeInfo's products list: a title and its cells, mapped by Gson from the title
 * and cells keys.
 */
package com.xiaomi.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeThemeProductItem implements Serializable {
	private static final long serialVersionUID = 2258271968243509484L;
	@SerializedName("title")
	public String mTitle;
	@SerializedName("cells")
	public ArrayList<HomeThemeItem> mProductItems;
}
