/*
 * Call result that holds a list of ChatHistoryMessage entries on top of AbstractCallResult.
 */
package com.xiaomi.chat.common.callresults;

import com.xiaomi.chat.common.beans.ChatHistoryMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryResult extends AbstractCallResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as an empty ArrayList, so callers can add to getResults() directly; setResults swaps
	 * the reference and accepts null.
	 */
	private List<ChatHistoryMessage> results = new ArrayList<ChatHistoryMessage>();

	public List<ChatHistoryMessage> getResults() {
		return results;
	}

	public void setResults(List<ChatHistoryMessage> results) {
		this.results = results;
	}
}
