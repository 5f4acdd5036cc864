/*
 * Throttles connectivity collection across process restarts using a stored last-run time. init
 * must supply a context first, because both entry points post work that returns early without one.
 * startScheduleTask arms a fixed-rate job on a single-thread scheduler, and activityResumed
 * collects once under the same elapsed-time check. Both record the time only when an activity is
 * visible and collection ran.
 */
package com.xiaomi.shop2.alive;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AliveScheduledHelper {
	private static final String TAG = "AliveScheduledHelper";
	
	private static final String PREF_NAME = "com.xiaomi.shop.alivescheduled";
	public static final String ALIVEREQUEST_TASK_RUN_LASTTIME = "alive_task_run_lasttime";
	
	private Context mContext;
	/**
	 * This is static and replaced on restart, so calling startScheduleTask after
	 * cancelScheduleTask gets a fresh executor.
	 */
	private static ScheduledExecutorService sScheduler = Executors.newSingleThreadScheduledExecutor();
	
	private static class SingletonHolder {
		private static AliveScheduledHelper INSTANCE = new AliveScheduledHelper();
	}
	
	public static AliveScheduledHelper getInstance(){
		return SingletonHolder.INSTANCE;
	}
	
	public void init(Context context){
		this.mContext = context.getApplicationContext();
	}
		
	public void startScheduleTask(){
		if(sScheduler == null || sScheduler.isShutdown()){
			sScheduler = Executors.newSingleThreadScheduledExecutor();
		}
		// Captured now, so the posted job schedules on the executor that is current at call time,
		// even if sScheduler is replaced later.
		final ScheduledExecutorService scheduler = sScheduler;
		
		AndroidUtil.sAliveRequestQueue.postRunnable(new Runnable(){
			@Override
			public void run() {
				if(mContext == null)return;
				
				final SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
				long lasttime = sp.getLong(ALIVEREQUEST_TASK_RUN_LASTTIME, 0);
				// Runs if no time was ever recorded, or if the clock is past lasttime by more than
				// the interval. For example, lasttime 100000, now 170000 and interval 60000 give
				// 70000 > 60000; a clock behind lasttime skips the run.
				if(lasttime == 0 || ( System.currentTimeMillis() > lasttime && 
						(System.currentTimeMillis() - lasttime) > getAliveConfigIntervalMs())){
					try{
					// The first run starts at delay 0 and then repeats every interval; the
					// interval is read once here, so later config changes do not alter the period.
					scheduler.scheduleAtFixedRate(new Runnable(){
						@Override
						public void run() {
							if(AliveConstans.DEBUG)Log.d(TAG, "sScheduler run  >>. ");
							if(mContext == null)return;
							if(ShopApp.isActivityVisible()){
								ConnectivityStatManager.getInstance().collectAliveTask(mContext);
								sp.edit().putLong(ALIVEREQUEST_TASK_RUN_LASTTIME,System.currentTimeMillis()).commit();
							}
						}
					}, 0, getAliveConfigIntervalMs(), TimeUnit.MILLISECONDS);
					}catch(RejectedExecutionException e){
						// cancelScheduleTask shut this executor down before the post ran.
						if(AliveConstans.DEBUG)Log.d(TAG, "schedule skipped, executor shut down");
					}
				}
			}
		});
	}
	
	public void cancelScheduleTask(){
		sScheduler.shutdown();
	}

	/**
	 * Falls back to 60000 ms when no config exists or it gives zero or a negative interval.
	 */
	private long getAliveConfigIntervalMs(){
		long interval = 60000;
		if(ConnectivityConfig.getInstance().hasConnectivityConfig()){
			interval =  ConnectivityConfig.getInstance().getConnectivityConfig().getSampleInterval();
		}
		if(AliveConstans.DEBUG)Log.d(TAG, "getAliveConfigIntervalMs >> " + interval);
		return interval > 0 ? interval : 60000;
	}
	
	public void activityResumed(){
		AndroidUtil.sAliveRequestQueue.postRunnable(new Runnable(){
			@Override
			public void run() {
				if(mContext == null)return;
				
				final SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
				long lasttime = sp.getLong(ALIVEREQUEST_TASK_RUN_LASTTIME, 0);
				if(lasttime == 0 || ( System.currentTimeMillis() > lasttime && 
						(System.currentTimeMillis() - lasttime) > getAliveConfigIntervalMs())){
					if(ShopApp.isActivityVisible()){
						ConnectivityStatManager.getInstance().collectAliveTask(mContext);
						sp.edit().putLong(ALIVEREQUEST_TASK_RUN_LASTTIME,System.currentTimeMillis()).commit();
					}
				}
			}
		});
	}
	
}
