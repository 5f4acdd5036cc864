/*
 * Tracks one bundle instance: a dirty flag, a count held in an AtomicInteger, and the
 * MiRNBundleInfo whose module it reports.
 */
package com.xiaomi.mirn.env.entity;

import java.util.concurrent.atomic.AtomicInteger;

public class MiRNInstanceInfo {
  protected boolean dirty;
  /**
   * Atomic, so concurrent increments and decrements are not lost; nothing stops the value from
   * going below zero.
   */
  protected final AtomicInteger count = new AtomicInteger(0);
  protected MiRNBundleInfo bundleInfo;

  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public int getCount() {
    return count.get();
  }

  public void incrementCount() {
    count.incrementAndGet();
  }

  /**
   * Returns the value after the decrement (for example, 1 becomes 0), so callers can test for zero
   * without a second read.
   */
  public int decrementCount() {
    return count.decrementAndGet();
  }

  public MiRNBundleInfo getBundleInfo() {
    return bundleInfo;
  }

  public void setMiRNBundleInfo(MiRNBundleInfo bundleInfo) {
    this.bundleInfo = bundleInfo;
  }

  public String getModule() {
    // Null when no bundle info has been set.
    return null != bundleInfo ? bundleInfo.getModule() : null;
  }

  @Override
  public String toString() {
    return "MiRNInstanceInfo{"
        + "dirty="
        + dirty
        + ", count="
        + count
        + ", bundleInfo="
        + bundleInfo
        + '}';
  }
}
