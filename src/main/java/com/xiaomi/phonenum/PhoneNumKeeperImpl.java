/*
 * Keeper that serves a slot's number from the local database, or fetches it through an
 * ObtainHandler on a cache miss. Setup completes immediately with Error.NONE. A lookup needs
 * READ_PHONE_STATE, refuses verification, and keys the cache by the SIM's ICCID. The signals of
 * fetches are remembered weakly so that dispose can cancel those still running. Invalidation works
 * on database entries for the ICCID of the SIM in the slot.
 */
package com.xiaomi.phonenum;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;

import com.xiaomi.phonenum.bean.Error;
import com.xiaomi.phonenum.bean.PhoneNum;
import com.xiaomi.phonenum.bean.Sim;
import com.xiaomi.phonenum.db.PhoneNumDBHelper;
import com.xiaomi.phonenum.http.UrlConnHttpFactory;
import com.xiaomi.phonenum.obtain.ObtainHandler;
import com.xiaomi.phonenum.obtain.ObtainerFactoryImpl;
import com.xiaomi.phonenum.utils.CancellationSignal;
import com.xiaomi.phonenum.utils.Logger;
import com.xiaomi.phonenum.utils.LoggerManager;
import com.xiaomi.phonenum.utils.PhoneUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhoneNumKeeperImpl extends PhoneNumKeeper {

    public static final String TAG = "PhoneNumKeeperImpl";

    private static final int VERSION_CODE = 3;
    private String appId;
    private Logger logger = LoggerManager.getLogger();

    private Context mContext;

    /**
     * Weak references let signals of finished fetches be collected. The list is shared with
     * dispose, so every access is synchronized on it.
     */
    private List<WeakReference<CancellationSignal>> mSignals = new ArrayList();

    public PhoneNumKeeperImpl(@NonNull Context context, String appId, @NonNull PhoneUtil phoneUtil){
        super(phoneUtil);
        this.mContext = context;
        this.appId = appId;
    }

    @Override
    public void setUp(SetupFinishedListener onSetupListener) {
        onSetupListener.onSetupFinished(Error.NONE);
    }

    @Override
    public PhoneNum blockObtainPhoneNum(int slotId, boolean needVerify, CancellationSignal cancellationSignal) throws IOException {
        if (!phoneUtil.checkPermission(Manifest.permission.READ_PHONE_STATE))
            return Error.NO_READ_PHONE_STATE_PERMISSION.result();
        // Verification is never supported here, so obtainAndVerifyPhoneNum always yields
        // NOT_SUPPORT, and the fetch below always runs with needVerify false.
        if (needVerify) return Error.NOT_SUPPORT.result();

        PhoneNum phoneNum = null;

        // Without a SIM in the slot the cache is skipped and the fetch path runs.
        Sim sim = phoneUtil.getSim(slotId);
        if (sim != null){
            phoneNum = queryPhoneNum(sim.iccid);
        }
        // 本地没有该 iccid 的缓存时，通过 ObtainHandler 获取
        if (phoneNum == null) {
            // Only fetches are registered, since a cache hit returns without blocking and needs no
            // cancelling.
            if (cancellationSignal != null) {
                synchronized (mSignals) {
                    mSignals.add(new WeakReference<CancellationSignal>(cancellationSignal));
                }
            }
            UrlConnHttpFactory httpFactory = new UrlConnHttpFactory(phoneUtil);
            ObtainerFactoryImpl obtainerFactory = new ObtainerFactoryImpl();
            // A fresh handler and HTTP factory are built for each fetch; none are kept between
            // calls.
            ObtainHandler handler = new ObtainHandler(mContext, appId, obtainerFactory, phoneUtil, httpFactory);
            phoneNum = handler.obtainPhoneNumber(slotId, needVerify, cancellationSignal);
        }
        return phoneNum;
    }

    @Override
    public boolean invalidatePhoneNum(int slotId) {
        Sim sim = phoneUtil.getSim(slotId);
        // Returns false when the slot has no SIM, and otherwise whatever the database deletion
        // reports.
        return sim != null && PhoneNumDBHelper.getInstance(mContext).deletePhoneNum(sim.iccid);
    }

    @Override
    public boolean invalidateVerifiedToken(int slotId) {
        Sim sim = phoneUtil.getSim(slotId);
        // Same rule as invalidatePhoneNum, but only the stored verified token is invalidated.
        return sim != null && PhoneNumDBHelper.getInstance(mContext).invalidateVerifiedToken(sim.iccid);
    }

    @Override
    public void dispose() {
        synchronized (mSignals) {
            for (WeakReference<CancellationSignal> signal : mSignals) {
                CancellationSignal cancellationSignal = signal.get();
                // Skips signals that were collected or already cancelled. Cancelling here stops
                // fetches without touching their Futures.
                if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
                    cancellationSignal.cancel();
                }
            }
        }
    }

    private PhoneNum queryPhoneNum(@NonNull String iccid) {
        return PhoneNumDBHelper.getInstance(mContext).queryPhoneNum(iccid);
    }
}
