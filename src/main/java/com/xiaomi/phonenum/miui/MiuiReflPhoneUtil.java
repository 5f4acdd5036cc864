/*
 * Reads one SIM slot's identity on MIUI by calling miui.telephony.TelephonyManager through
 * reflection, and falls back to the parent PhoneUtilImpl when that class or its slot methods can't
 * be reached.
 */
package com.xiaomi.phonenum.miui;

import android.content.Context;

import com.xiaomi.phonenum.bean.Sim;
import com.xiaomi.phonenum.utils.PhoneUtilImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 使用miui自征的miui.telephony.TelephonyManager
 * 在miui系统上支持双卡
 */
public class MiuiReflPhoneUtil extends PhoneUtilImpl {

    public MiuiReflPhoneUtil(Context context) {
        super(context);
    }

    /**
     * Gets the manager instance from its static getDefault, then calls four per-slot getters with
     * simId. If any caught reflection exception is thrown, such as ClassNotFoundException on a
     * non-MIUI system or a missing method, it prints the stack trace and uses super.getSim.
     */
    @Override
    public Sim getSim(int simId) {
        try {
            Class<?> aMiuiTelephonyManagerClass = Class
                    .forName("miui.telephony.TelephonyManager");

            Method getDefault = aMiuiTelephonyManagerClass
                    .getMethod("getDefault");

            getDefault.setAccessible(true);
            // getDefault is static, so the receiver passed to invoke is null.
            Object aMiuiTelephonyManager = getDefault.invoke(null);

            Method getSimSerialNumberForSlot = aMiuiTelephonyManagerClass
                    .getMethod("getSimSerialNumberForSlot", int.class);

            getSimSerialNumberForSlot.setAccessible(true);
            String iccid = (String) getSimSerialNumberForSlot.invoke(aMiuiTelephonyManager, simId);

            Method getSubscriberIdForSlot = aMiuiTelephonyManagerClass
                    .getMethod("getSubscriberIdForSlot", int.class);

            getSubscriberIdForSlot.setAccessible(true);
            String imsi = (String) getSubscriberIdForSlot.invoke(aMiuiTelephonyManager, simId);

            Method getSimOperatorForSlot = aMiuiTelephonyManagerClass
                    .getMethod("getSimOperatorForSlot", int.class);

            getSimOperatorForSlot.setAccessible(true);
            String mccmnc = (String) getSimOperatorForSlot.invoke(aMiuiTelephonyManager, simId);

            Method getLine1NumberForSlot = aMiuiTelephonyManagerClass
                    .getMethod("getLine1NumberForSlot", int.class);

            getLine1NumberForSlot.setAccessible(true);
            String line1Number = (String) getLine1NumberForSlot.invoke(aMiuiTelephonyManager, simId);

            // Only iccid and imsi are required; mccmnc and line1Number may be null inside the Sim.
            // If either required value is null, the method returns null at once and does not try
            // the parent implementation.
            if(iccid != null&&imsi!=null) {
                return new Sim(iccid, imsi, mccmnc, line1Number);
            }else {
                return null;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (SecurityException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions.
        return super.getSim(simId);
    }
}
