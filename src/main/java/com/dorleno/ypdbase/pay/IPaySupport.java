/*
 * Single-method callback that receives a yes-or-no support flag.
 */
package com.dorleno.ypdbase.pay;

public interface IPaySupport {

    void support(boolean support);

}
