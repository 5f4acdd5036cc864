/*
 * Validation contract; share managers call checkArgs before building a request.
 */
package com.xiaomi.retail.mirnsdk2.share.model;

public interface IShareObject  {
  // 检查参数是否合法
  public boolean checkArgs();
}
