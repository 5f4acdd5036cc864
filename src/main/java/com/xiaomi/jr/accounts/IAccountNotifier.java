/*
 * Receives account login result codes and logout events so they can be delivered to listeners.
 */
package com.xiaomi.jr.accounts;

public interface IAccountNotifier {
    void notifyLoginResult(int result);
    void notifyLogoutResult();
}
