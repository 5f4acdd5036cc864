/* Stand-in for the passport SDK's host callbacks (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.passport.interfaces;

import android.accounts.Account;
import android.content.Intent;

public interface PassportInterface {
    void checkNetworkPolicy();

    boolean useUplinkRegister();

    int getSimCount();

    int getSlotCount();

    String getSimOperatorName(int index);

    boolean isSimInserted(int slotIndex);

    boolean supportEmailRegistration();

    Intent getUserAgreementIntent();

    Intent getPrivacyPolicyIntent();

    boolean onGetRemoveAccountAllowed(Account account);

    default boolean autoVerifyActivatorPhone() {
        return false;
    }
}
