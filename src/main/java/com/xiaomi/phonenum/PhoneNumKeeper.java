/*
 * Looks up the phone number of each SIM slot in the background, leaving the actual lookup, setup,
 * invalidation and cleanup to subclasses. The two public obtain methods are synchronized and keep
 * one Future per slot for each mode, so callers asking while a lookup is still running share it. A
 * new lookup starts only when there is none for the slot or the last one is done. Each lookup runs
 * blockObtainPhoneNum on a cached thread pool with its own CancellationSignal, which is raised
 * when the Future is cancelled. The slot count is read from PhoneUtil once, at construction.
 */
package com.xiaomi.phonenum;

import android.support.annotation.NonNull;

import com.xiaomi.phonenum.bean.Error;
import com.xiaomi.phonenum.bean.PhoneNum;
import com.xiaomi.phonenum.utils.CancellationSignal;
import com.xiaomi.phonenum.utils.PhoneUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public abstract class PhoneNumKeeper {

    private final int slotCount;

    protected PhoneUtil phoneUtil;

    /**
     * Futures from plain lookups, keyed by slot id and guarded by the synchronized obtain methods;
     * finished entries stay until replaced.
     */
    private Map<Integer, Future<PhoneNum>> obtainfutures = new HashMap();
    /**
     * Same as obtainfutures but for lookups with verification, so the two modes never share a
     * task.
     */
    private Map<Integer, Future<PhoneNum>> obtainAndVerifyfutures = new HashMap();

    private ExecutorService executor = Executors.newCachedThreadPool();

    PhoneNumKeeper(@NonNull PhoneUtil phoneUtil){
        this.slotCount = phoneUtil.getPhoneCount();
        this.phoneUtil = phoneUtil;
    }
    /**
     * 获取插槽数量
     */
    public int getSlotCount(){
        return slotCount;
    }

    /**
     * 开启服务，完成后回调 listener
     */
    public abstract void setUp(SetupFinishedListener onSetupListener);

    /**
     * 获取手机号；同一插槽已有未完成的任务时直接返回该任务
     * @param slotId 插槽id
     */
    public synchronized Future<PhoneNum> obtainPhoneNum(final int slotId){
        // Reuses the stored task unless it is missing or done. For example, two calls for slot 0
        // made during one lookup return the same Future, and a call after it finishes starts a new
        // one.
        if (obtainfutures.get(slotId) == null || obtainfutures.get(slotId).isDone()) {
            Future<PhoneNum> future = obtainPhoneNum(slotId, false);
            obtainfutures.put(slotId, future);
            return obtainfutures.get(slotId);
        } else {
            return obtainfutures.get(slotId);
        }
    }

    /**
     * 获取并验证手机号；同一插槽已有未完成的任务时直接返回该任务
     *
     * @param slotId 插槽id
     */
    public synchronized Future<PhoneNum> obtainAndVerifyPhoneNum(final int slotId) {
        if (obtainAndVerifyfutures.get(slotId) == null || obtainAndVerifyfutures.get(slotId).isDone()) {
            Future<PhoneNum> future = obtainPhoneNum(slotId, true);
            obtainAndVerifyfutures.put(slotId, future);
            return obtainAndVerifyfutures.get(slotId);
        } else {
            return obtainAndVerifyfutures.get(slotId);
        }
    }

    private Future<PhoneNum> obtainPhoneNum(final int slotId, final boolean needVerify) {
        final CancellationSignal cancellationSignal = new CancellationSignal();
        FutureTask<PhoneNum> futureTask = new FutureTask<PhoneNum>(new Callable<PhoneNum>() {
            @Override
            public PhoneNum call() {
                try {
                    // The signal lets a subclass stop a blocking lookup cooperatively, because
                    // cancelling a FutureTask alone only interrupts the thread.
                    return blockObtainPhoneNum(slotId, needVerify, cancellationSignal);
                } catch (IOException e) {
                    // An IOException becomes an IO_EXCEPTION result rather than a failed Future.
                    // Other exceptions surface from get() as ExecutionException.
                    return Error.IO_EXCEPTION.result(e.getMessage());
                }
            }
        }) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // The signal is raised only if the FutureTask really moved to cancelled, so a
                // finished or already cancelled task is left alone.
                boolean res = super.cancel(mayInterruptIfRunning);
                if(res) {
                    cancellationSignal.cancel();
                    return true;
                }
                return false;
            }
        };
        // The task starts at once; the caller only receives the handle.
        executor.execute(futureTask);
        return futureTask;
    }

    /**
     * 阻塞地获取指定插槽的手机号
     */
    abstract PhoneNum blockObtainPhoneNum(final int slotId, final boolean needVerify, final CancellationSignal cancellationSignal) throws IOException;

    /**
     * 使数据库中该插槽的号码无效，下次获取会重新请求
     */
    public abstract boolean invalidatePhoneNum(final int slotId);

    /**
     * 使数据库中验证的token无效
     */
    public abstract boolean invalidateVerifiedToken(final int slotId);

    /**
     * 回收资源
     */
    public abstract void dispose();

    public static interface SetupFinishedListener {
        /**
         * Called to notify that setup is complete.
         */
        void onSetupFinished(Error error);
    }
}
