/*
 * Supplies the views around a React Native screen for a given Context: a root view provider, a
 * loading or retry view provider, and a downgrade view built from a Bundle of arguments.
 */
package com.xiaomi.mirn.env.api.outer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface IMiRNContainerProvider {

    IMiRNReactRootViewProvider getReactRootViewProvider(Context context);

    IMiRNLoadingRetryViewProvider getLoadingOrRetryViewProvider(Context context);

    View getDowngradeView(Context context, Bundle bundle);
}
