/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.utils;

import android.app.PendingIntent;
import android.net.Network;

import com.xiaomi.phonenum.bean.Sim;

import java.util.concurrent.TimeoutException;

public interface PhoneUtil {
    String getImei();

    boolean getDataEnabled(int slotId);

    String getNetworkMccMnc(int slotId);

    boolean isNetworkRoaming(int slotId);

    boolean isNetWorkTypeMobile();

    Sim getSim(int slotId);

    boolean isSimStateReady(int slotId);

    Network waitForCellular(int slotId, long timeout) throws InterruptedException, TimeoutException;

    int getPhoneType(int slotId);

    int getPhoneCount();

    boolean sendSmsAndWait(int slotId, String dst, String smsContent, long timeout)
            throws TimeoutException, InterruptedException;

    void sendSms(int slotId, String dst, String text, PendingIntent sentIntent) throws InterruptedException;

    SmsWaiter startReciveSms();

    void stopReciveSms(SmsWaiter smsWaiter);

    boolean waitForService(int slotId, long timeout) throws InterruptedException;

    boolean checkPermission(String permission);

    interface SmsWaiter {
        String waitSms(long timeout) throws InterruptedException, TimeoutException;
    }
}
