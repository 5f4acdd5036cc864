/*
 * Declares no methods, so it serves only as a type to implement.
 */
package com.xiaomi.youpin.component.mvp;

public interface IModelCallBack {
    
}
