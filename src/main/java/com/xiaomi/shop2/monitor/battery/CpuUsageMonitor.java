/*
 * Singleton that owns the timer, config, collector and activity-lifecycle callback of the CPU
 * monitor. start checks the core count and the config, stops any earlier run, registers the
 * callback and schedules a repeating calculator. recordOnce adds one-shot calculator jobs, at most
 * one per 500 ms. stop cancels the timer and drops the collector and config, and the static
 * isRunning flag is what gates recordOnce.
 */
package com.xiaomi.shop2.monitor.battery;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.monitor.battery.utils.AppLifecycleCallback;
import com.xiaomi.shop2.util.Log;

import java.util.Timer;

public class CpuUsageMonitor {

  public static final String TAG = "CpuUsageMonitor";
  private static CpuUsageMonitor instance;

  /**
   * Creates the instance lazily on first call, locking only while it is still null.
   */
  public static CpuUsageMonitor getInstance() {
    if (instance == null) {
      synchronized (CpuUsageMonitor.class) {
        if (instance == null) {
          instance = new CpuUsageMonitor();
        }
      }
    }
    return instance;
  }

  public static boolean isRunning = false ;
  private Timer mTimer;
  private CpuUsageMonitorCfg mConfig;
  private AppLifecycleCallback mAppLifecycleCallback;
  private CalculateResultCollector mCollector;
  private long mLastRecordStamp; // 上次执行recordOnce的时间戳

  public void start(CpuUsageMonitorCfg config) {
    // A core count of 0 means the static init failed; without a count the calculator's divider
    // would be 0, so the start is reported as an error and aborted.
    if (CpuUsageMonitorCfg.mCoreNum == 0) { // 之前获取失败则重试
      CpuUsageMonitorCfg.initCoreNum();
    }
    if(CpuUsageMonitorCfg.mCoreNum == 0) {
      UsageReporter.statError(new CalculateResultCollector.CalculateResult(true, UsageReporter.ERROR_READ_CORE_FAILED));
      return;
    }
    // Accepts only a period above 0, a gap in (0, period], since both reads must fit in one cycle,
    // and delays of at least 0; e.g. gap 500 with period 120000 passes.
    if (config == null || config.getSamplingPeriod() <= 0
    || config.getCalculateGap() <= 0 || config.getCalculateGap() > config.getSamplingPeriod()
    || config.getPeriodJobDelay() < 0 || config.getInstantJobDelayDelay() < 0){
      return;
    }
    // stop unregisters the callback and nulls it, so registerCallback below creates and registers
    // a fresh one.
    stop(); // 重新设置参数
    if (!registerCallback()){ // 多次调用也只注册一次回调
      return;
    }
    this.mConfig = config;
    // Because stop clears the collector, a restart normally gets a new one built with the new
    // config, which also resets the per-page history.
    if (mCollector == null){
      mCollector = new CalculateResultCollector(mConfig); // 对象是共用的
    }
    mTimer = new Timer();
    // First run after the period-job delay, then one every sampling period, e.g. after 20 s and
    // then every 120 s with the defaults.
    mTimer.schedule(new CpuUsageCalculator(mConfig, mCollector), mConfig.getPeriodJobDelay(), mConfig.getSamplingPeriod());
    Log.d(TAG, "CpuUsageMonitor start!");
    CpuUsageMonitor.isRunning = true;
  }

  /**
   * Returns early when start never created a timer; isRunning is cleared even if the cleanup
   * throws.
   */
  public void stop() {
    if (mTimer == null){
      return;
    }
    try {
      mTimer.cancel();
      unregisterCallback();
      mCollector = null;
      mConfig = null;
    }catch (Exception e){
      e.printStackTrace();
    }
    CpuUsageMonitor.isRunning = false;
    Log.d(TAG, "CpuUsageMonitor stop!");
  }

  public boolean registerCallback() {
    if (ShopApp.instance == null){
      return false;
    }
    if (mAppLifecycleCallback == null){ // 如果上层调用了stop, 释放了mAppLifecycleCallback，则在start这里需要再register一次
      mAppLifecycleCallback = new AppLifecycleCallback();
      ShopApp.instance.registerActivityLifecycleCallbacks(mAppLifecycleCallback);
    }
    return true;
  }

  public void unregisterCallback() {
    if (mAppLifecycleCallback == null || ShopApp.instance == null){
      return;
    }
    ShopApp.instance.unregisterActivityLifecycleCallbacks(mAppLifecycleCallback);
    mAppLifecycleCallback = null; // 手动释放引用
  }

  public void recordOnce() {
    if (mConfig == null || mCollector == null || !CpuUsageMonitor.isRunning){
      return;
    }
    // Calls within 500 ms of the last accepted call are dropped, e.g. calls at 0, 300 and 600 ms
    // schedule jobs only at 0 and 600.
    if (System.currentTimeMillis() - mLastRecordStamp < 500){
      return;
    }
    mLastRecordStamp = System.currentTimeMillis();
    // Each call schedules a one-shot job on mTimer, so stop() also cancels instant jobs already
    // scheduled.
    mTimer.schedule(new CpuUsageCalculator(mConfig, mCollector), mConfig.getInstantJobDelayDelay());
  }

  public static boolean isRunning() {
    return isRunning;
  }

  /**
   * Stops the instance only if one exists and is marked running.
   */
  public static void stopRunning(){
    Log.d(TAG, "CpuUsageMonitor disabled!");
    if (instance != null && isRunning()){
      instance.stop();
    }
  }
}
