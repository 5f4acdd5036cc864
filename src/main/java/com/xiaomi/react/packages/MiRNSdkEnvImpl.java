package com.xiaomi.react.packages;

import android.content.Context;

import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;
import com.xiaomi.retail.mirnsdk2.env.IAccountManager;
import com.xiaomi.retail.mirnsdk2.log.IRnLog;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.Log;

/**
 * Builds the environment the React Native SDK reads its context, account source and logger from.
 */
public class MiRNSdkEnvImpl {
  public static MiRNSdkEnv create(Context context){
    return MiRNSdkEnv.newBuilder().setContext(context).setAccountManager(new AccountManager()).setLogger(new Logger()).build();
  }

  /**
   * Forwards each level to the app's Log and always returns 0, whatever the underlying call
   * returns.
   */
  private static class Logger implements IRnLog {

    @Override
    public int v(String s, String s1) {
      Log.v(s,s1);
      return 0;
    }

    @Override
    public int v(String s, String s1, Throwable throwable) {
      Log.v(s,s1,throwable);
      return 0;
    }

    @Override
    public int d(String s, String s1) {
      Log.d(s,s1);
      return 0;
    }

    @Override
    public int d(String s, String s1, Throwable throwable) {
      Log.d(s,s1,throwable);
      return 0;
    }

    @Override
    public int i(String s, String s1) {
      Log.i(s,s1);
      return 0;
    }

    @Override
    public int i(String s, String s1, Throwable throwable) {
      Log.i(s,s1,throwable);
      return 0;
    }

    @Override
    public int w(String s, String s1) {
      Log.w(s,s1);
      return 0;
    }

    @Override
    public int w(String s, String s1, Throwable throwable) {
      Log.w(s,s1,throwable);
      return 0;
    }

    @Override
    public int w(String s, Throwable throwable) {
      android.util.Log.w(s,throwable);
      return 0;
    }

    @Override
    public int e(String s, String s1) {
      Log.e(s,s1);
      return 0;
    }

    @Override
    public int e(String s, String s1, Throwable throwable) {
      Log.e(s,s1,throwable);
      return 0;
    }

    @Override
    public int writeLog(int i, String s, String s1) {
      return 0;
    }


  }

  /**
   * The user id is read from LoginManager on every call, so it follows login changes without
   * rebuilding the environment.
   */
  private static class AccountManager implements IAccountManager {

    @Override
    public String getUserId() {
      return LoginManager.getInstance().getAccountId();
    }
  }
}
