/*
 * Extends the shared SCell record with CDMA system, network and station ids for text output.
 */
package com.xiaomi.mobilestats.object;

import com.xiaomi.mobilestats.post.entity.SCell;

public class CDMACell extends SCell{
	public int systemId;    
	public int networkId;   
	public int stationId;   
	/**
	 * Order: cellType, MCCMNC, MCC, MNC, then stationId, networkId, systemId.
	 */
	public String toString(){
		return new StringBuilder().append(cellType).append(",")
				.append(MCCMNC).append(",")
				.append(MCC).append(",")
				.append(MNC).append(stationId).append(",")
				.append(networkId).append(",")
				.append(systemId).toString();
	}
}
