package com.norlatix.sdk;

import com.norlatix.digital.common.account.IAccountProvider;

/**
 * The host's accounts as the pay SDK asks for them: the same operations as the digital counter's
 * IAccountProvider.
 */
public interface INorlatixAccountProvider extends IAccountProvider {
}
