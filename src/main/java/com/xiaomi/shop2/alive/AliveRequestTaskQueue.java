package com.xiaomi.shop2.alive;

import java.util.LinkedList;

public class AliveRequestTaskQueue<E> extends LinkedList<E>{

	private int mLitmit;

	public AliveRequestTaskQueue(int litmit){
		super();
		this.mLitmit = litmit;
	}

	// keeps the size bounded by dropping entries from the tail
	@Override
	public boolean add(E e) {
		// The head, which the service peeks, is kept; newer entries are replaced.
		while (size() >= mLitmit){
			super.removeLast();
		}
		return super.add(e);
	}
}
