/*
 * A title entry with a category id, a log code and a stats object.
 */
package com.xiaomi.view.type.model;

import com.xiaomi.mobilestats.bean.SpmStat;

public class TitleListItem {

	public String title;
	public SpmStat spm_stat;
	public String category_id;
	public String log_code;
}
