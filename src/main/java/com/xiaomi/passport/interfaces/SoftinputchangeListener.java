/*
 * Single-method callback that receives whether the soft input is showing.
 */
package com.xiaomi.passport.interfaces;

public interface SoftinputchangeListener {


    void isShowSoftinput(boolean showing);
}
