/*
 * Extends SCell with a GSM location area code and cell id, both printed by toString.
 */
package com.xiaomi.mobilestats.object;

import com.xiaomi.mobilestats.post.entity.SCell;

public class GSMCell extends SCell{
	public int LAC; 
	public int CID; 	

	/**
	 * Output order: shared SCell fields first, then LAC, then CID.
	 */
	public String toString(){
		return new StringBuilder().append(cellType).append(",")
				.append(MCCMNC).append(",")
				.append(MCC).append(",")
				.append(MNC).append(LAC).append(",")
				.append(CID).toString();
	}
}
