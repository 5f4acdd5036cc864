/*
 * Runs queued alive requests one at a time. Each wakeful intent tries to start the head of the
 * shared task queue, and a successful task is removed and triggers the next one, with the service
 * stopping itself once the queue is empty.
 */
package com.xiaomi.shop2.alive;

import android.content.Intent;

import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.wakeful.WakefulIntentService;

public class AliveRequestService extends WakefulIntentService implements
		AliveRequestTask.Callback {
	private static final String TAG = "AliveRequestService";
	private AliveRequestTaskQueue<AliveRequestTask> mTaskQueue;
	/**
	 * Prevents a second task from starting while one is in flight; only onSuccess clears it.
	 */
	private boolean mRunning = false; 
	
	public AliveRequestService() {
		super("AliveRequestService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		mTaskQueue = ConnectivityStatManager.getInstance().getAliveRequestTaskQueue();
		
		if(AliveConstans.DEBUG) Log.d(TAG, "onCreate >> " + System.currentTimeMillis());
	}
	
	protected void doWakefulWork(Intent intent) {
		executeNext();
	}
	
	private void executeNext(){
		if(mRunning) return;
		AliveRequestTask task = mTaskQueue.peek();
		if (task != null){
			mRunning = true;
			task.execute(this);
		}else{
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(AliveConstans.DEBUG) Log.d(TAG, "onDestroy >> " + System.currentTimeMillis());
	}

	@Override
	public void onSuccess() {
		mRunning = false; 
		// The task is only peeked at when it starts, so it is removed here after it completes.
		if(mTaskQueue.size() > 0)mTaskQueue.remove();
		executeNext();
	}

	@Override
	public void onFailure() {
	}
}
