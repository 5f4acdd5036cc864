/*
 * Default ObtainerFactory. Each call returns a new obtainer of the requested kind, built from its
 * config and the shared handler, and ObtainStrategy's iterator calls it once for each method
 * entry.
 */
package com.xiaomi.phonenum.obtain;

public class ObtainerFactoryImpl extends ObtainerFactory {
    @Override
    public PhoneNumObtainer createSmsObtainer(SmsObtainer.Config config, ObtainHandler obtainHandler) {
        return new SmsObtainer(config, obtainHandler);
    }

    @Override
    public PhoneNumObtainer createDataObtainer(DataObtainer.Config config, ObtainHandler obtainHandler) {
        return new DataObtainer(config, obtainHandler);
    }

    @Override
    public PhoneNumObtainer createServerObtainer(ServerObtainer.Config config, ObtainHandler obtainHandler) {
        return new ServerObtainer(config, obtainHandler);
    }
}
