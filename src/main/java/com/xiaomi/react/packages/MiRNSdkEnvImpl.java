/*
 * Builds the SDK environment object from an Android context plus an account source and a logger.
 * The logger forwards each level to the app's Log helper and always returns 0. The account source
 * looks up the account id on each request.
 */
package com.xiaomi.react.packages;

import android.content.Context;

import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;
import com.xiaomi.retail.mirnsdk2.env.IAccountManager;
import com.xiaomi.retail.mirnsdk2.log.IRnLog;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.Log;

public class MiRNSdkEnvImpl {
  /**
   * Each call builds a new environment with fresh Logger and AccountManager instances.
   */
  public static MiRNSdkEnv create(Context context){
    return MiRNSdkEnv.newBuilder().setContext(context).setAccountManager(new AccountManager()).setLogger(new Logger()).build();
  }

  private static class Logger implements IRnLog {

    @Override
    public int v(String tag, String msg) {
      Log.v(tag,msg);
      return 0;
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
      Log.v(tag,msg,tr);
      return 0;
    }

    @Override
    public int d(String tag, String msg) {
      Log.d(tag,msg);
      return 0;
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
      Log.d(tag,msg,tr);
      return 0;
    }

    @Override
    public int i(String tag, String msg) {
      Log.i(tag,msg);
      return 0;
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
      Log.i(tag,msg,tr);
      return 0;
    }

    @Override
    public int w(String tag, String msg) {
      Log.w(tag,msg);
      return 0;
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
      Log.w(tag,msg,tr);
      return 0;
    }

    @Override
    public int w(String tag, Throwable tr) {
      // This overload goes straight to android.util.Log, not to the app helper used by the other
      // levels.
      android.util.Log.w(tag,tr);
      return 0;
    }

    @Override
    public int e(String tag, String msg) {
      Log.e(tag,msg);
      return 0;
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
      Log.e(tag,msg,tr);
      return 0;
    }

    @Override
    public int writeLog(int priority, String tag, String msg) {
      // Discards priority, tag and message and reports 0.
      return 0;
    }


  }

  private static class AccountManager implements IAccountManager {

    @Override
    public String getUserId() {
      // Read from LoginManager at call time rather than stored in this object.
      return LoginManager.getInstance().getAccountId();
    }
  }
}
