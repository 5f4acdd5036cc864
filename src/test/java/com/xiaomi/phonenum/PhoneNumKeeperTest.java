/*
 * Creates a keeper through PhoneNumKeeperFactory and checks its answers under permissions set on
 * Robolectric's application shadow. With READ_PHONE_STATE granted and no SIM, the factory must
 * return PhoneNumKeeperImpl. That keeper must answer NO_PHONE_NUM with a null number for slot 0,
 * and NOT_SUPPORT for verification. With the permission denied, it must answer
 * NO_READ_PHONE_STATE_PERMISSION.
 */
package com.xiaomi.phonenum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.xiaomi.phonenum.bean.Error;
import com.xiaomi.phonenum.bean.PhoneNum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keeper the factory makes, asked for slot 0's number on a device with no SIM. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumKeeperTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private PhoneNumKeeper keeper() {
        // Each test builds a fresh keeper from the application context, with "test" as the
        // factory's second argument.
        return new PhoneNumKeeperFactory().createPhoneNumKeeper(RuntimeEnvironment.getApplication(), "test");
    }

    @Test
    public void obtainWithoutSimAnswersNoNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PhoneNumKeeper keeper = keeper();
        assertEquals(PhoneNumKeeperImpl.class, keeper.getClass());
        // get() blocks until the keeper's result is ready; errors are compared by their code
        // field.
        PhoneNum num = keeper.obtainPhoneNum(0).get();
        assertEquals(Error.NO_PHONE_NUM.code, num.errorCode);
        assertEquals(null, num.phoneNumber);
        // verification is not supported by the local keeper
        assertEquals(Error.NOT_SUPPORT.code, keeper.obtainAndVerifyPhoneNum(0).get().errorCode);
    }

    @Test
    public void obtainWithoutPhoneStatePermissionIsRefused() throws Exception {
        // The denial is set before the keeper is built, and the expected answer is the permission
        // error rather than the missing number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(Error.NO_READ_PHONE_STATE_PERMISSION.code, keeper().obtainPhoneNum(0).get().errorCode);
    }
}
