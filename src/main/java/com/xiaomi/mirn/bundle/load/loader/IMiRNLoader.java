/*
 * Contract for loaders that fetch a bundle for a request, returning success.
 */
package com.xiaomi.mirn.bundle.load.loader;

import com.xiaomi.mirn.env.entity.bundleload.load.MiRNLoadRequest;

/**
 * 静默加载器
 * 1.负责bundle load，不负责实例加载
 * 2.实现类需要负责加锁和解锁
 */
public interface IMiRNLoader<T extends MiRNLoadRequest> {
    boolean load(T loadRequest) throws Exception;
}
