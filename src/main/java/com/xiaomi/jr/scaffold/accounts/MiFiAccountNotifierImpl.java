package com.xiaomi.jr.scaffold.accounts;

import com.xiaomi.jr.account.AccountNotifier;

/**
 * The module's account notifier: login and logout results go to the registered callbacks after the
 * post-login and post-logout tasks.
 */
public class MiFiAccountNotifierImpl extends AccountNotifier {
}
