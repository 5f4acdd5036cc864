/*
 * Shared contract: load one request, returning success or throwing on failure.
 */
package com.xiaomi.youpin.bundle.load.loader;

import com.xiaomi.youpin.bundle.load.request.LoadRequest;

public interface Loader<T extends LoadRequest> {

    boolean load(T request) throws Exception;
}
