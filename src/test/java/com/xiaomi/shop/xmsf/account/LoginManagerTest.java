package com.xiaomi.shop.xmsf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.shop.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sign-in state of the legacy screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {

    @Test
    public void signedInAfterLoginAndOutAfterLogout() {
        LoginManager lm = LoginManager.getInstance();
        lm.logout();
        assertFalse(lm.hasLogin());
        lm.onAccountLoginSucceed("1001", "token", "sec");
        assertTrue(lm.hasLogin());
        assertEquals("1001", lm.getUserId());
        assertEquals("token", lm.getExtendedAuthToken(Constants.Account.DEFAULT_SERVICE_ID).authToken);
        lm.logout();
        assertFalse(lm.hasLogin());
    }

    @Test
    public void systemLoginWithoutSystemAccountFails() {
        LoginManager.getInstance().logout();
        final int[] failed = {-1};
        LoginManager.getInstance().loginSystem(Robolectric.buildActivity(android.app.Activity.class).get(),
                new LoginManager.LoginCallback() {
                    @Override
                    public void onLoginSucceed(String userId, String serviceToken, String security) {
                    }

                    @Override
                    public void onLoginFailed(int result) {
                        failed[0] = result;
                    }
                });
        assertEquals(5, failed[0]);
        assertFalse(LoginManager.getInstance().hasLogin());
    }
}
