/*
 * Call result that holds a list of Consultation entries on top of AbstractCallResult.
 */
package com.xiaomi.chat.common.callresults;

import com.xiaomi.chat.common.beans.Consultation;

import java.util.ArrayList;
import java.util.List;

public class ConsultationResult extends AbstractCallResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Begins as an empty mutable list, so getResults() stays non-null until setResults passes
	 * null.
	 */
	private List<Consultation> results = new ArrayList<Consultation>();

	public List<Consultation> getResults() {
		return results;
	}

	public void setResults(List<Consultation> results) {
		this.results = results;
	}
}
