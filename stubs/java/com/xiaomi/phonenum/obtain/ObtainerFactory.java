/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.obtain;

public abstract class ObtainerFactory {
    public abstract PhoneNumObtainer createSmsObtainer(SmsObtainer.Config config, ObtainHandler obtainHandler);

    public abstract PhoneNumObtainer createDataObtainer(DataObtainer.Config config, ObtainHandler obtainHandler);

    public abstract PhoneNumObtainer createServerObtainer(ServerObtainer.Config config, ObtainHandler obtainHandler);
}
